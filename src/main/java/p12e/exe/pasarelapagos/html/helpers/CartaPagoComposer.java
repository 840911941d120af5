package p12e.exe.pasarelapagos.html.helpers;

import p12f.exe.pasarelapagos.objects.Pago;

public class CartaPagoComposer {

	/**
	 * Compone la carta de pago partiendo de un "Pago"
	 * @param pago
	 * @return
	 */
	public static String composeCartaPago(Pago pago) {
		
		String codigoHTML="";
		
		codigoHTML+="<!-- Comienza la Carta de Pago -->\n";
		
		// The CPR block is written first and the CSB block after it. pago.datosPago must be
		// non-null here.
		codigoHTML+=CPRComposer.composeCPR(pago.datosPago.cpr);
		codigoHTML+=CSBComposer.composeCSB(pago);
		
		codigoHTML+="<!-- Fin de la Carta de Pago -->\n";
		
		return codigoHTML;
	}
	
	
}
