/*
 * Stand-in for Redsys's SDK class ApiMacSha256, written for this project: it has only the members
 * that RedsysUtils calls. Signatures follow HMAC_SHA256_V1 (3DES order key + HMAC-SHA256).
 */
package p12e.exe.pasarelapagos.redsys.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ApiMacSha256 {

	/** The merchant parameters: set one by one for a request, or loaded from a notification. */
	private JSONObject params = new JSONObject();

	public ApiMacSha256() {
	}

	public void setParameter(final String key, final String value) {
		params.put(key, value);
	}

	/** The value of a parameter; throws org.json.JSONException when it is absent. */
	public String getParameter(final String key) {
		return params.get(key).toString();
	}

	public boolean hasParameter(final String key) {
		return params.has(key);
	}

	/** The parameters as JSON, Base64-encoded (UTF-8): the Ds_MerchantParameters of a request. */
	public String createMerchantParameters() throws UnsupportedEncodingException {
		return Base64.getEncoder().encodeToString(params.toString().getBytes("UTF-8"));
	}

	/** Base64 of the HMAC-SHA256 of createMerchantParameters() under the key of the order set. */
	public String createMerchantSignature(final String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		String order = params.has("DS_MERCHANT_ORDER") ? params.optString("DS_MERCHANT_ORDER") : params.optString("Ds_Merchant_Order", null);
		return Base64.getEncoder().encodeToString(hmac(orderKey(key, order), createMerchantParameters()));
	}

	/**
	 * Decodes Ds_MerchantParameters (URL-safe or standard Base64) to its JSON text, which becomes
	 * the parameters of this instance, and returns that text.
	 */
	public String decodeMerchantParameters(final String data) throws UnsupportedEncodingException {
		String json = decode(data);
		params = new JSONObject(json);
		return json;
	}

	/** URL-safe Base64 of the HMAC-SHA256 of a notification's Ds_MerchantParameters under the key of its order. */
	public String createMerchantSignatureNotif(final String key, final String data) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		JSONObject notif = new JSONObject(decode(data));
		String order = notif.has("Ds_Order") ? notif.optString("Ds_Order") : notif.optString("DS_ORDER", null);
		return Base64.getUrlEncoder().encodeToString(hmac(orderKey(key, order), data));
	}

	/** The text of URL-safe or standard Base64 data. */
	private static String decode(final String data) throws UnsupportedEncodingException {
		return new String(Base64.getDecoder().decode(data.replace('-', '+').replace('_', '/')), "UTF-8");
	}

	/** 3DES-CBC (zero IV) of the order, zero-padded to a multiple of 8 bytes, under the Base64 merchant key. */
	private static byte[] orderKey(final String merchantKey, final String order) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		if (order == null || order.isEmpty()) throw new InvalidKeyException("No order to derive the signing key from");
		byte[] orderBytes = order.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(merchantKey), "DESede"), new IvParameterSpec(new byte[8]));
		return cipher.doFinal(Arrays.copyOf(orderBytes, (orderBytes.length + 7) / 8 * 8));
	}

	private static byte[] hmac(final byte[] key, final String data) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		return mac.doFinal(data.getBytes("UTF-8"));
	}
}
