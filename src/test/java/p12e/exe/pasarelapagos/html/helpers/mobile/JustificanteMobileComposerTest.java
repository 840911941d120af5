/*
 * Checks composeJustificanteMobile, which shows the first payment of the data with labels in the
 * page language and in Spanish. The payment's state is found by payment id rather than by its
 * position in the result. The page also carries a logo and a print form that posts the payment id
 * and NRC to the given action.
 */
package p12e.exe.pasarelapagos.html.helpers.mobile;

import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentResult;

class JustificanteMobileComposerTest {

	private static final String KEY = "mobile/justificantePago/";

	private static Pago sample(final String id) {
		// The receipt shows emitter "123456-7" as the part before the dash followed by the emitter
		// name, and 12345 cents as 123,45.
		Pago pago = periodo(pago(id, "9052180", "507"), "periodoNormal", "ID" + id, 12345, null, true);
		pago.datosPago.emisor = "123456-7";
		pago.datosPago.tipo = "IBI";
		return pago;
	}

	@Test
	void receiptShowsTheFirstPaymentWithItsStateInBothLanguages() {
		PaymentResult result = result(state("B", "01"), state("A", "04"));
		// With the office cleared, that line keeps only the leading code and the separator.
		result.paymentStateDatas.get("A").estado.oficina = null;
		assertShows(JustificanteMobileComposer.composeJustificanteMobile(paymentData(sample("A"), sample("B")), result, "eu", "logo.png", "/just"),
				"<label><b>" + lit("eu", KEY + "emisor") + "</b> / " + lit("es", KEY + "emisor") + "</label>",
				"<label>123456 - Udala</label>", "<label>IBI - Zerga</label>", "<label>EUR **** 123,45</label>",
				"<label>NRC1</label>", "<label>15/03/2024 [09:30:15]</label>", "<label>2095 - </label>",
				"<label>12345678901234 - IDA</label>", "src='logo.png'", "<form action='/just'",
				"id='pagoID' value='A'", "id='pagoNRC' value='NRC1'", "value='" + lit("eu", KEY + "botonImprimir") + "'");
	}

	@Test
	void receiptWithoutStateLeavesPaymentResultFieldsEmptyAndPrintsInSpanish() {
		assertShows(JustificanteMobileComposer.composeJustificanteMobile(paymentData(sample("A")), result(), "es", "logo.png", "/just"),
				"<label> - </label>", "<label> []</label>", "id='pagoNRC' value=''",
				"value='" + lit("es", KEY + "botonImprimir") + "'");
	}
}
