/*
 * Exercises EFClassDefaultImpl wrapped around Entity, a FinantialOrgFunctions that logs each call
 * it gets. Each test feeds payment, presentation and protocol XML through setPaymentData, where
 * the gateway must accept the data before the entity is asked to validate it. Tests then check
 * what reaches the gateway through GatewayAPI queries and what reaches the entity through its log.
 * The gateway is started once for the class, and each test uses payment ids and NRCs no other test
 * uses.
 */
package p12e.exe.pasarelapagos.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static p12e.exe.pasarelapagos.GatewayTestSupport.estado;
import static p12e.exe.pasarelapagos.GatewayTestSupport.pago;
import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import p12e.exe.pasarelapagos.GatewayTestSupport;
import p12e.exe.pasarelapagos.base.EFClass;
import p12e.exe.pasarelapagos.base.FinantialOrgFunctions;
import p12e.exe.pasarelapagos.gatewayclient.GatewayAPI;
import p12f.exe.pasarelapagos.cancellation.CancellationData;
import p12f.exe.pasarelapagos.exceptions.GatewayException;
import p12f.exe.pasarelapagos.objects.AccountData;
import p12f.exe.pasarelapagos.objects.BaseAuthContent;
import p12f.exe.pasarelapagos.objects.DatosPago;
import p12f.exe.pasarelapagos.objects.Estado;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentQueryData;
import p12f.exe.pasarelapagos.objects.PresentationData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.objects.SignedAuth;
import p12f.exe.pasarelapagos.objects.SignedAuthContent;

/** The entity's flows through EFClassDefaultImpl, GatewayAPI and the gateway stand-in. */
class EFClassDefaultImplTest {

	/** The entity's functions, as a bank would hand them in: it records what it is asked. */
	static class Entity implements FinantialOrgFunctions {
		/**
		 * Each entry is the kind of call plus its argument. Tests compare whole lists, so order
		 * and length both matter.
		 */
		final List<String> calls = new ArrayList<>();
		/**
		 * One shared answer serves both state queries, so assertSame can show the entity's result
		 * is handed through unchanged.
		 */
		final Estado answer = estado("04", "NRC-ENTITY");

		public void doInternalValidations(PaymentData paymentData) {
			calls.add("validate " + paymentData.pagos.keySet());
		}

		public Estado doGetPaymentStateDataByCSB(String csb) {
			calls.add("csb " + csb);
			return answer;
		}

		public Estado doGetPaymentStateDataByNRC(String nrc) {
			calls.add("nrc " + nrc);
			return answer;
		}

		public void doRedirectClient(HttpServletRequest request, HttpServletResponse response, String unitID, EFClass efClass) {
		}
	}

	/**
	 * JUnit creates a new instance for each test method by default, so every test starts with an
	 * empty log and its own EFClassDefaultImpl.
	 */
	private final Entity entity = new Entity();
	private final EFClassDefaultImpl ef = new EFClassDefaultImpl(entity);
	private final String protocolXML;
	private final String presentationXML;

	/**
	 * The protocol and presentation XML are built once per instance. The presentation asks for
	 * Spanish, which getPresentationData is later checked against.
	 */
	EFClassDefaultImplTest() throws Exception {
		protocolXML = new ProtocolData().toXML();
		PresentationData presentation = new PresentationData();
		presentation.idioma = "es";
		presentationXML = presentation.toXML();
	}

	@BeforeAll
	static void startGateway() throws Exception {
		GatewayTestSupport.startStandIn();
	}

	/**
	 * True when the gateway's validatePaymentQuery by NRC succeeds, which tells whether a result
	 * has reached the gateway.
	 */
	private static boolean gatewayFinds(String nrc) throws Exception {
		PaymentQueryData query = new PaymentQueryData();
		query.nrc = nrc;
		return new GatewayAPI().validatePaymentQuery(query, new ProtocolData()).resultado.resultadoOK;
	}

	/**
	 * Registers a payment of 500 and reports it with state "04" and the given NRC, leaving one
	 * "validate" entry in the log.
	 */
	private void paid(String id, String nrc) throws Exception {
		ef.setPaymentData(paymentData(pago(id, 500)).toXML(), presentationXML, protocolXML, null, null);
		ef.returnSinglePaymentResult(id, new DatosPago(), estado("04", nrc));
	}

	@Test
	void setPaymentDataAsksTheEntityOnlyAfterTheGatewayAccepts() throws Exception {
		ef.setPaymentData(paymentData(pago("EF-SET", 500)).toXML(), presentationXML, protocolXML, null, null);
		assertEquals(List.of("validate [EF-SET]"), entity.calls);
		assertEquals("es", ef.getPresentationData().idioma);
		assertTrue(ef.getValidationtResult().resultado);

		// An empty PaymentData and malformed XML are both refused with GatewayException. The log
		// size staying 1 shows the entity was asked in neither case.
		assertThrows(GatewayException.class, () -> ef.setPaymentData(new PaymentData().toXML(), presentationXML, protocolXML, null, null));
		assertFalse(ef.getValidationtResult().resultado);
		assertThrows(GatewayException.class, () -> ef.setPaymentData("<no-xml", presentationXML, protocolXML, null, null));
		assertEquals(1, entity.calls.size());
	}

	@Test
	void accountPaymentGoesThroughWithASignature() throws Exception {
		SignedAuth auth = new SignedAuth();
		auth.baseAuthContent = new BaseAuthContent();
		auth.baseAuthContent.document = "autorizacion";
		auth.signedAuthContent = new SignedAuthContent();
		auth.signedAuthContent.signature = "firma";
		ef.setPaymentData(paymentData(pago("EF-ACC", 500)).toXML(), presentationXML, protocolXML, new AccountData().toXML(), auth.toXML(), null, null);
		assertEquals(List.of("validate [EF-ACC]"), entity.calls);

		// Without a signature, the account payment is refused before the entity validates it.
		auth.signedAuthContent.signature = null;
		assertThrows(GatewayException.class, () -> ef.setPaymentData(paymentData(pago("EF-ACC2", 500)).toXML(), presentationXML, protocolXML,
				new AccountData().toXML(), auth.toXML(), null, null));
		assertEquals(1, entity.calls.size());
	}

	@Test
	void resultsAreSentToTheGateway() throws Exception {
		paid("EF-SINGLE", "NRC-SINGLE");
		assertTrue(gatewayFinds("NRC-SINGLE"));

		// setSinglePaymentResult only keeps the result, and the gateway learns NRC-BATCH after
		// returnPaymentResult. The protocol data object stays the same instance throughout.
		ef.setSinglePaymentResult("EF-SINGLE", new DatosPago(), estado("04", "NRC-BATCH"));
		assertFalse(gatewayFinds("NRC-BATCH"));
		ProtocolData stored = ef.getProtocolData();
		ef.returnPaymentResult();
		assertTrue(gatewayFinds("NRC-BATCH"));
		assertSame(stored, ef.getProtocolData());
	}

	@Test
	void cancellationGivesThePaymentIdOrTheGatewaysReason() throws Exception {
		paid("EF-CAN", "NRC-CAN-EF");
		CancellationData cancellation = new CancellationData();
		cancellation.nrc = "NRC-CAN-EF";
		assertEquals("EF-CAN", ef.setCancellationData(cancellation.toXML(), protocolXML, null, null));

		// After a result with state "06" for the same NRC, the gateway finds no payment to cancel,
		// and its reason is passed on in the exception message.
		ef.returnCancellationResult("EF-CAN", cancellation, estado("06", "NRC-CAN-EF"));
		GatewayException rejected = assertThrows(GatewayException.class, () -> ef.setCancellationData(cancellation.toXML(), protocolXML, null, null));
		assertTrue(rejected.getMessage().startsWith("La operación de validación ha sido INCORRECTA: No hay ningun pago"), rejected.getMessage());
	}

	@Test
	void stateQueriesAskTheEntityOnceTheGatewayKnowsThePayment() throws Exception {
		paid("EF-STATE", "NRC-STATE");
		assertSame(entity.answer, ef.getPaymentStateDataByCSB("EF-STATE", protocolXML));
		assertSame(entity.answer, ef.getPaymentStateDataByNRC("NRC-STATE", protocolXML));
		// An NRC unknown to the gateway fails before the entity is asked, as the log below has no
		// entry for it.
		assertThrows(GatewayException.class, () -> ef.getPaymentStateDataByNRC("NRC-UNKNOWN", protocolXML));
		assertEquals(List.of("validate [EF-STATE]", "csb EF-STATE", "nrc NRC-STATE"), entity.calls);
	}

	@Test
	void holderCertAnswersWithTheEntityCode() throws Exception {
		// The entity code comes back whatever the XML given, and the two-argument form also sets a
		// time stamp.
		assertEquals("9999", ef.holderCert("<datos/>").finantialOrgCode);
		assertNotNull(ef.holderCert("<datos/>", protocolXML).timeStamp);
	}

	@Test
	void theThreeXmlConstructorParsesTheDocuments() throws Exception {
		EFClassDefaultImpl parsed = new EFClassDefaultImpl(paymentData(pago("EF-XML", 1)).toXML(), presentationXML, protocolXML);
		assertEquals(1, parsed.getPaymentData().pagos.get("EF-XML").getImporte());
		assertEquals("es", parsed.getPresentationData().idioma);
		assertNotNull(parsed.getProtocolData());
	}
}
