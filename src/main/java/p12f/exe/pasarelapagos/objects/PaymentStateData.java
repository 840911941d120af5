/*
 * Pairs a payment id and its DatosPago with the Estado it reached.
 */
package p12f.exe.pasarelapagos.objects;

public class PaymentStateData {
	public String id;
	public DatosPago datosPago;
	public Estado estado;
}
