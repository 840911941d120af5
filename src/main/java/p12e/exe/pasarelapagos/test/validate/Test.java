package p12e.exe.pasarelapagos.test.validate;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import p12e.exe.pasarelapagos.gatewayclient.GatewayAPI;

import p12f.exe.pasarelapagos.objects.AccountData;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.objects.SignedAuth;

/**
 * Clase para las pruebas en desarrollo del Gateway. Simula los datos de entrada en el metodo validate del gateway (xmlrpc).
 * Los datos a simular provienen de un archivo.
 */
public class Test {

    /**
     * Simula los datos de entrada, para ejecutar el metodo validate del gateway
     * @param argv no se usa
     * @throws com.ejie.r01f.xml.marshalling.XOMarshallerException
     * @throws java.io.IOException
     */
    public static void main(String[] argv) throws XOMarshallerException, IOException {
        // The "gateway" argument is passed as it stands.
        GatewayAPI api = new GatewayAPI("gateway");

        // All four sample files must exist on these fixed paths before validatePaymentData is
        // reached.
        AccountData accountData = getAccountDataExample();
        PaymentData paymentData = getPaymentDataExample();
        ProtocolData protocolData = getProtocolDataExample();
        SignedAuth auth = getSignedAuthExample();

        // The result is discarded; this run shows only whether validation throws.
        api.validatePaymentData(paymentData,protocolData,accountData,auth);
    }

    /**
     * Se obtienen los datos paymentdata desde el archivo ejemplo_paymentData.xml
     * @return el objeto paymentData correspondiente con los datos del fichero ejemplo_paymentData.xml
     * @throws IOException
     * @throws XOMarshallerException
     */
    public static PaymentData getPaymentDataExample() throws IOException, XOMarshallerException
    {
        // readLine drops line terminators, so lines are joined with nothing between them: "<a>"
        // and "  <b/>" become "<a>  <b/>". Whitespace split across lines inside text content is
        // merged.
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream("D:///datos//cuenta/ejemplo_paymentData.xml")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        // InputStreamReader decodes with the platform default charset, so the sample file must
        // match it.
        String stream = "";
        String inputLine = "";
        while ((inputLine = in.readLine()) != null) {
          // Every line is echoed to stdout as it is read.
          System.out.println(inputLine);
          stream += inputLine;
        }
        in.close();
        // Parse errors in the joined XML surface as XOMarshallerException and end main.
        return PaymentData.getObject(stream);
    }

    /**
     * Se obtienen los datos protocolData desde el archivo ejemplo_protocolData.xml
     * @return el objeto protocolData correspondiente con los datos del fichero ejemplo_protocolData.xml
     * @throws IOException
     * @throws XOMarshallerException
     */
    public static ProtocolData getProtocolDataExample() throws IOException, XOMarshallerException
    {
        // Same reading steps as getPaymentDataExample; only the file and the target class differ.
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream("D:///datos//cuenta/ejemplo_protocolData.xml")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        String stream = "";
        String inputLine = "";
        while ((inputLine = in.readLine()) != null) {
          System.out.println(inputLine);
          stream += inputLine;
        }
        in.close();
        return ProtocolData.getObject(stream);
    }
    /**
     * Se obtienen los datos accountData desde el archivo ejemplo_accountData.xml
     * @return el objeto accountData correspondiente con los datos del fichero ejemplo_accountData.xml
     * @throws IOException
     * @throws XOMarshallerException
     */
    public static AccountData getAccountDataExample() throws IOException, XOMarshallerException
    {
        // Same reading steps as getPaymentDataExample; only the file and the target class differ.
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream("D:///datos//cuenta/ejemplo_accountData.xml")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        String stream = "";
        String inputLine = "";
        while ((inputLine = in.readLine()) != null) {
          System.out.println(inputLine);
          stream += inputLine;
        }
        in.close();
        return AccountData.getObject(stream);
    }

    /**
     * Se obtienen los datos signedAuth desde el archivo ejemplo_signedAuth.xml
     * @return el objeto signedAuth correspondiente con los datos del fichero ejemplo_signedAuth.xml
     * @throws IOException
     * @throws XOMarshallerException
     */
    public static SignedAuth getSignedAuthExample() throws IOException, XOMarshallerException
    {
        // Same reading steps as getPaymentDataExample; only the file and the target class differ.
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream("D:///datos//cuenta/ejemplo_signedAuth.xml")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        String stream = "";
        String inputLine = "";
        while ((inputLine = in.readLine()) != null) {
          System.out.println(inputLine);
          stream += inputLine;
        }
        in.close();
        return SignedAuth.getObject(stream);
    }

}
