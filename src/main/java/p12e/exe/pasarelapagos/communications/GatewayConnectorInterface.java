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
	 * @param paymentGatewayURI : URI del gateway al que va el mensaje
	 * @param xmlData : Mensaje
	 * @return Objeto InputStream contenedor del resultado del transporte.
	 * @throws GatewayConnectorException
	 */
	public InputStream send (String paymentGatewayURI, String xmlData) throws GatewayConnectorException;	
}
