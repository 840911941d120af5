package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class DatoAdicional extends XMLSerializable {
	public String id;
	public String valor;

	public static DatoAdicional getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, DatoAdicional.class);
	}
}
