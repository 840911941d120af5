/*
 * Checks composeSummaryMobile. The amount in cents is shown with two decimals, so 7 becomes 0,07,
 * and the emitter name is HTML-escaped. The identification comes only from a "periodoNormal"
 * period, so a type "522" payment with just a voluntary period leaves it empty. That payment's
 * amount still shows, 12345 as 123,45, and a null payment gives the empty string.
 */
package p12e.exe.pasarelapagos.html.helpers.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Pago;

class SummaryMobileComposerTest {

	@Test
	void summaryShowsPaddedAmountEscapedNamesAndNormalPeriodIdentification() {
		Pago pago = periodo(pago("A", "9052180", "507"), "periodoNormal", "ID1", 7, null, true);
		pago.emisor.nombre.put("eu", "A&B <Udala>");
		assertShows(SummaryMobileComposer.composeSummaryMobile(pago, "eu"),
				"<li>A&amp;B &lt;Udala&gt;</li>", "<li>Zerga</li>", "<li>0,07 EUR***</li>",
				lit("eu", "mobile/entidadFinanciera/resumen/descripcionEmisor"),
				lit("eu", "mobile/entidadFinanciera/resumen/importe") + ":</label>",
				"name='txtCPR'>9052180</label>", "name='txtEntidadEmisora'>123456</label>",
				"name='txtReferencia'>12345678901234</label>", "name='txtIdentificacion'>ID1</label>",
				"name='txtImporte'>0,07</label>");
	}

	@Test
	void summaryLeavesIdentificationEmptyWithoutNormalPeriodAndNullPagoGivesNothing() {
		Pago pago = periodo(pago("A", "9052180", "522"), "periodoVoluntario", "IV", 12345, null, true);
		String html = SummaryMobileComposer.composeSummaryMobile(pago, "es");
		assertShows(html, "name='txtIdentificacion'></label>", "<li>123,45 EUR***</li>");
		assertHides(html, "IV");
		assertEquals("", SummaryMobileComposer.composeSummaryMobile(null, "es"));
	}
}
