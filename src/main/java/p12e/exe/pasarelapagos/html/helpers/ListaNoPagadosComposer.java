/*
 * Selects the payments whose state code is not "04" and renders them through
 * ListaPagosComposer.composeListaPagos in the presentation language. It walks the state entries of
 * paymentResult, looks up each entry's payment by id in paymentData and copies the matches into a
 * new PaymentData. The shorter overloads pass true for verMas and for popup.
 */
package p12e.exe.pasarelapagos.html.helpers;

import java.util.Iterator;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PresentationData;

public class ListaNoPagadosComposer {
	// ---------------------------------------------------------------------------------------------
	//	Método:	composeListaNoPagados
	// ---------------------------------------------------------------------------------------------
	
	public static String composeListaNoPagados(PaymentData paymentData, PaymentResult paymentResult, PresentationData presentationData) {
		return ListaNoPagadosComposer.composeListaNoPagados(paymentData,paymentResult,presentationData,true,true);
	}
	
	// ---------------------------------------------------------------------------------------------
	//	Método:	composeListaNoPagados
	// ---------------------------------------------------------------------------------------------
	
	public static String composeListaNoPagados(PaymentData paymentData, PaymentResult paymentResult, PresentationData presentationData, boolean verMas) {
		return ListaNoPagadosComposer.composeListaNoPagados(paymentData,paymentResult,presentationData,verMas,true);
	}
	
	// ---------------------------------------------------------------------------------------------
	//	Método:	composeListaNoPagados
	// ---------------------------------------------------------------------------------------------
	
	public static String composeListaNoPagados(PaymentData paymentData, PaymentResult paymentResult, PresentationData presentationData, boolean verMas, boolean popup) {
		String codigoHTML = "";

		// Se crea una payment data con aquellos que no tienen estado pagado.
		
		PaymentData noPagados = new PaymentData();
		
		Iterator iter = paymentResult.paymentStateDatas.keySet().iterator();
		while (iter.hasNext()) {
			// A payment with no state entry never appears, and a state entry whose id has no
			// payment in paymentData is dropped by the null check.
			PaymentStateData paymentStateData = paymentResult.paymentStateDatas.get(iter.next());
			Pago pago = paymentData.pagos.get(paymentStateData.id);
			
			if (pago != null && !paymentStateData.estado.codigo.equals("04")) {
				// Entries are keyed by pago.id, so two state entries naming the same payment add
				// it once.
				noPagados.pagos.put(pago.id,pago);
			}
		}
		
		// Se composa la lista de no pagados.
		
		if (noPagados.pagos.size() > 0) {
			// With no unpaid payments the method returns an empty string and does not call the
			// list composer.
			codigoHTML = codigoHTML + ListaPagosComposer.composeListaPagos(noPagados,paymentResult,presentationData.idioma,verMas,popup);
		}
		
		return codigoHTML;
	}

}
