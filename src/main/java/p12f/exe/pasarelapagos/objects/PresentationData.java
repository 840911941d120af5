/*
 * Presentation settings sent with a payment: only the language code idioma, such as "es".
 * getObject reads them back from XML.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class PresentationData extends XMLSerializable {
	public String idioma;

	public static PresentationData getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, PresentationData.class);
	}
}
