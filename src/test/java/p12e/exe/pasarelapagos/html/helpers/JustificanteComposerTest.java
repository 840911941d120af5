/*
 * Checks receipt HTML from JustificanteComposer: one receipt per paid payment, a second hidden
 * signed copy from the overload with a trailing true, and the SIPCA warning or confirmation body
 * chosen by the tipoOperacion backend value.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.paymentrequest.BackendData;

class JustificanteComposerTest {

	/**
	 * Marker that starts each receipt; the tests count its occurrences to count receipts.
	 */
	private static final String RECIBO = "<!-- Comienzo del Justificante de Pago Simple-->";
	private static final String FIRMA = "justificante/firma";
	private static final String SIPCA = "introduccionPagos/cabeceras/SIPCAinfo";
	private static final String CUERPO = "justificante/cuerpo";

	private static Pago pago507(final String id, final String cpr) {
		return periodo(pago(id, cpr, "507"), "periodoNormal", "ID" + id, 123456, null, true);
	}

	/**
	 * Paid state A carrying the tipoOperacion backend value that selects the SIPCA texts.
	 */
	private static PaymentStateData withTipoOperacion(final String value) {
		PaymentStateData state = state("A", "04");
		BackendData tipo = new BackendData();
		tipo.value = value;
		state.estado.backendDataMap.put("tipoOperacion", tipo);
		return state;
	}

	private static String justificante(final PaymentStateData state) {
		// One paid 507 payment, in Spanish, with an empty logo.
		return JustificanteComposer.composeJustificante(paymentData(pago507("A", "CPRA")), result(state), "es", "");
	}

	@Test
	void givesAReceiptOnlyForPaidPayments() {
		String html = JustificanteComposer.composeJustificante(paymentData(pago507("A", "CPRA"), pago507("B", "CPRB")),
				result(state("A", "04"), state("B", "05")), "es", "");
		// split with limit -1 keeps trailing empty parts, so the piece count minus one equals the
		// number of markers.
		assertEquals(1, html.split(RECIBO, -1).length - 1, html);
		assertShows(html, lit("es", "introduccionPagos/cabeceras/justificante"), ">NRC1<", ">CPRA<", ">IDA<", ">1.234,56<");
		// Without a tipoOperacion value, neither the SIPCA warning nor the confirmation body
		// appears. A single receipt has no page break or signature.
		assertHides(html, ">CPRB<", "page-break-after", lit("es", FIRMA), lit("eu", SIPCA), lit("es", CUERPO));
	}

	@Test
	void ventanillaAddsAHiddenSignedCopy() {
		// With the extra true argument, a second copy follows after a page break, inside the
		// invisible div, with the logo image and the signature.
		String html = JustificanteComposer.composeJustificante(paymentData(pago507("A", "CPRA")), result(state("A", "04")), "es", "logo.png", true);
		assertEquals(2, html.split(RECIBO, -1).length - 1, html);
		assertShows(html, "<div class='p12justificanteinvisible'>", "page-break-after", "<img src='logo.png'>", lit("es", FIRMA));
	}

	@Test
	void unconfirmedSipcaOperationGetsTheWarning() {
		// A value of -1 gives the SIPCA warning in both languages instead of the confirmation
		// body, and the header carries the warning too.
		PaymentStateData state = withTipoOperacion("-1");
		assertShows(justificante(state), lit("eu", SIPCA), lit("es", SIPCA));
		assertHides(justificante(state), lit("es", CUERPO));
		assertShows(JustificanteComposer.composeCabeceraJustificante("", state), lit("es", "introduccionPagos/cabeceras/justificanteAvisoSIPCA"));
	}

	@Test
	void confirmedSipcaOperationGetsTheConfirmationText() {
		// A value of 1 gives the confirmation body in both languages and no warning in either the
		// body or the header.
		PaymentStateData state = withTipoOperacion("1");
		assertShows(justificante(state), lit("eu", CUERPO), lit("es", CUERPO));
		assertHides(justificante(state), lit("eu", SIPCA));
		assertHides(JustificanteComposer.composeCabeceraJustificante("", state), lit("es", "introduccionPagos/cabeceras/justificanteAvisoSIPCA"));
	}
}
