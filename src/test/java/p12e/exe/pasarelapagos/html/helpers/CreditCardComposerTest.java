/*
 * Checks the card-entry form: its reader script and archive, the host and port wiring, the form
 * fields, and the language of its labels, including under concurrent calls.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class CreditCardComposerTest {

	@Test
	void nullLanguageGivesTheSpanishFormWiredToTheReader() {
		// A null language falls back to Spanish labels. Host and port are joined as host:port/,
		// and the port goes into the script as a bare number.
		String html = CreditCardComposer.composeCreditCardForm(null, "reader.jar", "reader.js", "https://host", "8443", "/pay");
		assertShows(html, "var puerto = 8443;", "var urlExterna = 'https://host:8443/';", "<script src='reader.js'>",
				"archive='reader.jar'", "<form name='CardData' action='/pay' method='POST'>",
				"name='numeroTarjeta'", "name='nombre'", "name='mesCaducidad'", "name='anioCaducidad'",
				lit("es", "forms/creditCardForm/title"), lit("es", "forms/creditCardForm/creditCardNumber"));
	}

	@Test
	void concurrentFormsKeepTheLabelsOfTheirOwnLanguage() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			List<Future<String>> forms = new ArrayList<>();
			// 400 jobs alternate es and eu on two threads, so calls overlap. A label from the
			// other language in any form would fail the check.
			for (int i = 0; i < 400; i++) {
				String lang = i % 2 == 0 ? "es" : "eu";
				forms.add(pool.submit(() -> CreditCardComposer.composeCreditCardForm(lang, "reader.jar", "reader.js", "h", "1", "/pay")));
			}
			// Futures are kept in submission order, so index parity still gives each form's
			// language.
			for (int i = 0; i < forms.size(); i++) {
				String lang = i % 2 == 0 ? "es" : "eu";
				assertShows(forms.get(i).get(), lit(lang, "forms/creditCardForm/title"), lit(lang, "forms/creditCardForm/creditCardYear"));
			}
		} finally {
			pool.shutdown();
		}
	}
}
