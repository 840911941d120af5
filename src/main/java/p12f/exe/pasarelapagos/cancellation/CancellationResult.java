/*
 * Outcome of a cancellation sent to the gateway: the payment id, the CancellationData it answers
 * and the resulting Estado. getObject reads it back from XML.
 */
package p12f.exe.pasarelapagos.cancellation;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;
import p12f.exe.pasarelapagos.objects.Estado;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class CancellationResult extends XMLSerializable {
	public String id;
	public CancellationData cancellationData;
	public Estado estado;

	public static CancellationResult getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, CancellationResult.class);
	}
}
