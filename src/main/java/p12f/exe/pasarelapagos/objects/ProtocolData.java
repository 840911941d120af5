/*
 * Protocol data passed with every gateway call; declares no fields and only adds reading back from
 * XML.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class ProtocolData extends XMLSerializable {
	public static ProtocolData getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, ProtocolData.class);
	}
}
