/*
 * A message with an id and its text per language key.
 */
package p12f.exe.pasarelapagos.objects;

import java.util.LinkedHashMap;
import java.util.Map;

public class Mensaje {
	public String id;
	public Map<String,String> texto = new LinkedHashMap<String,String>();
}
