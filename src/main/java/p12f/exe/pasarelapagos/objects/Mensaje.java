package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;
import java.util.LinkedHashMap;
import java.util.Map;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class Mensaje extends XMLSerializable {
	public String id;
	public Map<String,String> texto = new LinkedHashMap<String,String>();

	public static Mensaje getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, Mensaje.class);
	}
}
