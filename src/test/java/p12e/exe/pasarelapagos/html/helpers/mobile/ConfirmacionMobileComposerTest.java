/*
 * Checks composeConfirmacionMobile, which renders the outcome for the payment named by the first
 * state of the result. State "04" gives the paid header and its own background colour, and state
 * "01" gives the unpaid header and another colour. Either header is followed by that payment's
 * composeSummaryMobile block.
 */
package p12e.exe.pasarelapagos.html.helpers.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PresentationData;

class ConfirmacionMobileComposerTest {

	private static final String KEY = "mobile/entidadFinanciera/resultadoPago/";

	/**
	 * A and B differ in id, identification and amount, so the summary shown tells which payment
	 * was picked.
	 */
	private final Pago a = periodo(pago("A", "9052180", "507"), "periodoNormal", "IA", 100, null, true);
	private final Pago b = periodo(pago("B", "9052180", "507"), "periodoNormal", "IB", 200, null, true);
	private final PaymentData data = paymentData(a, b);

	private static PresentationData lang(final String idioma) {
		PresentationData p = new PresentationData();
		p.idioma = idioma;
		return p;
	}

	@Test
	void paidFirstStateShowsItsPaymentUnderThePaidHeader() {
		assertShows(ConfirmacionMobileComposer.composeConfirmacionMobile(data, result(state("B", "04"), state("A", "01")), lang("eu")),
				"<h3>" + lit("eu", KEY + "reciboPagado") + "</h3>", "background:#DBF9DA",
				"<h4>" + lit("eu", KEY + "datosRecibo") + "</h4>", SummaryMobileComposer.composeSummaryMobile(b, "eu"));
	}

	@Test
	void unpaidFirstStateUsesTheUnpaidHeaderInSpanishByDefault() {
		// A null language falls back to Spanish. B's identification "IB" must not appear, because
		// only the first state's payment is summarised.
		String html = ConfirmacionMobileComposer.composeConfirmacionMobile(data, result(state("A", "01"), state("B", "04")), lang(null));
		assertShows(html, "<h3>" + lit("es", KEY + "reciboNoPagado") + "</h3>", "background:#FBE8E9",
				SummaryMobileComposer.composeSummaryMobile(a, "es"));
		assertHides(html, "IB");
	}

	@Test
	void stateWithoutMatchingPaymentGivesNothing() {
		// A first state whose id matches no payment gives the empty string.
		assertEquals("", ConfirmacionMobileComposer.composeConfirmacionMobile(data, result(state("X", "04")), lang("es")));
	}
}
