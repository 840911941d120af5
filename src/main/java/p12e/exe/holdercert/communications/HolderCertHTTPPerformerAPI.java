package p12e.exe.holdercert.communications;

import p12f.exe.pasarelapagos.objects.HolderCertCertifiedData;
import p12f.exe.pasarelapagos.objects.HolderCertCertifiedDataList;
import p12f.exe.pasarelapagos.objects.ProtocolData;

/**
 * 
 * Interface de la API de los métodos para envio de mensajes 
 * mediante paquete http. Es implementador por el OE para acompletar
 * la comunicación con la PP
 * 
 *
 */
public interface HolderCertHTTPPerformerAPI
{
	/**
	 * Single-item overload; the two below take a whole list.
	 */
	public void performHTTPHolderCertReturnResultAction (HolderCertCertifiedData data,
			ProtocolData protocolData);
	
	/**
	 * Same parameters as the Batch method below, so the two list variants can only be told apart
	 * by name.
	 */
	public void performHTTPHolderCertReturnResultAction (HolderCertCertifiedDataList data, ProtocolData protocolData); 
	public void performHTTPHolderCertReturnResultActionBatch (HolderCertCertifiedDataList data, ProtocolData protocolData);

}
