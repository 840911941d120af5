package p12e.exe.pasarelapagos.communications;

import java.io.InputStream;

import p12e.exe.pasarelapagos.communications.exceptions.GatewayConnectorException;

/**
 * 
 *	Interface application programming interface para el modulo o transporte  
 * 
 *
 */
public interface GatewayConnectorInterface 
{
	/**
	 * Método para el envio de los mensajes 
	 * 
	 * @param data : Mensaje 
	 * @param signature :	Firma del mensaje
	 * @return Objeto InputStream contenedor del resultado del transporte.
	 * @throws GatewayConnectorException
	 */
	public InputStream send (String data, String signature) throws GatewayConnectorException;	
}
