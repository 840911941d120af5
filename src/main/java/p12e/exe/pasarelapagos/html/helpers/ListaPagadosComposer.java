/*
 * Selects the payments whose state code equals "04" and renders them through
 * ListaPagosComposer.composeListaPagos in the presentation language, as the complement of the
 * unpaid list. It walks the state entries of paymentResult, looks up each entry's payment by id in
 * paymentData and copies the matches into a new PaymentData. The shorter overloads pass true for
 * verMas and for popup.
 */
package p12e.exe.pasarelapagos.html.helpers;

import java.util.Iterator;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PresentationData;

public class ListaPagadosComposer {
	
	// ---------------------------------------------------------------------------------------------
	//	Método:	composeListaPagados
	// ---------------------------------------------------------------------------------------------
	public static String composeListaPagados(PaymentData paymentData, PaymentResult paymentResult, PresentationData presentationData) {
		return ListaPagadosComposer.composeListaPagados(paymentData,paymentResult,presentationData,true,true);
	}
	
	// ---------------------------------------------------------------------------------------------
	//	Método:	composeListaPagados
	// ---------------------------------------------------------------------------------------------
	public static String composeListaPagados(PaymentData paymentData, PaymentResult paymentResult, PresentationData presentationData, boolean verMas) {
		return ListaPagadosComposer.composeListaPagados(paymentData,paymentResult,presentationData,verMas,true);
	}
	
	// ---------------------------------------------------------------------------------------------
	//	Método:	composeListaPagados
	// ---------------------------------------------------------------------------------------------
	public static String composeListaPagados(PaymentData paymentData, PaymentResult paymentResult, PresentationData presentationData, boolean verMas, boolean popup) {
		String codigoHTML = "";

		// Se crea una payment data con aquellos que tienen estado pagado.
		
		PaymentData pagados = new PaymentData();
		
		Iterator iter = paymentResult.paymentStateDatas.keySet().iterator();
		while (iter.hasNext()) {
			// A payment with no state entry never appears, and a state entry whose id has no
			// payment in paymentData is dropped by the null check.
			PaymentStateData paymentStateData = paymentResult.paymentStateDatas.get(iter.next());
			Pago pago = paymentData.pagos.get(paymentStateData.id);
			
			if (pago != null && paymentStateData.estado.codigo.equals("04")) {
				// Entries are keyed by pago.id, so two state entries naming the same payment add
				// it once.
				pagados.pagos.put(pago.id,pago);
			}
		}
		
		// Se composa la lista de pagados.
		
		if (pagados.pagos.size() > 0) {
			// With no paid payments the method returns an empty string and does not call the list
			// composer.
			codigoHTML = codigoHTML + ListaPagosComposer.composeListaPagos(pagados,paymentResult,presentationData.idioma,verMas,popup);
		}
		
		return codigoHTML;
	}

}
