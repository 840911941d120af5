/*
 * Serializable reply carrying a finantialOrgCode and a timeStamp, both as text.
 */
package p12f.exe.pasarelapagos.objects;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class HolderCertResponse extends XMLSerializable {
	public String finantialOrgCode;
	public String timeStamp;
}
