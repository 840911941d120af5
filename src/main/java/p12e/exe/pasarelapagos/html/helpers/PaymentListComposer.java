package p12e.exe.pasarelapagos.html.helpers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import p12f.exe.pasarelapagos.objects.Mensaje;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;

/**
 * Genera el script que carga una lista de recibos en formato JSON
 *
 */
public class PaymentListComposer {
	
	/**
	 * Without results, the output is the list for choosing which receipts to pay.
	 */
	public static String composePaymentList(final PaymentData paymentData,
										    final String language){
		
		return _composePaymentList(paymentData,null,language);							
	}
	
	
	
	public static String composePaymentList(final PaymentData paymentData,
										    final PaymentResult paymentResult,
											final String language){
		
		return _composePaymentList(paymentData,paymentResult,language);							
	}
	
	/**
	 * Emits one script call, loadPaymentList(list1, list2, paidFlag, language). Without results,
	 * the first list holds every payment, the second is '[]' and the flag is false. With results,
	 * they hold the paid and unpaid payments and the flag is true. The JSON's backslashes are doubled
	 * and its apostrophes escaped, and every "</" in it becomes "<\/" so the data cannot close the
	 * script element.
	 */
	private static String _composePaymentList(final PaymentData paymentData,
										      final PaymentResult paymentResult,
											  final String language){		
	
		StringBuffer htmlCode = new StringBuffer();
		
		if (paymentResult == null) {
			
			// Si no tenemos los resultados, la lista es para elegir a quien pagar
		
			// Generamos la cadena JSON con la lista de pagos
			String jsonArray = 
					JSONPaymentComposer.composeJSONPaymentArray(paymentData,language,null);
			
			// Generamos el html con el script llamando a la función que creará el formulario con los recibos.
			// El segundo parámetro se pone vacío y el tercero es el flag que indica si la lista
			// es de recibos ya pagados.
			htmlCode.append("<script>loadPaymentList('"+
					        jsonArray.replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/") + "','[]',false,'"+escapeJs(language)+"');</script>");
					        		
		} else {
			
			// Hay que saber que pagos son los aceptados y cuales los rechazados
		
			PaymentData pagados = new PaymentData();
			PaymentData noPagados = new PaymentData();
			
			// Metemos en un mapa los mensajes de cada pago
			Map<String,Map<String,Mensaje>> messageMap = new HashMap<String,Map<String,Mensaje>>();
			
			// Recorremos los resultados de pagos para saber cuales están pagados y cuales no 
			Iterator<String> iter = paymentResult.paymentStateDatas.keySet().iterator();
			// Results with no matching payment in paymentData are skipped. Payments with no result
			// appear in neither list.
			while (iter.hasNext()) {
				
				// Obtenemos el resultado del pago
				PaymentStateData paymentStateData = paymentResult.paymentStateDatas.get(iter.next());
				
				if (paymentStateData != null) {
					
					// Si el recibo tiene mensajes, los metemos en el mapa
					if (paymentStateData.estado != null &&
						paymentStateData.estado.mensajes != null &&
						!paymentStateData.estado.mensajes.isEmpty()) {
						
						// Messages are keyed by the state's id, and the same map goes to both JSON
						// arrays.
						messageMap.put(paymentStateData.id,paymentStateData.estado.mensajes);						
					}
					
					// Obtenemos el pago 
					Pago pago = paymentData.pagos.get(paymentStateData.id);
					if (pago != null) {
										
						// Only code "04" counts as paid. Any other code, including null, puts the
						// payment among the unpaid.
						if ("04".equals(paymentStateData.estado.codigo)){
							// Está integrado por lo que está pagado
							pagados.pagos.put(pago.id,pago);							
						} else {
							// No está integrado por lo que no está pagado
							noPagados.pagos.put(pago.id,pago);
						}
						
					}
				}
			}
			
			
			// Construimos la lista de recibos pagados y no pagados en formato JSON
			String jsonArrayPaid = "[]";
			// Empty groups stay as the literal "[]" without calling the JSON composer.
			String jsonArrayNotPaid = "[]";
					
			if (pagados.pagos.size() > 0){
				jsonArrayPaid = JSONPaymentComposer.composeJSONPaymentArray(pagados,language,messageMap);
			} 			
			
			if (noPagados.pagos.size() > 0) {
				jsonArrayNotPaid = JSONPaymentComposer.composeJSONPaymentArray(noPagados,language,messageMap);
			} 			
			
			// Generamos el html con el script llamando a la función que creará el formulario con los recibos.
			// El tercer parámetro es el flag que indica si la lista es de recibos ya pagados.
			htmlCode.append("<script>loadPaymentList('"+
			        		 jsonArrayPaid.replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/") + "','"+ jsonArrayNotPaid.replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/") +"',true,'"+
					         escapeJs(language)+"');</script>");
		}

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
