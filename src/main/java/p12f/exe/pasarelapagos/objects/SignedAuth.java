/*
 * An authorisation made of a base document and its signature content, sent with account payment
 * validation. getObject reads it back from XML.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class SignedAuth extends XMLSerializable {
	public BaseAuthContent baseAuthContent;
	public SignedAuthContent signedAuthContent;

	public static SignedAuth getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, SignedAuth.class);
	}
}
