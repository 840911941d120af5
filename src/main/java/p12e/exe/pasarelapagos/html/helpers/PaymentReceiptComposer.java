package p12e.exe.pasarelapagos.html.helpers;

import com.ejie.r01f.xmlproperties.XMLProperties;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;

/**
 * Genera un justificante de pago en formato HTML
 *
 */
public class PaymentReceiptComposer {
	
	/**
	 * Defaults to no signature and to the back URL from the "urls/urlBackDefault" property.
	 */
	public static String composePaymentReceipt(final PaymentData paymentData,
											   final PaymentResult paymentResult,
											   final String language,
											   final String  urlFinantialOrgLogo){
		
		return composePaymentReceipt(paymentData,paymentResult,language,urlFinantialOrgLogo,
								     false,
								     XMLProperties.get("p12et","urls/urlBackDefault"));		
		
	}
	
	/**
	 * Same as above, but the caller gives the signature flag.
	 */
	public static String composePaymentReceipt(final PaymentData paymentData, 
											   final PaymentResult paymentResult,
											   final String language,
											   final String urlFinantialOrgLogo,
											   final boolean hasSign){		

		return composePaymentReceipt(paymentData,paymentResult,language,urlFinantialOrgLogo,
				    				 hasSign,
									 XMLProperties.get("p12et","urls/urlBackDefault"));		
	}			
	
	/**
	 * composePaymentReceipt
	 * 
	 * @param payment					-> El pago cuyo justificante se quiere pintar
	 * @param paymentStateData  		-> El resultado del pago
	 * @param language      			-> Idioma del justificante
	 * @param hasSign       			-> true si el justificante hay que firmarlo
	 */
	public static String composePaymentReceipt(final Pago payment, 
											   final PaymentStateData paymentStateData,
											   final String language,
											   final boolean hasSign){			
		
		// Recogemos el resultado del pago en un objeto PaymentResult
		PaymentResult paymentResult = new PaymentResult();
		// Wraps the single payment and its state in one-entry containers keyed by their own ids.
		// The logo URL is passed empty.
		paymentResult.paymentStateDatas.put(paymentStateData.id, paymentStateData);
		
		// Recogemos el pago en un objeto PaymentData
		PaymentData paymentData = new PaymentData();
		paymentData.pagos.put(payment.id, payment);
		
		// Llamamos a la función principal para componer el justificante de pago en formato HTML
		return composePaymentReceipt(paymentData,paymentResult,language,"",
									 hasSign,
									 XMLProperties.get("p12et","urls/urlBackDefault"));
	}	
	
	/**
	 * Emits one script call, loadPaymentReceipt(json, logo, receiptUrl, backUrl, language), with
	 * every argument in double quotes. The JSON's backslashes are doubled and its quotes escaped, and
	 * "</" in it becomes "<\/" so the data cannot close the script element.
	 */
	public static String composePaymentReceipt(final PaymentData paymentData, 
											   final PaymentResult paymentResult,
											   final String language,
											   final String  urlFinantialOrgLogo,
											   final boolean hasSign,
											   final String backURL){		

		StringBuffer htmlCode = new StringBuffer();
		
		// Generamos la cadena JSON con todos los datos del recibo que necesita el Javascript para
		// pintar el justificante de pago
		String jsonArray = JSONPaymentComposer.composeJSONPaymentForReceipt(paymentData,
																			paymentResult,
																			language,
																			hasSign);

		// Preparamos donde va a redireccionar la pasarela a la página utilizadora 
		String finalBackURL = backURL;
		// A null or empty backURL, including an empty "urls/urlBackDefault" property, falls back
		// to the fixed default.
		if (finalBackURL==null || "".equals(finalBackURL)){
			finalBackURL = "https://www.pasarela.example/y22-pay/es/p12uiPaymentWar/p12uiRPCDispatcherServlet?isPaymentDone=true";
		}
		
		// Preparamos la URL para pintar el justificante
		String urlJustificante = XMLProperties.get("p12et","urls/urlJustificante"); 
		// The receipt page property follows the same null-or-empty fallback.
		if (urlJustificante==null || "".equals(urlJustificante)){
			urlJustificante = "https://www.pasarela.example/p12uiPaymentWar/p12uiInvoiceGeneratorServlet";
		}		
		
		// Generamos el html con el script llamando a la función que generará el justificante.
		// Las cadenas van entrecomilladas con ", por lo que las \ del parámetro jsonArray
		// se doblan y sus " se cambian por \".
		htmlCode.append("<script>loadPaymentReceipt(\"" + 
				        jsonArray.replace("\\", "\\\\").replace("\"", "\\\"").replace("</", "<\\/") + 
				        "\",\""+escapeJs(urlFinantialOrgLogo)+"\",\"" + urlJustificante +  "\""+
				        ",\""+ escapeJs(finalBackURL) +"\",\"" + escapeJs(language) +"\");</script>");		
		
		return htmlCode.toString();
	}		
	
	private static String escapeJs(final String value) {
		if (value == null) return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}

}
