/*
 * Carries the nrc of a cancellation request; getObject rebuilds one from the XML that toXML
 * produces.
 */
package p12f.exe.pasarelapagos.cancellation;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class CancellationData extends XMLSerializable {
	public String nrc;

	public static CancellationData getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, CancellationData.class);
	}
}
