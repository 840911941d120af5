/*
 * Exercises GatewayAPI against a gateway started once for the class. GatewayAPI reports failure as
 * an OperationResult with resultadoOK false, not as an exception. Payments are first stored with
 * validatePaymentData, given a result through pay, and then fetched, queried or cancelled. Each
 * test uses its own ids, so the state one test leaves on the shared gateway does not meet
 * another's. The last test sends a hand-built request straight through
 * GatewayConnectorImplementation2 to show that this connector reaches the same gateway.
 */
package p12e.exe.pasarelapagos.gatewayclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static p12e.exe.pasarelapagos.GatewayTestSupport.estado;
import static p12e.exe.pasarelapagos.GatewayTestSupport.pago;
import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import p12e.exe.pasarelapagos.GatewayTestSupport;
import p12e.exe.pasarelapagos.test.communications.GatewayConnectorImplementation2;
import p12f.exe.pasarelapagos.cancellation.CancellationData;
import p12f.exe.pasarelapagos.cancellation.CancellationResult;
import p12f.exe.pasarelapagos.objects.AccountData;
import p12f.exe.pasarelapagos.objects.BaseAuthContent;
import p12f.exe.pasarelapagos.objects.OperationResult;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.Parameter;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentQueryData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.objects.SignedAuth;
import p12f.exe.pasarelapagos.objects.SignedAuthContent;
import p12f.exe.pasarelapagos.objects.ValidationResult;

/** Every GatewayAPI call, through GatewayBzdImpl and the configured HTTP connector, against the gateway stand-in. */
class GatewayAPITest {
	private final GatewayAPI api = new GatewayAPI();
	private final ProtocolData protocol = new ProtocolData();

	@BeforeAll
	static void startGateway() throws Exception {
		GatewayTestSupport.startStandIn();
	}

	/**
	 * Stores the payment and then reports the given code and NRC for it. Both steps are asserted,
	 * so a later query or cancellation check starts from a payment the gateway accepted.
	 */
	private void pay(String id, String codigo, String nrc) throws Exception {
		assertTrue(api.validatePaymentData(paymentData(pago(id, 1000)), protocol).resultado.resultadoOK);
		PaymentResult result = new PaymentResult();
		PaymentStateData state = new PaymentStateData();
		state.id = id;
		state.estado = estado(codigo, nrc);
		result.paymentStateDatas.put(id, state);
		assertTrue(api.setPaymentResult(result, protocol).resultado.resultadoOK);
	}

	@Test
	void getPaymentGivesTheStoredPaymentOrReportsItMissing() throws Exception {
		// Validation is what stores the payment, so getPayment can find it; the amount 2550 comes
		// back through the Pago XML in returnValue.
		api.validatePaymentData(paymentData(pago("API-GET", 2550)), protocol);
		OperationResult found = api.getPayment("API-GET", protocol);
		assertTrue(found.resultado.resultadoOK);
		assertEquals(2550, Pago.getObject(found.resultado.returnValue).getImporte());

		OperationResult missing = api.getPayment("API-NONE", protocol);
		assertFalse(missing.resultado.resultadoOK);
		// An unknown id gives a failed result whose returnValue is the gateway's message; no
		// exception is thrown.
		assertEquals("El pago no existe", missing.resultado.returnValue);
	}

	@Test
	void validatePaymentDataAcceptsOrRejectsWithItsMessage() throws Exception {
		OperationResult accepted = api.validatePaymentData(paymentData(pago("API-VAL", 100)), protocol);
		assertTrue(accepted.resultado.resultadoOK);
		assertEquals(0, accepted.resultado.returnCode);

		Pago withoutData = pago("API-BAD", 100);
		// Without datosPago the gateway refuses the payment. The message sits under
		// errorValidacion, and returnValue holds a ValidationResult whose resultado is false.
		withoutData.datosPago = null;
		OperationResult rejected = api.validatePaymentData(paymentData(withoutData), protocol);
		assertFalse(rejected.resultado.resultadoOK);
		assertTrue(rejected.resultado.mensajes.containsKey("errorValidacion"));
		assertFalse(ValidationResult.getObject(rejected.resultado.returnValue).resultado);
	}

	@Test
	void accountPaymentNeedsASignedAuthorisation() {
		SignedAuth auth = new SignedAuth();
		auth.baseAuthContent = new BaseAuthContent();
		auth.baseAuthContent.document = "<autorizacion>cargo en cuenta</autorizacion>";
		auth.signedAuthContent = new SignedAuthContent();
		auth.signedAuthContent.signature = "MIIB-firma";
		PaymentData data = paymentData(pago("API-ACC", 100));
		assertTrue(api.validatePaymentData(data, protocol, new AccountData(), auth).resultado.resultadoOK);

		// An empty signature is the only change from the accepted call, and it is enough for
		// rejection.
		auth.signedAuthContent.signature = "";
		assertFalse(api.validatePaymentData(data, protocol, new AccountData(), auth).resultado.resultadoOK);
	}

	@Test
	void paymentQueryFindsByCsbOrByNrc() throws Exception {
		pay("API-QRY", "04", "NRC-QRY");
		PaymentQueryData byCsb = new PaymentQueryData();
		// Queries by csb using the payment id; the match comes back as Pago XML.
		byCsb.csb = "API-QRY";
		OperationResult found = api.validatePaymentQuery(byCsb, protocol);
		assertTrue(found.resultado.resultadoOK);
		assertEquals("API-QRY", Pago.getObject(found.resultado.returnValue).id);

		PaymentQueryData byNrc = new PaymentQueryData();
		byNrc.nrc = "NRC-QRY";
		assertTrue(api.validatePaymentQuery(byNrc, protocol).resultado.resultadoOK);
		// An NRC that was never reported gives a failed result.
		byNrc.nrc = "NRC-UNKNOWN";
		assertFalse(api.validatePaymentQuery(byNrc, protocol).resultado.resultadoOK);
	}

	@Test
	void cancellationIsValidatedForAPaidPaymentAndItsResultStored() throws Exception {
		pay("API-CAN", "04", "NRC-CAN");
		CancellationData cancellation = new CancellationData();
		cancellation.nrc = "NRC-CAN";
		// The NRC reported by pay leads the gateway to the payment, which comes back inside a
		// ValidationResult.
		OperationResult validated = api.validateCancellationData(cancellation, protocol);
		assertTrue(validated.resultado.resultadoOK);
		assertEquals("API-CAN", ValidationResult.getObject(validated.resultado.returnValue).pago.id);

		CancellationResult result = new CancellationResult();
		result.id = "API-CAN";
		result.cancellationData = cancellation;
		result.estado = estado("06", "NRC-CAN");
		assertTrue(api.setCancellationResult(result, protocol).resultado.resultadoOK);

		// Once a cancellation result is stored for this NRC, a second validation fails. Its
		// errorCancellation text has es as its first language key.
		OperationResult again = api.validateCancellationData(cancellation, protocol);
		assertFalse(again.resultado.resultadoOK);
		assertEquals("es", again.resultado.mensajes.get("errorCancellation").texto.keySet().iterator().next());
	}

	@Test
	void anOidWithNoClassGivesAFailedResult() throws Exception {
		// Built with the oid noSuchOid, the same call fails without throwing, and the failure text
		// includes the oid.
		OperationResult result = new GatewayAPI("noSuchOid").getPayment("API-GET", protocol);
		assertFalse(result.resultado.resultadoOK);
		assertTrue(result.resultado.returnValue.contains("noSuchOid"));
	}

	@Test
	void theTcpConnectorCarriesTheSameRequest() throws Exception {
		api.validatePaymentData(paymentData(pago("API-TCP", 700)), protocol);
		OperationResult request = new OperationResult();
		request.operationData.module = "IG";
		request.operationData.function = "getPayment";
		Parameter id = new Parameter();
		id.name = "paymentId";
		id.value = "API-TCP";
		request.operationData.parameters.put(id.name, id);
		// Bypasses GatewayAPI and GatewayBzdImpl. The request carries the module, function and
		// paymentId that getPayment would send, but no protocolData parameter, and goes straight
		// through this connector.
		try (InputStream in = new GatewayConnectorImplementation2().send("/p12fGatewayWar/xmlrpc", request.toXML())) {
			OperationResult reply = OperationResult.getObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(reply.resultado.resultadoOK);
			// 700 is the amount validated at the start of this test, so the reply comes from the
			// same gateway state.
			assertEquals(700, Pago.getObject(reply.resultado.returnValue).getImporte());
		}
	}
}
