/*
 * Outcome of a gateway operation: an OK flag, a numeric code, the returned text and messages by
 * key.
 */
package p12f.exe.pasarelapagos.objects;

import java.util.LinkedHashMap;
import java.util.Map;

public class Resultado {
	public boolean resultadoOK;
	public int returnCode;
	public String returnValue;
	public Map<String,Mensaje> mensajes = new LinkedHashMap<String,Mensaje>();
}
