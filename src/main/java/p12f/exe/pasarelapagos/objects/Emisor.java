/*
 * Issuer of a payment: its name per language key and an entidadTesorera value.
 */
package p12f.exe.pasarelapagos.objects;

import java.util.LinkedHashMap;
import java.util.Map;

public class Emisor {
	public Map<String,String> nombre = new LinkedHashMap<String,String>();
	public String entidadTesorera;
}
