package p12f.exe.pasarelapagos.utils;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.PureJavaReflectionProvider;
import com.thoughtworks.xstream.io.xml.CompactWriter;

import java.io.StringWriter;

/**
 * Base de los objetos que viajan como XML: toXML() en una sola linea y getObject(xml) en cada clase.
 * Al leer se ejecuta el constructor, de modo que los valores iniciales de los campos se mantienen.
 */
public abstract class XMLSerializable {

	private static final XStream XSTREAM = new XStream(new PureJavaReflectionProvider());
	static {
		XSTREAM.allowTypesByWildcard(new String[] {"p12f.**"});
	}

	public String toXML() throws XOMarshallerException {
		try {
			StringWriter writer = new StringWriter();
			XSTREAM.marshal(this, new CompactWriter(writer));
			return writer.toString();
		} catch (RuntimeException e) {
			throw new XOMarshallerException("No se ha podido generar el XML de " + getClass().getName(), e);
		}
	}

	protected static <T> T fromXML(final String xml, final Class<T> type) throws XOMarshallerException {
		try {
			return type.cast(XSTREAM.fromXML(xml));
		} catch (RuntimeException e) {
			throw new XOMarshallerException("No se ha podido leer el XML como " + type.getName(), e);
		}
	}
}
