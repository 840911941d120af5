/*
 * A named argument of a gateway operation; value holds text, often an object's XML.
 */
package p12f.exe.pasarelapagos.objects;

public class Parameter {
	public String name;
	public String value;
}
