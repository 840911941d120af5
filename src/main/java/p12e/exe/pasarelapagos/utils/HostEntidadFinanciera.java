package p12e.exe.pasarelapagos.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Servicios web del host. SIMULADOS
 */
public class HostEntidadFinanciera {

	/**
	 * SIMULACION DEL SERVICIO WEB: siempre devuelve 0 (pago correcto).
	 */
	public static int transaccionPago(String cpr, String rafaga){
		return 0;
	}
	
	/**
	 * SIMULACION de la consulta por rafaga. Con baja probabilidad devuelve el pago
	 * como realizado ("04"), tomando el importe del codigo de pago cuando es posible;
	 * en otro caso lo devuelve como no realizado ("05").
	 * @param paymentCode
	 * @return datos del host simulados
	 */
	public static HostData consultarPorRafaga(String paymentCode){
		HostData hostData = new HostData();
		// round(random*100) gives 0 to 100, so aleat<=5 happens about 5.5% of the time (0 only for
		// draws below 0.5).
		int aleat = (int)Math.round(Math.random()*100);
		
		if (aleat<=5){
			//realizado
			String fechaPago = new SimpleDateFormat("ddMMyyHHmmss").format(new Date(System.currentTimeMillis()));
			hostData.estadoPago = "04";
			hostData.fechaPago = fechaPago.substring(0, 6);
			hostData.horaPago = fechaPago.substring(6);
			hostData.numeroOperacion = ""+System.currentTimeMillis();
			if (paymentCode != null){
				if (paymentCode.length()>=9){
					// Takes the seven characters before the last one. For "1234567890",
					// substring(2,9) gives "3456789". Leading zeros disappear, and a non-digit
					// throws NumberFormatException.
					hostData.importe = new Integer(paymentCode.substring(paymentCode.length()-8, paymentCode.length()-1))+"";
				}else {
					hostData.importe = aleat+"";
				}
			} else {
				hostData.importe = aleat+"";
			}
		}else{
			hostData.estadoPago = "05";
		}//fin else
		
		return hostData;
	}//fin consultarPorRafaga


	/**
	 * SIMULACION A IMPLEMENTAR
	 * @param nrc
	 * @return datos del host simulados
	 */
	public static HostData consultarPorNRC(String nrc) {
		HostData hostData = new HostData();
		int aleat = (int)Math.round(Math.random()*100);
		
		// About 30.5% "04". importe is then aleat, so 0 to 30.
		if (aleat<=30){
			//realizado
			String fechaPago = new SimpleDateFormat("ddMMyyHHmmss").format(new Date(System.currentTimeMillis()));
			hostData.estadoPago = "04";
			hostData.fechaPago = fechaPago.substring(0, 6);
			hostData.horaPago = fechaPago.substring(6);
			hostData.numeroOperacion = ""+System.currentTimeMillis();
			hostData.importe = aleat+"";
		}else{
			hostData.estadoPago = "05"; // NO REALIZADO
		}
		return hostData;
		
	}


	/**
	 * TODO CONSULTAR_POR_CODIGO SIMULADO
	 * @param numeroOperacion
	 * @return datos del host simulados
	 */
	public static HostData consultarPorCodigo(String numeroOperacion) {
		HostData hostData = new HostData();
		int aleat = (int)Math.round(Math.random()*100);
		
		// About 20.5% "04". The operation number passed in is returned unchanged.
		if (aleat<=20){
			//realizado
			String fechaPago = new SimpleDateFormat("ddMMyyHHmmss").format(new Date(System.currentTimeMillis()));
			hostData.estadoPago = "04";
			hostData.fechaPago = fechaPago.substring(0, 6);
			hostData.horaPago = fechaPago.substring(6);
			hostData.numeroOperacion = numeroOperacion;
			hostData.importe = aleat+"";
		}else{
			hostData.estadoPago = "05"; // NO REALIZADO
		}
		return hostData;
		
	}

	
	/**
	 * TODO CONSULTAR_POR_ID SIMULADO
	 * @param paymentId
	 * @return datos del host simulados
	 */
	public static HostData consultarPorId(String paymentId) {
		HostData hostData = new HostData();
		int aleat = (int)Math.round(Math.random()*100);
		
		if (aleat<=20){
			//realizado
			String fechaPago = new SimpleDateFormat("ddMMyyHHmmss").format(new Date(System.currentTimeMillis()));
			hostData.estadoPago = "04";
			hostData.fechaPago = fechaPago.substring(0, 6);
			hostData.horaPago = fechaPago.substring(6);
			hostData.numeroOperacion = ""+System.currentTimeMillis();
			hostData.importe = aleat+"";
		}else{
			hostData.estadoPago = "05"; // NO REALIZADO
		}
		return hostData;
	}

	
}
