package p12e.exe.pasarelapagos.html.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Pago;

class PaymentReceiptComposerTest {

	private static final Pattern CALL = Pattern.compile("<script>loadPaymentReceipt\\(\"((?:\\\\.|[^\"\\\\])*)\",\"(.*)\",\"(.*)\",\"(.*)\",\"(.*)\"\\);</script>");

	private static Pago sample() {
		return periodo(pago("P", "9052180", "507"), "periodoNormal", "ID1", 1234, null, true);
	}

	@Test
	void singlePaymentReceiptUsesConfiguredUrlsAndSignFlag() {
		Pago pago = sample();
		pago.descripcion.put("eu", "a\"b\\c");
		Matcher m = CALL.matcher(PaymentReceiptComposer.composePaymentReceipt(pago, state("P", "04"), "eu", true));
		assertTrue(m.matches());
		JSONObject receipt = new JSONArray(m.group(1).replaceAll("\\\\(.)", "$1")).getJSONObject(0);
		assertEquals("a\"b\\c", receipt.getString("receiptDescEU"));
		assertEquals("P", receipt.getString("paymentID"));
		assertEquals("12,34", receipt.getString("paymentCSBAmount"));
		assertTrue(receipt.getBoolean("hasSign"));
		assertEquals("", m.group(2));
		assertEquals("/p12iWar/p12iJustificanteServlet", m.group(3));
		assertEquals("\\u002fp12iWar\\u002fp12iPaymentServlet", m.group(4));
		assertEquals("eu", m.group(5));
	}

	@Test
	void emptyBackUrlFallsBackToTheFixedDefault() {
		String html = PaymentReceiptComposer.composePaymentReceipt(paymentData(sample()), result(state("P", "04")), "es", "logo", false, "");
		Matcher m = CALL.matcher(html);
		assertTrue(m.matches());
		assertFalse(m.group(1).contains("\"hasSign\":true"));
		assertEquals("logo", m.group(2));
		assertTrue(m.group(4).startsWith("https\\u003a\\u002f\\u002fwww.pasarela.example"));
	}
}
