/*
 * Names the module and function to run and carries its Parameters by name, in insertion order.
 */
package p12f.exe.pasarelapagos.objects;

import java.util.LinkedHashMap;
import java.util.Map;

public class OperationData {
	public String module;
	public String function;
	public Map<String,Parameter> parameters = new LinkedHashMap<String,Parameter>();
}
