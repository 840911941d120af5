/*
 * An extra data item of a payment: an id paired with a value.
 */
package p12f.exe.pasarelapagos.objects;

public class DatoAdicional {
	public String id;
	public String valor;
}
