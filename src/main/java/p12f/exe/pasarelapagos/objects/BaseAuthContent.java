/*
 * Holds the authorisation document text that travels beside the signature in SignedAuth.
 */
package p12f.exe.pasarelapagos.objects;

public class BaseAuthContent {
	public String document;
}
