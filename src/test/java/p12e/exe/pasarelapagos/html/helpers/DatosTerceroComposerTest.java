/*
 * Checks the third-party block: it is empty for an empty Tercero, and otherwise shows the escaped
 * name and address fields under labels in both languages.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Tercero;

class DatosTerceroComposerTest {

	@Test
	void emptyTerceroGivesNothing() {
		assertEquals("", DatosTerceroComposer.composeDatosTercero(new Tercero()));
	}

	@Test
	void showsTheTerceroWithTheNameEscaped() {
		Tercero t = new Tercero();
		t.primerApellido = "O'Neil & <Hijos>";
		t.segundoApellido = "Ruiz";
		t.dniNif = "12345678Z";
		t.calle = "Calle Mayor 1";
		t.territorio = "Araba";
		t.municipio = "Gasteiz";
		t.codigoPostal = "01001";
		String html = DatosTerceroComposer.composeDatosTercero(t);
		// The name is primerApellido, a space and segundoApellido, with the apostrophe, &, < and >
		// written as entities.
		assertShows(html, ">O&#39;Neil &amp; &lt;Hijos&gt; Ruiz<", ">12345678Z<", ">Calle Mayor 1<", ">Araba<", ">Gasteiz<", ">01001<",
				lit("es", "justificante/tercero/nombre"), lit("eu", "justificante/tercero/codigoPostal"));
		assertHides(html, "<Hijos>");
	}
}
