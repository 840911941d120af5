/*
 * Checks RedsysUtils both ways, using the local signature helper for every signature. Forms it
 * builds are decoded from Base64 JSON, compared field by field and their signature recomputed.
 * Notifications are built here, signed with the helper and handed to isValidSignature and
 * isValidSignatureForToken, and a changed signature must be refused.
 */
package p12e.exe.pasarelapagos.redsys.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import com.ejie.r01f.xmlproperties.XMLProperties;

/**
 * Tests of RedsysUtils against the settings in p12et/p12et.properties.xml (entity 9999).
 * Signatures are checked against an HMAC_SHA256_V1 computation made here with javax.crypto.
 */
class RedsysUtilsTest {

	private static final String ENTITY = "9999";
	/**
	 * Twelve characters long, so the signature helper pads it to 16 bytes before encryption.
	 */
	private static final String ORDER = "000012345678";
	/**
	 * Has a query string, which decides how the Bizum KO URL is joined to it.
	 */
	private static final String URL_VUELTA = "http://localhost:8080/app/vuelta?pago=PAY1";

	/** HMAC-SHA256 of data under the order key: 3DES-CBC (zero IV) of the zero-padded order under the module key. */
	private static byte[] signature(final String order, final String data) throws Exception {
		byte[] orderBytes = order.getBytes(StandardCharsets.UTF_8);
		Cipher des = Cipher.getInstance("DESede/CBC/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(XMLProperties.get("p12et", "redsysData/moduleKey")), "DESede"),
				new IvParameterSpec(new byte[8]));
		Mac mac = Mac.getInstance("HmacSHA256");
		// Padding rounds the length up to a multiple of the 8-byte block, as NoPadding mode
		// requires: the 12-byte order becomes (12 + 7) / 8 * 8 = 16 bytes, the last four zero.
		mac.init(new SecretKeySpec(des.doFinal(Arrays.copyOf(orderBytes, (orderBytes.length + 7) / 8 * 8)), "HmacSHA256"));
		// The MAC covers the Base64 parameter string exactly as sent, not the decoded JSON.
		return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
	}

	@Nested
	class CreatePaymentForm {

		@Test
		void signsTheOrderAmountAndUrls() throws Exception {
			// The amount string "1250" passes through unchanged. The merchant URL is the
			// configured host and servlet path followed by a query naming the payment, the entity
			// and the phone number.
			JSONObject form = RedsysUtils.createPaymentForm("es", "001", ORDER, "1250", "Tasa", "REF1", "PAY1", ENTITY, URL_VUELTA, "600111222", false);

			assertFalse(form.getBoolean("ERROR"));
			assertEquals("HMAC_SHA256_V1", form.getString("Ds_SignatureVersion"));
			String params = form.getString("Ds_MerchantParameters");
			JSONObject sent = new JSONObject(new String(Base64.getDecoder().decode(params), StandardCharsets.UTF_8));
			assertEquals(ORDER, sent.getString("DS_MERCHANT_ORDER"));
			assertEquals("1250", sent.getString("DS_MERCHANT_AMOUNT"));
			assertEquals("999008881", sent.getString("DS_MERCHANT_MERCHANTCODE"));
			assertEquals(URL_VUELTA, sent.getString("DS_MERCHANT_URLOK"));
			assertEquals(XMLProperties.get("p12et", "urls/urlHost") + XMLProperties.get("p12et", "urls/urlRedsysServlet")
					+ "?function=paymentComplete&p12iOidsPago=PAY1&finantialOrgID=9999&userPhoneForPush=600111222", sent.getString("DS_MERCHANT_MERCHANTURL"));
			// The expected signature is recomputed over the exact parameter string the form
			// carries, then Base64-encoded.
			assertEquals(Base64.getEncoder().encodeToString(signature(ORDER, params)), form.getString("Ds_Signature"));
		}

		@Test
		void leavesOutTheTaxReferenceWhenOnlyTheTokenIsAsked() {
			// With amount "000" and the last flag true, the tax reference is dropped and a token
			// is asked for instead.
			JSONObject form = RedsysUtils.createPaymentForm("es", "001", ORDER, "000", "Tasa", "REF1", "PAY1", ENTITY, URL_VUELTA, null, true);

			JSONObject sent = new JSONObject(new String(Base64.getDecoder().decode(form.getString("Ds_MerchantParameters")), StandardCharsets.UTF_8));
			assertFalse(sent.has("DS_MERCHANT_TAX_REFERENCE"));
			assertEquals("REQUIRED", sent.getString("DS_MERCHANT_IDENTIFIER"));
		}

		@Test
		void sendsTheTaxReferenceOtherwise() {
			// Either condition alone is not enough: amount "000" with the flag false, and the flag
			// true with amount "1250", both keep the tax reference.
			for (JSONObject form : new JSONObject[] {
					RedsysUtils.createPaymentForm("es", "001", ORDER, "000", "Tasa", "REF1", "PAY1", ENTITY, URL_VUELTA, null, false),
					RedsysUtils.createPaymentForm("es", "001", ORDER, "1250", "Tasa", "REF1", "PAY1", ENTITY, URL_VUELTA, null, true) }) {
				JSONObject sent = new JSONObject(new String(Base64.getDecoder().decode(form.getString("Ds_MerchantParameters")), StandardCharsets.UTF_8));
				assertEquals("REF1", sent.getString("DS_MERCHANT_TAX_REFERENCE"));
			}
		}
	}

	@Nested
	class CreatePaymentFormForBizum {

		@Test
		void paysWithBizumAndDerivesTheKoUrlFromTheReturnUrl() {
			// The KO URL is the return URL plus paymentFailed=true, joined with "&" when the URL
			// already has a query and with "?" when it has none.
			JSONObject withQuery = RedsysUtils.createPaymentFormForBizum("es", "001", ORDER, "1250", "Tasa", "REF1", "PAY1", ENTITY, URL_VUELTA);
			JSONObject withoutQuery = RedsysUtils.createPaymentFormForBizum("es", "001", ORDER, "1250", "Tasa", "REF1", "PAY1", ENTITY, "http://localhost:8080/app/vuelta");

			JSONObject sent = new JSONObject(new String(Base64.getDecoder().decode(withQuery.getString("Ds_MerchantParameters")), StandardCharsets.UTF_8));
			assertFalse(withQuery.getBoolean("ERROR"));
			assertEquals("z", sent.getString("DS_MERCHANT_PAYMETHODS"));
			assertEquals(URL_VUELTA + "&paymentFailed=true", sent.getString("DS_MERCHANT_URLKO"));
			sent = new JSONObject(new String(Base64.getDecoder().decode(withoutQuery.getString("Ds_MerchantParameters")), StandardCharsets.UTF_8));
			assertEquals("http://localhost:8080/app/vuelta?paymentFailed=true", sent.getString("DS_MERCHANT_URLKO"));
		}
	}

	@Nested
	class Notifications {

		/** A notification's Ds_MerchantParameters as Redsys sends them (URL-safe Base64 JSON). */
		private final JSONObject notification = new JSONObject()
				.put("Ds_Date", "01%2F02%2F2025").put("Ds_Hour", "10%3A30").put("Ds_Amount", "1250").put("Ds_Currency", "978")
				.put("Ds_Order", ORDER).put("Ds_MerchantCode", "999008881").put("Ds_Terminal", "1").put("Ds_Response", "0000")
				.put("Ds_AuthorisationCode", "123456").put("Ds_Nrc", "NRC0001").put("Ds_Merchant_Identifier", "TOKEN123");

		@Test
		void isValidSignatureAcceptsARedsysSignatureAndRejectsAChangedOne() throws Exception {
			// Notifications use the URL-safe Base64 alphabet for both the parameters and the
			// signature.
			String params = Base64.getUrlEncoder().encodeToString(notification.toString().getBytes(StandardCharsets.UTF_8));
			String signed = Base64.getUrlEncoder().encodeToString(signature(ORDER, params));

			// The result also returns the decoded JSON text and the response code, NRC,
			// authorisation code, order and token read from it.
			JSONObject result = RedsysUtils.isValidSignature(signed, "HMAC_SHA256_V1", params);
			assertTrue(result.getBoolean("isValidSignature"));
			assertEquals("0000", result.getString("responseCode"));
			assertEquals("NRC0001", result.getString("responseNRC"));
			assertEquals("123456", result.getString("responseAuthCode"));
			assertEquals(ORDER, result.getString("responseOrder"));
			assertEquals("TOKEN123", result.getString("identifierToken"));
			assertEquals(notification.toString(), result.getString("merchantParameters"));

			// Replacing the first character with whichever of A and B it is not guarantees the
			// signature really differs.
			String changed = (signed.charAt(0) == 'A' ? 'B' : 'A') + signed.substring(1);
			assertFalse(RedsysUtils.isValidSignature(changed, "HMAC_SHA256_V1", params).getBoolean("isValidSignature"));
		}

		@Test
		void isValidSignatureForTokenGivesTheCardOnlyWithBrandAndExpiryDate() throws Exception {
			String params = Base64.getUrlEncoder().encodeToString(notification.toString().getBytes(StandardCharsets.UTF_8));
			// Without brand and expiry date in the notification, the result carries neither card
			// field.
			JSONObject result = RedsysUtils.isValidSignatureForToken(Base64.getUrlEncoder().encodeToString(signature(ORDER, params)), "HMAC_SHA256_V1", params);
			assertTrue(result.getBoolean("isValidSignature"));
			assertEquals("0000", result.getString("responseCode"));
			assertEquals("TOKEN123", result.getString("responseMerchantIdentifier"));
			assertFalse(result.has("responseCardBrand"));
			assertFalse(result.has("responseCardExpirityDate"));

			// Adding fields changes the parameter string, so the signature is recomputed over it.
			// The change stays inside this test, because JUnit makes a fresh instance, and with it
			// a fresh notification, for each test.
			notification.put("Ds_Card_Brand", "1").put("Ds_ExpiryDate", "2812");
			params = Base64.getUrlEncoder().encodeToString(notification.toString().getBytes(StandardCharsets.UTF_8));
			result = RedsysUtils.isValidSignatureForToken(Base64.getUrlEncoder().encodeToString(signature(ORDER, params)), "HMAC_SHA256_V1", params);
			assertTrue(result.getBoolean("isValidSignature"));
			assertEquals("1", result.getString("responseCardBrand"));
			assertEquals("2812", result.getString("responseCardExpirityDate"));
		}
	}
}
