/*
 * Payment identification codes and reference, plus the payment periods keyed by name; insertion
 * order decides which active period Pago.getImporte picks.
 */
package p12f.exe.pasarelapagos.objects;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatosPago {
	public String cpr;
	public String formato;
	public String emisor;
	public String referencia;
	public String numeroJustificante;
	public String tipo;
	public Map<String,PeriodoPago> periodosPago = new LinkedHashMap<String,PeriodoPago>();
}
