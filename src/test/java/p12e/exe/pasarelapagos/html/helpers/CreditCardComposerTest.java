package p12e.exe.pasarelapagos.html.helpers;

import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

class CreditCardComposerTest {

	@Test
	void nullLanguageGivesTheSpanishFormWiredToTheReader() {
		String html = CreditCardComposer.composeCreditCardForm(null, "reader.jar", "reader.js", "https://host", "8443", "/pay");
		assertShows(html, "var puerto = 8443;", "var urlExterna = 'https://host:8443/';", "<script src='reader.js'>",
				"archive='reader.jar'", "<form name='CardData' action='/pay' method='POST'>",
				"name='numeroTarjeta'", "name='nombre'", "name='mesCaducidad'", "name='anioCaducidad'",
				lit("es", "forms/creditCardForm/title"), lit("es", "forms/creditCardForm/creditCardNumber"));
	}
}
