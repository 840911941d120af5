/*
 * Checks that composePaymentList emits one loadPaymentList script call. It carries the paid list,
 * the unpaid list, a flag telling whether results were given, and the language. Each test matches
 * the whole output against CALL, strips one level of backslash escaping from the lists and parses
 * them as JSON arrays.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Mensaje;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentStateData;

class PaymentListComposerTest {

	/**
	 * Groups 1 and 2 accept only backslash-escaped characters or characters that are neither quote
	 * nor backslash, so an unescaped quote inside a list breaks the match. Group 3 is the results
	 * flag and group 4 the language.
	 */
	private static final Pattern CALL = Pattern.compile("<script>loadPaymentList\\('((?:\\\\.|[^'\\\\])*)','((?:\\\\.|[^'\\\\])*)',(true|false),'(.*)'\\);</script>");

	private static Pago sample(final String id) {
		return periodo(pago(id, "9052180", "507"), "periodoNormal", "I" + id, 1000, null, true);
	}

	@Test
	void withoutResultsListsEveryPaymentToChooseFrom() {
		Pago a = sample("A");
		// A description holding a closing script tag, a quote and a backslash must reach the page
		// escaped. No "</" may be left that could end the script element, yet the text must decode
		// back unchanged.
		a.descripcion.put("es", "</script>'\\");
		Matcher m = CALL.matcher(PaymentListComposer.composePaymentList(paymentData(a, sample("B")), "es"));
		assertTrue(m.matches());
		assertFalse(m.group(1).contains("</"));
		JSONArray all = new JSONArray(m.group(1).replaceAll("\\\\(.)", "$1"));
		assertEquals(2, all.length());
		assertEquals("</script>'\\", all.getJSONObject(0).getString("tributeName"));
		assertEquals("[]", m.group(2));
		assertEquals("false", m.group(3));
		assertEquals("es", m.group(4));
	}

	@Test
	void withResultsSplitsPaidFromUnpaidWithTheirMessages() {
		PaymentStateData rejected = state("N", "01");
		Mensaje msg = new Mensaje();
		msg.texto.put("eu", "Uka'tua\\");
		rejected.estado.mensajes.put("m", msg);
		Matcher m = CALL.matcher(PaymentListComposer.composePaymentList(
				paymentData(sample("P"), sample("N"), sample("S")), result(state("P", "04"), rejected, state("X", "04")), "eu"));
		assertTrue(m.matches());
		JSONArray paid = new JSONArray(m.group(1).replaceAll("\\\\(.)", "$1"));
		JSONArray unpaid = new JSONArray(m.group(2).replaceAll("\\\\(.)", "$1"));
		assertEquals(1, paid.length());
		assertEquals("P", paid.getJSONObject(0).getString("id"));
		assertEquals(1, unpaid.length());
		assertEquals("N", unpaid.getJSONObject(0).getString("id"));
		assertEquals("Uka'tua\\ ", unpaid.getJSONObject(0).getString("errorMessage"));
		assertEquals("true", m.group(3));
		assertEquals("eu", m.group(4));
	}
}
