/*
 * Drives composeListaPagos through its three-, two- and five-argument forms and checks the
 * rendered table. Amounts in cents are shown with a decimal comma, and emitter and tax names
 * appear in the requested language. Two payments bring alternating row styles, per-row detail
 * links and a total row, none of which one payment shows.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Pago;

class ListaPagosComposerTest {

	private static final String TOTAL = "introduccionPagos/cabeceras/importeTotal";

	/**
	 * Builds a payment of type "507" with one "periodoNormal" period holding the given amount in
	 * cents.
	 */
	private static Pago normal(final String id, final long importe) {
		return periodo(pago(id, "c", "507"), "periodoNormal", "ID", importe, null, true);
	}

	@Test
	void onePaymentGivesOneRowAndNoTotal() {
		String html = ListaPagosComposer.composeListaPagos(paymentData(normal("1", 1234)), "es", false);
		assertShows(html, ">Ayuntamiento<", ">Impuesto<", ">12,34<", lit("es", "introduccionPagos/cabeceras/emisor"));
		assertHides(html, lit("es", TOTAL), lit("es", "introduccionPagos/cabeceras/verMas"), "verDetalle");
	}

	@Test
	void twoPaymentsGiveAlternateRowsAndTheTotal() {
		String html = ListaPagosComposer.composeListaPagos(paymentData(normal("1", 60000), normal("2", 63456)), "eu");
		// The total is 60000 + 63456 = 123456 cents, rendered as 1.234,56 with a dot between
		// thousands.
		assertShows(html, ">Udala<", ">600,00<", "<tr class='p12dos'>", ">634,56<", "verDetalle(\"2\")",
				lit("eu", TOTAL), "<td id='c'>1.234,56</td>");
	}

	@Test
	void paid522ShowsTheChosenPeriodInItsDetail() {
		Pago pago = periodo(pago("1", "c", "522"), "periodoVoluntario", "VOL", 10000, ddMMyy(-1), false);
		periodo(pago, "periodoConRecargo", "REC", 11000, ddMMyy(30), true);
		String html = ListaPagosComposer.composeListaPagos(paymentData(pago), result(state("1", "04")), "es", true, false);
		assertShows(html, "<tr id='1' style='display:none'>", lit("es", "justificante/periodoConRecargo") + " " + lit("es", "justificante/importe") + " 110,00");
	}
}
