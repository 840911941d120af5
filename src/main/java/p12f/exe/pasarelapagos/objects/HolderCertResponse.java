package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class HolderCertResponse extends XMLSerializable {
	public String finantialOrgCode;
	public String timeStamp;

	public static HolderCertResponse getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, HolderCertResponse.class);
	}
}
