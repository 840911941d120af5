/*
 * Checks composeListaPagos. With A in state "04" and B in "05", only A's detail link is rendered,
 * and the single paid row carries no total-amount header. When no payment is in state "04", the
 * result is the empty string.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.PresentationData;

class ListaPagadosComposerTest {

	@Test
	void listsOnlyPaidPayments() {
		PresentationData es = new PresentationData();
		es.idioma = "es";
		String html = ListaPagadosComposer.composeListaPagados(paymentData(pago("A", "c", "507"), pago("B", "c", "507")),
				result(state("A", "04"), state("B", "05")), es);
		assertShows(html, "verDetalle(\"A\")");
		assertHides(html, "verDetalle(\"B\")", lit("es", "introduccionPagos/cabeceras/importeTotal"));
		assertEquals("", ListaPagadosComposer.composeListaPagados(paymentData(pago("B", "c", "507")), result(state("B", "05")), es));
	}
}
