/*
 * An image reference: its url and alt text per language key.
 */
package p12f.exe.pasarelapagos.objects;

import java.util.LinkedHashMap;
import java.util.Map;

public class Imagen {
	public String url;
	public Map<String,String> alt = new LinkedHashMap<String,String>();
}
