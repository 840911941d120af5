/*
 * The gateway's verdict on validated data: a boolean outcome, the Pago concerned and messages by
 * key. The tests read it from a reply's returnValue.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.util.LinkedHashMap;
import java.util.Map;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class ValidationResult extends XMLSerializable {
	public boolean resultado;
	public Pago pago;
	public Map<String,Mensaje> mensajes = new LinkedHashMap<String,Mensaje>();

	public static ValidationResult getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, ValidationResult.class);
	}
}
