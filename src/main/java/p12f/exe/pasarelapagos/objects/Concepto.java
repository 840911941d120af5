package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;
import java.util.LinkedHashMap;
import java.util.Map;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class Concepto extends XMLSerializable {
	public Map<String,String> descripcion = new LinkedHashMap<String,String>();
	public long importe;
	public long baseImponible;
	public long importeIVA;
	public int unidades;
	public boolean tieneIVARepercutido;

	public static Concepto getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, Concepto.class);
	}
}
