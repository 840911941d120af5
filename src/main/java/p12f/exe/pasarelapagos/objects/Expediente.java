/*
 * Case record of a payment: its codigo and the Tercero it concerns.
 */
package p12f.exe.pasarelapagos.objects;

public class Expediente {
	public String codigo;
	public Tercero tercero;
}
