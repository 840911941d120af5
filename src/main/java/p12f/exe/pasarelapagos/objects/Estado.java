/*
 * State of a payment as reported back: code, nrc, payment date and time, entity and office. It
 * also holds messages and backend data keyed by id, both kept in insertion order.
 */
package p12f.exe.pasarelapagos.objects;

import java.util.LinkedHashMap;
import java.util.Map;

import p12f.exe.pasarelapagos.paymentrequest.BackendData;

public class Estado {
	public String codigo;
	public String nrc;
	public String fechaPago;
	public String horaPago;
	public String entidad;
	public String oficina;
	public Map<String,Mensaje> mensajes = new LinkedHashMap<String,Mensaje>();
	public Map<String,BackendData> backendDataMap = new LinkedHashMap<String,BackendData>();
}
