package p12f.exe.pasarelapagos.paymentrequest;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class BackendData extends XMLSerializable {
	public String value;

	public static BackendData getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, BackendData.class);
	}
}
