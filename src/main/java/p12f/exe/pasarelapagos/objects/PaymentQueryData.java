/*
 * Query for a payment by csb or by nrc; the tests fill only one of the two per query.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class PaymentQueryData extends XMLSerializable {
	public String csb;
	public String nrc;

	public static PaymentQueryData getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, PaymentQueryData.class);
	}
}
