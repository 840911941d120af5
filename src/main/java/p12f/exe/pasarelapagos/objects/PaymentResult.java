/*
 * Result sent to the gateway for one or more payments: a PaymentStateData per payment, keyed by
 * payment id in the tests and kept in insertion order. getObject reads it back from XML.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.util.LinkedHashMap;
import java.util.Map;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class PaymentResult extends XMLSerializable {
	public Map<String,PaymentStateData> paymentStateDatas = new LinkedHashMap<String,PaymentStateData>();

	public static PaymentResult getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, PaymentResult.class);
	}
}
