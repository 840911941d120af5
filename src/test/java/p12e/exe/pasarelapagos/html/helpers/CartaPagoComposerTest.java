/*
 * Checks that the payment letter shows bilingual headers, the CPR value and the amount, with the
 * CPR block placed before the CSB table.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

class CartaPagoComposerTest {

	@Test
	void showsTheCprBlockThenTheCsbTable() {
		String html = CartaPagoComposer.composeCartaPago(periodo(pago("1", "9050794", "507"), "periodoNormal", "ID1", 123456, null, true));
		assertShows(html, lit("eu", "introduccionPagos/cabeceras/cartaPago"), lit("es", "introduccionPagos/cabeceras/cartaPago"),
				"<font class='p12valor'>9050794</font>", "1.234,56");
		// The order is read from the HTML comment markers each block starts with.
		assertTrue(html.indexOf("Comienza el CPR") < html.indexOf("Comienza el CSB 507"), html);
	}
}
