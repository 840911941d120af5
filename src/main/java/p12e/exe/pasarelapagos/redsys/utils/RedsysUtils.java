/*
 * Builds the signed data for Redsys card and Bizum payment forms, and checks the signatures on the
 * notifications that come back. Both builders fill a new ApiMacSha256 with the order, the amount,
 * per-organisation merchant settings read from the "p12et" XMLProperties, and the return and
 * notification URLs. They then produce the merchant parameters and a signature made with the
 * configured moduleKey, and return them in a JSONObject flagged by ERROR. Both verifiers decode
 * the incoming parameters and recompute the signature with the same key. They compare it with the
 * one received and copy selected response fields into a JSONObject. Every method is static and
 * creates its own api instance, so nothing is shared between calls.
 */
package p12e.exe.pasarelapagos.redsys.utils;

import com.ejie.r01f.xmlproperties.XMLProperties;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import r01f.util.types.Strings;

public class RedsysUtils {
	
	/**
	 * Builds the signed card-payment form; when askForCreditCardToken is true it also asks Redsys
	 * to return a card token, which the verification methods read back from
	 * Ds_Merchant_Identifier. Listed checked exceptions and IllegalStateException become an
	 * ERROR=true object; any other runtime exception propagates to the caller.
	 */
	public static JSONObject createPaymentForm(final String p12Lang,final String lang,final String orderID,final String merchantAmount,final String merchantProductDescription,final String merchantTaxReference,final String paymentID,final String finantialOrgID,final String urlVuelta,final String userPhone,final boolean askForCreditCardToken) {
		try {
			ApiMacSha256 api = new ApiMacSha256(); 
			// The amount is passed through as the caller's string, unchanged; the token check
			// below compares it textually.
			api.setParameter("DS_MERCHANT_AMOUNT",merchantAmount);                     
			api.setParameter("DS_MERCHANT_ORDER",orderID);                                 
			// Datos del comercio configurados para la entidad financiera
			api.setParameter("DS_MERCHANT_MERCHANTCODE",XMLProperties.get("p12et","redsysData/eeff"+ finantialOrgID +"/DS_MERCHANT_MERCHANTCODE"));
			// Keys are built per financial organisation: with finantialOrgID "3" this reads
			// redsysData/eeff3/DS_MERCHANT_CURRENCY, and a null id yields the segment "eeffnull".
			api.setParameter("DS_MERCHANT_CURRENCY",XMLProperties.get("p12et","redsysData/eeff"+ finantialOrgID +"/DS_MERCHANT_CURRENCY"));
			api.setParameter("DS_MERCHANT_TRANSACTIONTYPE",XMLProperties.get("p12et","redsysData/eeff"+ finantialOrgID +"/DS_MERCHANT_TRANSACTIONTYPE"));
			api.setParameter("DS_MERCHANT_TERMINAL",XMLProperties.get("p12et","redsysData/eeff"+ finantialOrgID +"/DS_MERCHANT_TERMINAL"));
			api.setParameter("DS_MERCHANT_PERSOCODE",XMLProperties.get("p12et","redsysData/eeff"+ finantialOrgID +"/DS_MERCHANT_PERSOCODE"));
			api.setParameter("DS_MERCHANT_PRODUCTDESCRIPTION",merchantProductDescription);
			System.out.println("[P12ET][RedsysUtils]:::createPaymentForm::: askForCreditCardToken IS: " + askForCreditCardToken + " and merchantAmount IS: " + merchantAmount);
			// Si solo se pide el token con importe "000" no se envía la referencia
			if (!askForCreditCardToken || !"000".equals(merchantAmount)) {
				System.out.println("[P12ET][RedsysUtils]:::createPaymentForm::: ADD DS_MERCHANT_TAX_REFERENCE" );
				api.setParameter("DS_MERCHANT_TAX_REFERENCE",merchantTaxReference);
			}
			// URL de vuelta: la recibida o, si no hay, la configurada
			if (urlVuelta!=null && !"".equals(urlVuelta)) {
				api.setParameter("DS_MERCHANT_URLOK",urlVuelta);
			}
			else {
				// Fallback OK page example: paymentID "123" and p12Lang "es" give host +
				// payment-complete path + "?p12iIdioma=es&p12iOidsPago=123&module=IU".
				api.setParameter("DS_MERCHANT_URLOK",XMLProperties.get("p12et","urls/urlHost") + XMLProperties.get("p12et","urls/urlRedsysPaymentComplete") + "?p12iIdioma=" + p12Lang + "&p12iOidsPago=" + paymentID + "&module=IU");
			}
			// Notification URL for the servlet; with paymentID "123" and finantialOrgID "2" the
			// query is "?function=paymentComplete&p12iOidsPago=123&finantialOrgID=2". The
			// organisation id lets the notification handler pick the matching merchant data.
			String merchantURL = XMLProperties.get("p12et","urls/urlHost") + XMLProperties.get("p12et","urls/urlRedsysServlet") + "?function=paymentComplete&p12iOidsPago=" + paymentID + "&finantialOrgID=" + finantialOrgID;
			// The phone is URL-encoded into the notification URL, and only when it is neither null
			// nor empty.
			if ( Strings.isNOTNullOrEmpty(userPhone) ) merchantURL += "&userPhoneForPush=" + URLEncoder.encode(userPhone, "UTF-8"); 			
			// Set only after the optional phone suffix so that the suffix is part of the signed
			// parameters; URLEncoder turns "+34 600" into "%2B34+600".
			api.setParameter("DS_MERCHANT_MERCHANTURL",merchantURL);
			// The KO URL always points at the servlet's failure function with the payment id,
			// whatever urlVuelta is.
			api.setParameter("DS_MERCHANT_URLKO",XMLProperties.get("p12et","urls/urlHost") + XMLProperties.get("p12et","urls/urlRedsysServlet") + "?function=paymentFailedFromRedSys&p12iOidsPago=" + paymentID);
			api.setParameter("DS_MERCHANT_CONSUMERLANGUAGE",lang);
			// Pedir que se genere el token del método de pago
			if (askForCreditCardToken) {
				api.setParameter("DS_MERCHANT_IDENTIFIER","REQUIRED");
			}
			
			// All setParameter calls must come before these two, because both take no parameter
			// arguments and work from what api holds at this point. A parameter added afterwards
			// would be neither sent nor signed.
			String params = api.createMerchantParameters(); 
			String signature = api.createMerchantSignature(XMLProperties.get("p12et","redsysData/moduleKey"));
			
			JSONObject paymentDataForRedsys = new JSONObject();
			paymentDataForRedsys.put("ERROR",false);
			// The signature version is read from configuration as-is, not derived from the signing
			// step.
			paymentDataForRedsys.put("Ds_SignatureVersion",XMLProperties.get("p12et","redsysData/Ds_SignatureVersion"));
			paymentDataForRedsys.put("Ds_MerchantParameters",params);
			paymentDataForRedsys.put("Ds_Signature",signature);
			return paymentDataForRedsys;
		} catch (UnsupportedEncodingException e) {
			// If the exception message is null, org.json's put removes the key, so ERROR_Cause may
			// be absent and callers should test ERROR first.
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (InvalidKeyException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (NoSuchAlgorithmException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (IllegalStateException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (NoSuchPaddingException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (InvalidAlgorithmParameterException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (IllegalBlockSizeException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (BadPaddingException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		}
	}
	
	/**
	 * Verifies a Redsys card-payment notification and extracts its response fields.
	 * dsSignatureVersion is only logged. The result object is filled even when the signature does
	 * not match, so callers must check isValidSignature before trusting responseCode or the other
	 * fields. It returns null when one of the listed exceptions occurs.
	 */
	public static JSONObject isValidSignature (final String dsSignature,final String dsSignatureVersion,final String dsMerchantParameters) {
		try {
			JSONObject jsonToReturn = new JSONObject();

			System.out.println("[P12UIREDSYS SYSTEM]: dsSignature\t\t\t::::::::::::::::::::::::: " + dsSignature );
			System.out.println("[P12UIREDSYS SYSTEM]: dsSignatureVersion\t::::::::::::::::::::::::: " + dsSignatureVersion );
			System.out.println("[P12UIREDSYS SYSTEM]: dsMerchantParameters\t::::::::::::::::::::::::: " + dsMerchantParameters );
			
			ApiMacSha256 api = new ApiMacSha256();
			
			String moduleKey = XMLProperties.get("p12et","redsysData/moduleKey");
			
			// Decoding runs before the getParameter reads below, which query the same api
			// instance.
			String merchantParameters = api.decodeMerchantParameters(dsMerchantParameters); // Extraemos los parametros de vuelta
			
			// The expected signature is computed from the raw encoded string as received, not from
			// the decoded text, so the two must be the exact same bytes Redsys sent.
			String expectedSignature = api.createMerchantSignatureNotif(moduleKey,dsMerchantParameters);
			
			System.out.println("[P12UIREDSYS SYSTEM]: merchantParameters " + merchantParameters);

			// The comparison is exact and case-sensitive; a null dsSignature simply yields false.
			if (expectedSignature.equals(dsSignature)) {
				System.out.println("[P12UIREDSYS SYSTEM]: SIGNATURE OK");
				jsonToReturn.put("isValidSignature",true);
			} else {
				System.out.println("[P12UIREDSYS SYSTEM]: SIGNATURE NOT VALID: INSECURE OPERATION");
				jsonToReturn.put("isValidSignature",false);
			}
			
			// Each field defaults to "" when getParameter throws JSONException for a missing key.
			// A notification without Ds_Nrc, for example, still returns responseNRC as "" rather
			// than failing.
			String responseCode = "";
			try {
				responseCode = api.getParameter("Ds_Response");
			}
			catch(JSONException ex) {
				responseCode = "";
			}
			
			String responseNRC = "";
			try {
				responseNRC = api.getParameter("Ds_Nrc");
			}
			catch(JSONException ex) {
				responseNRC = "";
			}
			
			String responseAuthCode = "";
			try {
				responseAuthCode = api.getParameter("Ds_AuthorisationCode");
			}
			catch(JSONException ex) {
				responseAuthCode = "";
			}
			
			String responseOrder = "";
			try {
				responseOrder = api.getParameter("Ds_Order");
			}
			catch(JSONException ex) {
				responseOrder = "";
			}
			
			// Present only when the form requested a token; otherwise identifierToken stays "".
			String identifierToken= "";
			try {
				identifierToken = api.getParameter("Ds_Merchant_Identifier");
			}
			catch(JSONException ex) {
				identifierToken = "";
			}
			
			jsonToReturn.put("responseCode",responseCode);
			jsonToReturn.put("responseNRC",responseNRC);
			jsonToReturn.put("responseAuthCode",responseAuthCode);
			jsonToReturn.put("responseOrder",responseOrder);
			jsonToReturn.put("identifierToken",identifierToken);
			// The full decoded text is returned as well, so callers can read fields not extracted
			// here.
			jsonToReturn.put("merchantParameters",merchantParameters);
			return jsonToReturn;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught exceptions, so null means verification could not
		// run, which is distinct from an invalid signature.
		return null;	
	}
	
	/**
	 * Verifies a token notification the same way as isValidSignature, but checks hasParameter
	 * before each read instead of catching JSONException. Its result keys differ: the token is
	 * returned as responseMerchantIdentifier, and card details are added only when present. It
	 * returns null when a listed exception occurs.
	 */
	public static JSONObject isValidSignatureForToken (final String dsSignature,final String dsSignatureVersion,final String dsMerchantParameters) {
		try {
			JSONObject jsonToReturn = new JSONObject();

			System.out.println("[P12UIREDSYS SYSTEM]:::isValidSignatureForToken::: dsSignature\t\t\t::::::::::::::::::::::::: " + dsSignature );
			System.out.println("[P12UIREDSYS SYSTEM]:::isValidSignatureForToken::: dsSignatureVersion\t::::::::::::::::::::::::: " + dsSignatureVersion );
			System.out.println("[P12UIREDSYS SYSTEM]:::isValidSignatureForToken::: dsMerchantParameters\t::::::::::::::::::::::::: " + dsMerchantParameters );
			
			ApiMacSha256 api = new ApiMacSha256();
			
			String moduleKey = XMLProperties.get("p12et","redsysData/moduleKey");
			
			String merchantParameters = api.decodeMerchantParameters(dsMerchantParameters); // Extraemos los parametros de vuelta
			
			String expectedSignature = api.createMerchantSignatureNotif(moduleKey,dsMerchantParameters);
			
			System.out.println("[P12UIREDSYS SYSTEM]:::isValidSignatureForToken::: merchantParameters " + merchantParameters);

			if (expectedSignature.equals(dsSignature)) {
				System.out.println("[P12UIREDSYS SYSTEM]:::isValidSignatureForToken::: SIGNATURE OK");
				jsonToReturn.put("isValidSignature",true);
			} else {
				System.out.println("[P12UIREDSYS SYSTEM]:::isValidSignatureForToken::: SIGNATURE NOT VALID: INSECURE OPERATION");
				jsonToReturn.put("isValidSignature",false);
			}
			
			String responseCode = "";
			// Missing fields leave "" in place, so responseCode and responseMerchantIdentifier are
			// always present in the result.
			if (api.hasParameter("Ds_Response")) {
				responseCode = api.getParameter("Ds_Response");
			}
			
			String merchantIdentifier= "";
			if (api.hasParameter("Ds_Merchant_Identifier")) {
				merchantIdentifier = api.getParameter("Ds_Merchant_Identifier");
			}
			
			jsonToReturn.put("responseCode",responseCode);
			jsonToReturn.put("responseMerchantIdentifier",merchantIdentifier);
			
			// Brand and expiry are added as a pair: if Ds_Card_Brand is present but Ds_ExpiryDate
			// is missing, neither key appears. The card type is checked on its own.
			if ((api.hasParameter("Ds_Card_Brand")) && (api.hasParameter("Ds_ExpiryDate"))) {
				jsonToReturn.put("responseCardBrand",api.getParameter("Ds_Card_Brand"));
				jsonToReturn.put("responseCardExpirityDate",api.getParameter("Ds_ExpiryDate"));
			}
			if (api.hasParameter("Ds_Card_Type") ) {
				jsonToReturn.put("responseCardType",api.getParameter("Ds_Card_Type"));
			}
			
			
			return jsonToReturn;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		// Null here means verification did not run because of a caught exception.
		return null;	
	}
	
	
	
	/**
	 * Builds the signed form for a Bizum payment. It differs from createPaymentForm in four ways:
	 * the tax reference depends on a configuration flag, the KO URL is derived from urlVuelta,
	 * notifications go to the Bizum servlet, and there is no phone or token handling. Errors are
	 * reported with the same ERROR object shape.
	 */
	public static JSONObject createPaymentFormForBizum(final String p12Lang, final String lang,final String orderID,final String merchantAmount,final String merchantProductDescription,final String merchantTaxReference,final String paymentID,final String finantialOrgID,final String urlVuelta) {
		try {
			ApiMacSha256 api = new ApiMacSha256(); 
			api.setParameter("DS_MERCHANT_AMOUNT",merchantAmount);
			api.setParameter("DS_MERCHANT_ORDER",orderID);
			// Datos del comercio configurados para la entidad financiera
			api.setParameter("DS_MERCHANT_MERCHANTCODE",XMLProperties.get("p12et","redsysData/eeff"+ finantialOrgID +"/DS_MERCHANT_MERCHANTCODE"));
			api.setParameter("DS_MERCHANT_CURRENCY",XMLProperties.get("p12et","redsysData/eeff"+ finantialOrgID +"/DS_MERCHANT_CURRENCY"));
			api.setParameter("DS_MERCHANT_TRANSACTIONTYPE",XMLProperties.get("p12et","redsysData/eeff"+ finantialOrgID +"/DS_MERCHANT_TRANSACTIONTYPE"));
			api.setParameter("DS_MERCHANT_TERMINAL",XMLProperties.get("p12et","redsysData/eeff"+ finantialOrgID +"/DS_MERCHANT_TERMINAL"));
			api.setParameter("DS_MERCHANT_PERSOCODE",XMLProperties.get("p12et","redsysData/eeff"+ finantialOrgID +"/DS_MERCHANT_PERSOCODE"));
			api.setParameter("DS_MERCHANT_PRODUCTDESCRIPTION",merchantProductDescription);
			
			// La referencia solo se envía si así está configurado
			if (XMLProperties.getBoolean("p12et","redsysData/SEND_TAX_REFERENCE")) {
				api.setParameter("DS_MERCHANT_TAX_REFERENCE",merchantTaxReference);
			}
			// URLs de vuelta: las derivadas de la recibida o, si no hay, las configuradas
			if (urlVuelta!=null && !"".equals(urlVuelta)) {
				api.setParameter("DS_MERCHANT_URLOK",urlVuelta);
				// Cambiamos la URL de KO
				if (urlVuelta.contains("?")) {
				    api.setParameter("DS_MERCHANT_URLKO",urlVuelta + "&paymentFailed=true");
				}
				else {
				    api.setParameter("DS_MERCHANT_URLKO",urlVuelta + "?paymentFailed=true");
				}
			}
			else {
				api.setParameter("DS_MERCHANT_URLOK",XMLProperties.get("p12et","urls/urlHost") + XMLProperties.get("p12et","urls/urlRedsysPaymentComplete") + "?p12iIdioma=" + p12Lang + "&p12iOidsPago=" + paymentID + "&module=IU");
				// The fallback KO page carries only paymentFailed=true, with no payment id or
				// language, unlike the OK page above.
				api.setParameter("DS_MERCHANT_URLKO",XMLProperties.get("p12et","urls/urlHost") + XMLProperties.get("p12et","urls/urlRedsysPaymentComplete") + "?paymentFailed=true");
			}
			
			// La url del servlet de BIZUM
			String merchantURL = XMLProperties.get("p12et","urls/urlHost") + XMLProperties.get("p12et","urls/urlBizumServlet") + "?function=paymentComplete&p12iOidsPago=" + paymentID + "&finantialOrgID=" + finantialOrgID;
			// Notifications go to the Bizum servlet path but use the same query layout as the card
			// form, so the handler receives the payment and organisation ids.
			api.setParameter("DS_MERCHANT_MERCHANTURL",merchantURL);
			api.setParameter("DS_MERCHANT_CONSUMERLANGUAGE",lang);
			// Bizum
			api.setParameter("DS_MERCHANT_PAYMETHODS","z");
			
			// As in the card form, parameters and signature are produced only after every
			// setParameter, including the Bizum pay-method setting, so all of them are signed.
			String params = api.createMerchantParameters(); 
			String signature = api.createMerchantSignature(XMLProperties.get("p12et","redsysData/moduleKey"));
			
			JSONObject paymentDataForRedsys = new JSONObject();
			paymentDataForRedsys.put("ERROR",false);
			paymentDataForRedsys.put("Ds_SignatureVersion",XMLProperties.get("p12et","redsysData/Ds_SignatureVersion"));
			paymentDataForRedsys.put("Ds_MerchantParameters",params);
			paymentDataForRedsys.put("Ds_Signature",signature);
			return paymentDataForRedsys;
		} catch (UnsupportedEncodingException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (InvalidKeyException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (NoSuchAlgorithmException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (IllegalStateException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (NoSuchPaddingException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (InvalidAlgorithmParameterException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (IllegalBlockSizeException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		} catch (BadPaddingException e) {
			JSONObject paymentDataForRedsysERROR = new JSONObject();
			paymentDataForRedsysERROR.put("ERROR",true);
			paymentDataForRedsysERROR.put("ERROR_Cause",e.getLocalizedMessage());
			e.printStackTrace();
			return paymentDataForRedsysERROR;
		}
	}
	
	
}
