/*
 * One line item of a payment: descriptions per language key, amounts, units and a VAT flag.
 */
package p12f.exe.pasarelapagos.objects;

import java.util.LinkedHashMap;
import java.util.Map;

public class Concepto {
	public Map<String,String> descripcion = new LinkedHashMap<String,String>();
	public long importe;
	public long baseImponible;
	public long importeIVA;
	public int unidades;
	public boolean tieneIVARepercutido;
}
