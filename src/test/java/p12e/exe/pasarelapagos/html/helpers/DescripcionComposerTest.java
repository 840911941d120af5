/*
 * Checks that the issuer block and the receipt description block show the Basque text before the
 * Spanish text, even when es is requested.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

class DescripcionComposerTest {

	@Test
	void showsIssuerAndDescriptionInBasqueThenSpanish() {
		String html = DescripcionComposer.composeDescripcion(pago("1", "c", "507"), "es");
		assertShows(html, lit("eu", "introduccionPagos/cabeceras/descripcionEmisor"), lit("es", "introduccionPagos/cabeceras/descripcionRecibo"));
		// Udala and Zerga are the eu texts set by the support pago helper, and Ayuntamiento and
		// Impuesto are the es ones.
		assertTrue(html.indexOf(">Udala<") < html.indexOf(">Ayuntamiento<"), html);
		assertTrue(html.indexOf(">Ayuntamiento<") < html.indexOf(">Zerga<") && html.indexOf(">Zerga<") < html.indexOf(">Impuesto<"), html);
	}
}
