package p12e.exe.pasarelapagos.html.helpers;

import com.ejie.r01f.xmlproperties.XMLLiterals;

import java.util.Iterator;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PresentationData;

/**
 * Compone el bloque de confirmacion
 *
 */
public class ConfirmacionComposer {
	/**
	 * Compone bloque de confirmacion
	 * @param paymentData
	 * @param paymentResult
	 * @param presentationData
	 * @return
	 */
	public static String composeConfirmacion(final PaymentData paymentData,final PaymentResult paymentResult,final PresentationData presentationData) {
	
		// Delega con los valores por defecto
		return ConfirmacionComposer.composeConfirmacion(paymentData,paymentResult,presentationData,true,true);
    }
	/**
	 * This overload leaves popup as true. The three-argument overload also sets verMas to true.
	 */
	public static String composeConfirmacion(final PaymentData paymentData,final PaymentResult paymentResult,final PresentationData presentationData,final boolean verMas) {
		
		// Delega con los valores por defecto
		return ConfirmacionComposer.composeConfirmacion(paymentData,paymentResult,presentationData,verMas,true);
    }

	/**
	 * Compone bloque de confirmacion
	 * @param paymentData
	 * @param paymentResult
	 * @param presentationData
	 * @param verMas
	 * @param popup
	 * @return
	 */
	public static String composeConfirmacion(final PaymentData paymentData,PaymentResult paymentResult,final PresentationData presentationData,final boolean verMas,final boolean popup) {
		// Valor por defecto
		String lang = presentationData.idioma;
		// Only null falls back to "es". Any other value goes to XMLLiterals unchanged.
		if (lang==null) {
			lang = "es";
		}			
        XMLLiterals xmlLiterals = new XMLLiterals("p12et",lang);		
		
        // Obtiene los pagos agrupados por estado
		PaymentData pagados = new PaymentData();
		PaymentData pagadosNoConfirmados = new PaymentData();
		PaymentData noPagados = new PaymentData();
		// Each state entry is matched to a payment by its id. A state whose id has no payment in
		// paymentData is dropped, and a payment with no state entry never appears.
		Iterator iter = paymentResult.paymentStateDatas.keySet().iterator();
		while (iter.hasNext()) {
			// Obtiene el PaymentStateData
			PaymentStateData paymentStateData = paymentResult.paymentStateDatas.get(iter.next());
			
			// Obtiene el pago
			Pago pago = paymentData.pagos.get(paymentStateData.id);
			
			// Inserta el pago si lo encuentra
			if (pago!=null) {
				// Solo aquellos con estado 04, sino es que no lo ha pagado
				if ("04".equals(paymentStateData.estado.codigo)) {
					// Only code "04" counts as paid, and estado must be non-null. Entries are
					// keyed by pago.id, so repeated states for one payment collapse to a single
					// entry in each group.
					pagados.pagos.put(pago.id,pago);
				} else {
					// Ninguno mas lo consideramos no pagado.
					noPagados.pagos.put(pago.id,pago);
				}
			}
		}

		// Sections go in a fixed order: paid, then unconfirmed, then unpaid. An empty group adds
		// no header, so when nothing matches the result is an empty string.
		StringBuffer codigoHTML = new StringBuffer();
		// Pagados y confirmados
		if (pagados.pagos.size()>0) {
			codigoHTML.append("<div class='p12cabecerapagados'>"+xmlLiterals.get("introduccionPagos/cabeceras/pagados")+"</div>");
			// The raw idioma is passed on, which may be null, not the defaulted lang.
			codigoHTML.append(ListaPagosComposer.composeListaPagos(pagados,paymentResult,presentationData.idioma,verMas,popup));
		}
		// Pagados NO confirmados
		if (pagadosNoConfirmados.pagos.size()>0) {
			codigoHTML.append("<div class='p12cabecerapagadosNoConfirmados'>"+xmlLiterals.get("introduccionPagos/cabeceras/pagadosNoConfirmados")+"</div>");
			codigoHTML.append(ListaPagosComposer.composeListaPagos(pagadosNoConfirmados,paymentResult,presentationData.idioma,verMas,popup,xmlLiterals.get("introduccionPagos/cabeceras/pagadosNoConfirmadosMsg")));
		}
		// No pagados
		if (noPagados.pagos.size()>0) {
			codigoHTML.append("<div class='p12cabeceranopagados'>"+xmlLiterals.get("introduccionPagos/cabeceras/noPagados")+"</div>");
			codigoHTML.append(ListaPagosComposer.composeListaPagos(noPagados,paymentResult,presentationData.idioma,verMas,popup));
		}

		return codigoHTML.toString();

		
	}
}
