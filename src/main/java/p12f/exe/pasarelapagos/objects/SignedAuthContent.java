/*
 * Holds the signature text that goes with a BaseAuthContent inside SignedAuth.
 */
package p12f.exe.pasarelapagos.objects;

public class SignedAuthContent {
	public String signature;
}
