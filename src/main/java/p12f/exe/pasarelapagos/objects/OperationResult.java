/*
 * Envelope used in both directions with the gateway: a request fills operationData and a reply
 * fills resultado. Both start non-null, so callers can write into them directly.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class OperationResult extends XMLSerializable {
	public OperationData operationData = new OperationData();
	public Resultado resultado = new Resultado();

	public static OperationResult getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, OperationResult.class);
	}
}
