package p12e.exe.pasarelapagos.utils;

/**
 * SIMULACION. Datos devueltos por un servicio web para la operatoria normal
 */
public class HostData {
	//MEMBERS
	public String estadoPago;
	public String numeroOperacion;
	/**
	 * Six characters each, the halves of a ddMMyyHHmmss stamp. Set only when estadoPago is "04".
	 */
	public String fechaPago;
	public String horaPago;
	public String importe;
	
	
}
