/*
 * A payment period: identifier, amount, end date and an active flag that Pago.getImporte checks.
 */
package p12f.exe.pasarelapagos.objects;

public class PeriodoPago {
	public String identificacion;
	public long importe;
	public String fechaFin;
	public boolean activo;
}
