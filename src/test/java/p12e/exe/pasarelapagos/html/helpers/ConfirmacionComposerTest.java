/*
 * Checks that ConfirmacionComposer splits payments by state code into a paid section and an unpaid
 * section, locating each payment by its verDetalle link.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.PresentationData;

class ConfirmacionComposerTest {

	@Test
	void paidGoUnderPaidAndTheRestUnderUnpaid() {
		PresentationData es = new PresentationData();
		es.idioma = "es";
		// Here state 04 counts as paid and 05 as not paid. B has no periods at all.
		String html = ConfirmacionComposer.composeConfirmacion(
				paymentData(periodo(pago("A", "c", "507"), "periodoNormal", "I", 100, null, true), pago("B", "c", "507")),
				result(state("A", "04"), state("B", "05")), es);
		int pagados = html.indexOf(lit("es", "introduccionPagos/cabeceras/pagados"));
		int noPagados = html.indexOf(lit("es", "introduccionPagos/cabeceras/noPagados"));
		assertTrue(0 <= pagados && pagados < html.indexOf("verDetalle(\"A\")"), html);
		assertTrue(html.indexOf("verDetalle(\"A\")") < noPagados && noPagados < html.indexOf("verDetalle(\"B\")"), html);
		assertHides(html, lit("es", "introduccionPagos/cabeceras/pagadosNoConfirmados"));
		// With no payments the result is the empty string, even though a state is supplied.
		assertEquals("", ConfirmacionComposer.composeConfirmacion(paymentData(), result(state("B", "05")), es));
	}
}
