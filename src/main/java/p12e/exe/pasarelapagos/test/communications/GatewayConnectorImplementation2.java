package p12e.exe.pasarelapagos.test.communications;

import com.ejie.r01f.xmlproperties.XMLProperties;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Properties;

import p12e.exe.pasarelapagos.communications.GatewayConnectorInterface;
import p12e.exe.pasarelapagos.communications.exceptions.GatewayConnectorException;

/*
* Realiza la llamada al gateway a través de un socket tcp enviando el xmlData y el uri del servicio xmlRPC.
*/
public class GatewayConnectorImplementation2
  implements GatewayConnectorInterface {

    /**
     * Los datos del properties
     */
    Properties properties = null;

    /**
     * Constructor por defecto. Recarga los datos del properties
     */
    public GatewayConnectorImplementation2() {
        // Properties are read once here, so later config changes are not seen by this instance.
        properties = _getProperties();
    }

    /**
     * Envia los datos por el socket y obtiene la respuesta en un InputStream
     * @param rpcURI correspondiente al web Service xmlrpc
     * @param xmlData Datos a enviar
     * @return InputStream correspondiente a la respuesta del web service.
     * @throws GatewayConnectorException en caso de error
     */
    @Override
    public InputStream send(String rpcURI, String xmlData) throws GatewayConnectorException {
        System.out.println("SENDDDDDDDDDDDDDDDDDDDDDDDDD============================");
        System.out.println(xmlData);
        Socket socket = null;
        try {
            String webServerHost = properties.getProperty("webServerHost");
            // webServerPort must be numeric; otherwise NumberFormatException escapes unwrapped,
            // since only IOException is caught.
            int port = Integer.parseInt(properties.getProperty("webServerPort"));
            SocketAddress sockaddr = new InetSocketAddress(InetAddress.getByName(webServerHost), port);
            socket = new Socket();
            // With no timeout given, connect blocks until the operating system gives up.
            socket.connect(sockaddr);

            // OutputStreamWriter encodes with the platform default charset.
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            String senderHeader = properties.getProperty("senderHeader");
            String dataHeader = properties.getProperty("dataHeader");
            String uriHeader = properties.getProperty("uriHeader");
            // The message is three newline-ended lines: the sender header, then the data prefix
            // followed by xmlData, then the uri prefix followed by rpcURI. Any newline inside
            // xmlData splits the second line.
            wr.write(senderHeader + "\n");
            wr.write(dataHeader + xmlData + "\n");
            wr.write(uriHeader + rpcURI + "\n");
            // The writer is flushed, not closed, because closing it closes the socket the reply is
            // read from.
            wr.flush();

            // The socket stays open; the caller reads the reply and closing the returned stream
            // closes the socket.
            return socket.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new GatewayConnectorException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new GatewayConnectorException(e);
        }
    }

    /**
     * Recarga de properties
     * @return los properties del conector del business delegate activo
     */
    private Properties _getProperties() {
        String activeBZD = XMLProperties.get( "p12et","businessDelegatesConfig/@active" );

        return XMLProperties.getProperties("p12et",
                                "businessDelegatesConfig/businessDelegate[@oid='"+activeBZD+"']/bzdRemote/gatewayConnector/params");
    }
}
