package p12e.exe.holdercert.host.engine;

import p12f.exe.pasarelapagos.objects.HolderCertCertifiedDataList;
import p12f.exe.pasarelapagos.objects.HolderCertDataList;
import p12f.exe.pasarelapagos.objects.ProtocolData;

/**
 * 
 * Interfaz de implementación del motor de certificación HolderCert
 * 
 * <p>
 * Esta interfaz ha de ser implementada por el Organismo Financiero Emisor. 
 * 
 *
 */
public interface HostCertificationEnginePerformerInterface
{
	/**
	 * Establece los datos a utilizar para la ejecución de esta función.
	 * 
	 * @param data
	 * @param protocol
	 */
	public void setData(HolderCertDataList data, ProtocolData protocol ); 
	
	/**
	 * Ejecuta la certificación de los datos establecidos.
	 *
	 * @return Listado de datos certificados
	 */	
	public HolderCertCertifiedDataList performCertification () throws Exception; 
}
