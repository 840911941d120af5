/*
 * Renders the summary for the first payment in the map's iteration order, defaulting the language
 * to Spanish, by delegating to SummaryMobileComposer.
 */
package p12e.exe.pasarelapagos.html.helpers.mobile;

import java.util.Iterator;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;

public class ResumenPagoMobileComposer 
{

    public static String composeResumenPagoMobile(PaymentData paymentData, String idioma)
    {
    	String lang = idioma;
    	if (lang == null) lang = "es";
    	
        Iterator it = paymentData.pagos.keySet().iterator();
        Pago pago = paymentData.pagos.get(it.next());

        return SummaryMobileComposer.composeSummaryMobile(pago, lang);
    }
}
