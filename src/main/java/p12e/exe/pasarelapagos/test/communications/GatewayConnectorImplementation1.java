package p12e.exe.pasarelapagos.test.communications;

import com.ejie.r01f.xmlproperties.XMLProperties;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import p12e.exe.pasarelapagos.communications.GatewayConnectorInterface;
import p12e.exe.pasarelapagos.communications.exceptions.GatewayConnectorException;

/**
 * Implementación del conector para la llamada al gateway. Envia los datos por http con el
 * formato de parametros url alojados en un Properties. Los datos enviados son el xmldata
 * y el uri del gateway al que llamar.
 */
public class GatewayConnectorImplementation1
  implements GatewayConnectorInterface {

    /**
     * Los properties correspondientes al conector alojados en el xml properties p12et
     */
    Properties properties = null;

    /**
     * Contructor por defecto. Recarga los valores de los properties.
     */
    public GatewayConnectorImplementation1() {
        // Properties are read once here, so config changes made later are not seen by this
        // instance.
        properties = _getProperties();
    }

    /**
     * Realiza el envio de los datos a través de http, utilizando una url con parametros.
     * @param paymentGatewayURI el uri del gateway al que llamar
     * @param xmlData datos a enviar
     * @return inputstream con la respuesta del web service
     * @throws GatewayConnectorException en caso de error
     */
    @Override
    public InputStream send(String paymentGatewayURI, String xmlData)
                            throws GatewayConnectorException {
        try {
            // The POST goes to this "urlWebServer" server; paymentGatewayURI is not connected to
            // but only sent along as a parameter.
            String urlIntermediaria = properties.getProperty("urlWebServer");

            //Inicio de la conexion
            URL url = new URL(urlIntermediaria);
            HttpURLConnection conx = (HttpURLConnection) url.openConnection();

            //Indicamos los flags necesarios
            conx.setDoInput(true);
            // Must be set before getOutputStream, which otherwise throws; it also turns the
            // request into a POST.
            conx.setDoOutput(true);
            conx.setUseCaches(false);

            //Indicamos los datos a enviar
            DataOutputStream out = new DataOutputStream(conx.getOutputStream());

            // HashMap order is unspecified, so these three pairs may reach the body in any order.
            Map paramsToPost = new HashMap();
            paramsToPost.put("paymentGatewayURI", paymentGatewayURI);
            paramsToPost.put("xmlData", xmlData);
            paramsToPost.put("xmlField", "xmlRPC");
            // writeBytes keeps only the low byte of each char; URLEncoder output is all ASCII, so
            // no bits are lost.
            out.writeBytes(_getPostStream(paramsToPost));
            out.flush();
            out.close();

            //Obtenemos la respuesta
            InputStream respuesta = conx.getInputStream();
            // The caller owns this stream and must close it to release the connection.
            return respuesta;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new GatewayConnectorException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new GatewayConnectorException(e);
        }
    }

    /**
     * Construye el cuerpo del post (nombre=valor separados por &amp;) codificado en ISO-8859-1
     * @param _parameters parametros a enviar
     * @return el cuerpo del post, o cadena vacia si no hay parametros o la codificacion falla
     */
    private String _getPostStream(Map _parameters) {
        try {
            if (_parameters == null)
                return "";

            StringBuffer sb = new StringBuffer("");

            // Example: {xmlField=xmlRPC, xmlData=a b} gives "xmlField=xmlRPC&xmlData=a+b", since
            // spaces encode as '+'.
            for (Iterator it = _parameters.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry me = (Map.Entry)it.next();

                String paramName = (String) me.getKey();
                String paramValue = (String) me.getValue();

                sb.append(URLEncoder.encode(paramName, "ISO-8859-1") + "=" +
                          URLEncoder.encode(paramValue, "ISO-8859-1"));

                // The separator goes only between pairs, so there is never a trailing '&'.
                if (it.hasNext())
                    sb.append("&");
            }

            return sb.toString();
        } catch (UnsupportedEncodingException ueEx) {
            return "";
        }
    }

    /**
     * Obtiene los datos de properties
     * @return los datos de properties
     */
    private Properties _getProperties() {
        // The "active" attribute picks which businessDelegate oid supplies the params;
        // GatewayConnectorImplementation2 reads the same path.
        String activeBZD = XMLProperties.get("p12et",
                                             "businessDelegatesConfig/@active");

        return XMLProperties.getProperties("p12et",
                                           "businessDelegatesConfig/businessDelegate[@oid='" +
                                           activeBZD + "']/bzdRemote/gatewayConnector/params");
    }
}
