package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;
import java.util.LinkedHashMap;
import java.util.Map;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class Imagen extends XMLSerializable {
	public String url;
	public Map<String,String> alt = new LinkedHashMap<String,String>();

	public static Imagen getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, Imagen.class);
	}
}
