/*
 * Account details sent with an account payment validation; declares no fields, only reading back
 * from XML.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class AccountData extends XMLSerializable {
	public static AccountData getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, AccountData.class);
	}
}
