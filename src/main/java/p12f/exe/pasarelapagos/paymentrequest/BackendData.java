/*
 * Holds a single backend value; Estado keeps these by key.
 */
package p12f.exe.pasarelapagos.paymentrequest;

public class BackendData {
	public String value;
}
