/*
 * Builds the mobile HTML fragment that reports whether a payment went through. It reads the first
 * state entry of the payment result and treats the state code "04" as paid. That entry's id
 * selects the matching Pago from the payment data. When a Pago is found, it emits a banner and a
 * coloured box chosen by the paid flag, then embeds the summary built by SummaryMobileComposer;
 * otherwise it returns an empty string.
 */
package p12e.exe.pasarelapagos.html.helpers.mobile;

import com.ejie.r01f.xmlproperties.XMLLiterals;

import java.util.Iterator;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PresentationData;

public class ConfirmacionMobileComposer 
{
	public static String composeConfirmacionMobile(final PaymentData paymentData,
												   final PaymentResult paymentResult,
												   final PresentationData presentationData)
	{
		// Defaults to Spanish, so the literal lookups and the summary's per-language name and
		// description lookups always get a language code.
		String lang = presentationData.idioma;
		if (lang == null) lang = "es";
		
		XMLLiterals xmlLiterals = new XMLLiterals("p12et", lang);
		Pago pago = null;
		
		boolean pagado = false;
		if(paymentResult != null && paymentResult.paymentStateDatas != null && !paymentResult.paymentStateDatas.isEmpty())
		{
			// Only the first entry, in the map's iteration order, is examined; any further payment
			// states are ignored.
			Iterator iter = paymentResult.paymentStateDatas.keySet().iterator();
			PaymentStateData paymentStateData = paymentResult.paymentStateDatas.get(iter.next());
			if(paymentStateData != null && paymentStateData.estado != null && "04".equals(paymentStateData.estado.codigo))
			{
				pagado = true;
			}
			if(paymentData != null && paymentData.pagos != null && !paymentData.pagos.isEmpty())
			{
				// The state's id is the key into pagos, so both maps must share payment
				// identifiers; a key with no entry leaves pago null and the method returns an
				// empty string.
				pago = paymentData.pagos.get(paymentStateData.id);
			}
		}
				
		StringBuffer sbCodigoHTML = new StringBuffer();
		if(pago != null)
		{
			if (pagado)
			{
				sbCodigoHTML.append("<div id='ui-bar-test1' class='ui-bar ui-bar-b' style='background:#033806; margin-top:0.3em; margin-bottom:1em; padding:0.6em 0.8em'><span><h3>"
									+ xmlLiterals.get("mobile/entidadFinanciera/resultadoPago/reciboPagado") 
									+ "</h3></span></div>\n");
				
				sbCodigoHTML.append("<div id='ui-bar-test2' class='ui-bar ui-bar-a ui-corner-all' style='background:#DBF9DA'>\n");
			}
			else
			{
				sbCodigoHTML.append("<div id='ui-bar-test1' class='ui-bar ui-bar-b' style='background:#70040D; margin-top:0.3em; margin-bottom:1em; padding:0.6em 0.8em'><span><h3>"
									+ xmlLiterals.get("mobile/entidadFinanciera/resultadoPago/reciboNoPagado") 
									+ "</h3></span></div>\n");
				
				sbCodigoHTML.append("<div id='ui-bar-test2' class='ui-bar ui-bar-a ui-corner-all' style='background:#FBE8E9'>\n");
			}
			
			sbCodigoHTML.append("<h4>" + xmlLiterals.get("mobile/entidadFinanciera/resultadoPago/datosRecibo") + "</h4>\n");
			
			sbCodigoHTML.append(SummaryMobileComposer.composeSummaryMobile(pago, lang));
			
			// Closes the box opened in whichever branch ran above, so each branch must open
			// exactly one div there.
			sbCodigoHTML.append("</div>\n");			
		}
		
		return sbCodigoHTML.toString();
	}
	
	
}
