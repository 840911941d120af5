/*
 * Checks that composeResumenPagoMobile, given a null language, returns exactly what
 * composeSummaryMobile gives for the first payment in Spanish. The second payment has a different
 * identification and amount, so the equality would catch a wrong pick.
 */
package p12e.exe.pasarelapagos.html.helpers.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Pago;

class ResumenPagoMobileComposerTest {

	@Test
	void resumenSummarisesTheFirstPaymentInSpanishByDefault() {
		Pago first = periodo(pago("A", "9052180", "507"), "periodoNormal", "ID1", 100, null, true);
		Pago second = periodo(pago("B", "9052180", "507"), "periodoNormal", "ID2", 200, null, true);
		assertEquals(SummaryMobileComposer.composeSummaryMobile(first, "es"),
				ResumenPagoMobileComposer.composeResumenPagoMobile(paymentData(first, second), null));
	}
}
