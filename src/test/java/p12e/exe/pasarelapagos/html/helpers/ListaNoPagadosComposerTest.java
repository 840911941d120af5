/*
 * Checks that composeListaNoPagados lists only payments whose state is not "04". With A in state
 * "04" and B in "05", only B's detail link appears. A lone payment in state "04" gives the empty
 * string.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.PresentationData;

class ListaNoPagadosComposerTest {

	@Test
	void listsOnlyUnpaidPayments() {
		PresentationData es = new PresentationData();
		es.idioma = "es";
		String html = ListaNoPagadosComposer.composeListaNoPagados(paymentData(pago("A", "c", "507"), pago("B", "c", "507")),
				result(state("A", "04"), state("B", "05")), es);
		assertShows(html, "verDetalle(\"B\")");
		assertHides(html, "verDetalle(\"A\")");
		assertEquals("", ListaNoPagadosComposer.composeListaNoPagados(paymentData(pago("A", "c", "507")), result(state("A", "04")), es));
	}
}
