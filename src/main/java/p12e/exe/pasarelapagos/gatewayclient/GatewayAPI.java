/*
 * Wraps each payment-gateway operation in an OperationResult. Every public method records module
 * "IG", its own function name and its inputs serialized as XML into named Parameters. It then
 * looks up a GatewayBzd through the inherited getBzd() using the oid given at construction, calls
 * the matching GatewayBzd method and copies the outcome into result.resultado. Checked failures
 * from the lookup, the gateway or XML marshalling are logged and turned into resultadoOK false
 * with the exception's message as returnValue, so callers inspect the returned object rather than
 * catching. The instance holds no per-call state, and getBzd() is called anew for every operation.
 */
package p12e.exe.pasarelapagos.gatewayclient;

import com.ejie.r01f.businessdelegate.BzdConfigException;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import p12f.exe.pasarelapagos.cancellation.CancellationData;
import p12f.exe.pasarelapagos.cancellation.CancellationResult;
import p12f.exe.pasarelapagos.exceptions.GatewayException;
import p12f.exe.pasarelapagos.objects.AccountData;
import p12f.exe.pasarelapagos.objects.OperationResult;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.Parameter;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentQueryData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.objects.SignedAuth;
import p12f.exe.pasarelapagos.objects.ValidationResult;

/**
 * <P>
 * Clase que dispone los metodos para operar con la Pasarela de pagos
 */
public class GatewayAPI 
     extends BaseGatewayAPI  {

	/**
	 * The bzd lookup then uses the base class default oid "gateway".
	 */
	public GatewayAPI() {
		super();
	}
	
	/**
	 * The oid chooses which configured GatewayBzd implementation getBzd() returns for every
	 * operation of this instance.
	 */
	public GatewayAPI(final String oid) {
		super(oid);
	}	
	
	/**
	 * Shared by all instances; each operation logs its entry and every failure it catches through
	 * it.
	 */
	private static final Logger log = LoggerFactory.getLogger(GatewayAPI.class);
    
    /**
     * Obtiene un Pago de la Pasarela
     * @param paymentId identificativo del pago a obtener
     * @param protocolData datos de la operacion
     * @return OperationResult con el Pago incluido como returnValue
     * @throws GatewayException si se produce un error durante la operacion
     */
	public OperationResult getPayment (String paymentId, ProtocolData protocolData) throws GatewayException {
		
		log.info(":::::::::::: " + "CLIENT : GatewayAPI.getPaymentData" + " ::::::::::::");
		
		// Created before the try so every handler can fill it, and the single return at the end
		// always has an object to hand back.
		OperationResult result = new OperationResult();
		GatewayBzd bzd = null;

		try {
			
			// module and function are set first, so they are present in the returned record even
			// when a later step fails.
			result.operationData.module = "IG";
			result.operationData.function = "getPayment";
			
			// Parameters are keyed by their name, so each name appears once. The map is attached
			// to the result only after both values are serialized, so an XML failure leaves
			// operationData.parameters unassigned.
			Map<String,Parameter> parameters = new HashMap<String,Parameter>();
			
			Parameter p1 = new Parameter();
			p1.name = "paymentId";
			p1.value = paymentId;
			parameters.put(p1.name,p1);		
			
			Parameter p2 = new Parameter();
			p2.name = "protocolData";
			// protocolData is stored as XML, while the gateway call below receives the object
			// itself. A null protocolData throws a NullPointerException here, and no handler of
			// this method catches it.
			p2.value = protocolData.toXML();
			parameters.put(p2.name,p2);			
			
			result.operationData.parameters = parameters;
			
			// getBzd() returns Object. If the configured class does not implement GatewayBzd, the
			// cast throws ClassCastException, which propagates out of this method because only
			// checked exceptions are handled here.
			bzd = (GatewayBzd) getBzd();

			Pago payment = bzd.getPayment(paymentId,protocolData);
			
			// A missing payment is reported as a failure, not an exception. For example, an
			// unknown id gives resultadoOK false, returnValue "El pago no existe" and returnCode
			// 1, while a found one gives its XML and returnCode 0.
			if (payment!=null) {
				result.resultado.resultadoOK = true;
				result.resultado.returnValue = payment.toXML();
				result.resultado.returnCode = 0;
			} else {			
				result.resultado.resultadoOK = false;
				result.resultado.returnValue = "El pago no existe";
				result.resultado.returnCode = 1;
			}			
			
        } catch (GatewayException e) {
			// Every failure branch in this method sets returnCode 1, the same code as the
			// not-found case, so only returnValue, holding the detailed message, tells them apart.
			log.info("Se ha producido un error en la pasarela");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();
			result.resultado.returnCode = 1;        	
        } catch (BzdConfigException e) {
			log.info("No se ha podido instanciar la clase implementadora del Interfaz GatewayBzd");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();
			result.resultado.returnCode = 1;
        } catch (XOMarshallerException e) {
        	log.info("Se ha producido un error al parsear el XML");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();
			result.resultado.returnCode = 1;
        }

		return result;
	}
	
    /**
     * Lanza la operacion de validacion de los datos del pago
     * @param paymentData datos del pago
     * @param protocolData datos de la operacion
     * @return OperationResult con datos de validacion 
     * @throws GatewayException si se produce algun error en la operacion
     */
	public OperationResult validatePaymentData (PaymentData paymentData, ProtocolData protocolData) throws GatewayException {
		
		log.info(":::::::::::: " + "CLIENT : GatewayAPI.validatePaymentData" + " ::::::::::::");
		
		OperationResult result = new OperationResult();
		GatewayBzd bzd = null;
		
		try {
			result.operationData.module = "IG";
			result.operationData.function = "validatePaymentData";

			// Same request record as getPayment, with the payment data serialized in place of an
			// id.
			HashMap<String,Parameter> parameters = new HashMap<String,Parameter> ();
			
			Parameter p1 = new Parameter();
			p1.name = "paymentData";
			p1.value = paymentData.toXML();
			parameters.put(p1.name, p1);
			
			Parameter p2 = new Parameter();
			p2.name = "protocolData";
			p2.value = protocolData.toXML();
			parameters.put(p2.name, p2);
			
			result.operationData.parameters = parameters;
			
			// Logs the whole request record before the gateway is contacted.
			log.info(":::::::::::: " + "CLIENT : GatewayAPI.validatePaymentData" + " :::::::::::: operationResult " + result.toXML());
			
			bzd = (GatewayBzd) getBzd();

			// Logs what getBzd() returned. A null bzd would fail on the next call with a
			// NullPointerException, which the catch-all handler below absorbs.
			log.info(":::::::::::: " + "CLIENT : GatewayAPI.validatePaymentData" + " :::::::::::: CREADO BZD. IS NULL? " + (bzd == null));
			
			String validationResultXml = bzd.validatePaymentData(paymentData, protocolData);	
			
			log.info(":::::::::::: " + "CLIENT : GatewayAPI.validatePaymentData" + " :::::::::::: validationResultStr IS " + validationResultXml);
		
			// The bzd answers with XML; getObject parses it back into a ValidationResult so its
			// fields can be copied.
			ValidationResult validationResult = ValidationResult.getObject(validationResultXml);
			
			log.info(":::::::::::: " + "CLIENT : GatewayAPI.validatePaymentData" + " :::::::::::: validationResult IS " + validationResult.toXML());
					
		    // returnCode 0 only says the call completed, whatever the verdict. A rejected payment
		    // yields resultadoOK false with returnCode 0 and the reasons in mensajes, while
		    // returnValue holds the parsed result serialized again.
		    result.resultado.resultadoOK = validationResult.resultado;
		    result.resultado.returnValue = validationResult.toXML();
		    result.resultado.mensajes = validationResult.mensajes;
		    result.resultado.returnCode = 0;
					
		} catch (GatewayException e) {
			e.printStackTrace();
			// Failure branches in this method set only resultadoOK and returnValue, leaving
			// returnCode as the new OperationResult had it.
			log.info("Se ha producido un error en la pasarela");
		    result.resultado.resultadoOK = false;
		    result.resultado.returnValue = e.getDetailedMessage();
		} catch (BzdConfigException e) {
			e.printStackTrace();
			log.info("\n\nNo se ha podido instanciar la clase implementadora del Interfaz GatewayBzd");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();
		} catch (XOMarshallerException e) {
        	e.printStackTrace();
        	log.info("\n\nSe ha producido un error al parsear el XML ");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();
        } catch (Exception e) {
            // The catch-all comes after the specific handlers, as Java requires subclasses to be
            // caught before superclasses. It also absorbs unchecked errors such as a failed cast
            // or null input, reporting e.getMessage(), which can be null.
            e.printStackTrace();
            log.info("\n\nSe ha producido un error en tiempo de ejecución :" + e);
            result.resultado.resultadoOK = false;
            result.resultado.returnValue = e.getMessage();
		}
		
		return result;
	}
    
    /**
     * Lanza la operacion de validacion de los datos del pago de una operacion de pago en cuenta
     * @param paymentData datos del pago
     * @param protocolData datos de la operacion
     * @param accountData datos de la cuenta
     * @param auth firma de autorizacion del usuario
     * @return OperationResult con datos de la validacion
     */
	public OperationResult validatePaymentData (PaymentData paymentData,ProtocolData protocolData, AccountData accountData, SignedAuth auth) {
		
		log.info(":::::::::::: [P12E] CLIENT : GatewayAPI.validatePaymentData ::::::::::::");
		
		OperationResult result = new OperationResult();
		GatewayBzd bzd = null;
		
		try {
			// --- Request
			result.operationData.module = "IG";
			result.operationData.function = "validatePaymentData";
			// Only paymentData and protocolData are recorded as parameters; accountData and auth
			// reach the gateway but are not part of the request record.
			HashMap<String,Parameter> parameters = new HashMap<String,Parameter> ();
					
			Parameter p1 = new Parameter();
			p1.name = "paymentData";
			p1.value = paymentData.toXML();
			parameters.put(p1.name, p1);
				
			Parameter p2 = new Parameter();
			p2.name = "protocolData";
			p2.value = protocolData.toXML();
			parameters.put(p2.name, p2);
					
			result.operationData.parameters = parameters;
					
			
			log.info("[P12E] GatewayAPI.validatePaymentData(...) -----------------------");
			log.info("[P12E] Firma recibida de Pasarela con pago en cuenta...");
			// Math.min caps each prefix at the string length, so a 40-character document logs all
			// 40 characters instead of throwing StringIndexOutOfBoundsException. The signature is
			// capped at 120 characters and, further down, the result XML at 300. A null auth or
			// null content fails here and is reported through the catch-all.
			log.info("[P12E] - auth.document (substring)      : " + auth.baseAuthContent.document.substring(0, Math.min(60,  auth.baseAuthContent.document.length())) + "...");
			log.info("[P12E] - auth.signedAuthData (substring): " + auth.signedAuthContent.signature.substring(0, Math.min(120 , auth.signedAuthContent.signature.length())) + "...");
			
			
			
			// --- Arrancar Gateway Gestión
			bzd = (GatewayBzd) getBzd();

			
			// --- Procesado y obtención del resultado
			String validationResultXml = bzd.validatePaymentData(paymentData,protocolData,accountData,auth);	
		
			// Same mapping as the two-argument overload: the parsed verdict becomes resultadoOK,
			// and returnCode 0 only says the call finished.
			ValidationResult validationResult = ValidationResult.getObject(validationResultXml);

		    result.resultado.resultadoOK = validationResult.resultado;
		    result.resultado.returnValue = validationResult.toXML();
		    result.resultado.mensajes = validationResult.mensajes;
		    result.resultado.returnCode = 0;
					
		    log.info("[P12E] GatewayAPI.validatePaymentData(...) ------- ValidationResult");
			log.info("[P12E] XML (substring): " + result.resultado.returnValue.substring(0, Math.min(300, result.resultado.returnValue.length())) + "...");
			
		} catch (Exception e) {
            // One catch-all handles every failure, since this overload declares no checked
            // exceptions. As in the other overload, returnCode is left untouched on error.
            e.printStackTrace();
            log.info("\n\n[P12E] Se ha producido un error en tiempo de ejecución :" + e);
            result.resultado.resultadoOK = false;
            result.resultado.returnValue = e.getMessage();
		}
		
		return result;
	}
	
    /**
     * Lanza la operacion de validacion de los datos del pago de una solicitud de anulacion
     * @param cancellationData datos del pago de la anulacion
     * @param protocolData datos de la operanciones
     * @return OperationResult con datos de validacion de la solicitud
     * @throws GatewayException si se produce algun error en la operacion
     */	
	public OperationResult validateCancellationData (final CancellationData cancellationData,final ProtocolData protocolData) throws GatewayException {
		
		log.info(":::::::::::: " + "CLIENT : GatewayAPI.validatePaymentData (cancellation)" + " ::::::::::::");
		
		OperationResult result = new OperationResult();
		GatewayBzd bzd = null;
		
		try {
			result.operationData.module = "IG";
			result.operationData.function = "validateCancellationData";
			
			HashMap<String,Parameter> parameters = new HashMap<String,Parameter> ();
			
			Parameter p1 = new Parameter();
			p1.name = "cancellationData";
			p1.value = cancellationData.toXML();
			parameters.put(p1.name, p1);
			
			Parameter p2 = new Parameter();
			p2.name = "protocolData";
			p2.value = protocolData.toXML();
			parameters.put(p2.name, p2);
			
			result.operationData.parameters = parameters;	
			
			bzd = (GatewayBzd) getBzd();
			
			// The returned XML is parsed and mapped exactly as in validatePaymentData, with
			// cancellationData taking the place of paymentData.
			String validationResultXml = bzd.validateCancellationData(cancellationData,protocolData);	
		
			ValidationResult validationResult = ValidationResult.getObject(validationResultXml);

		    result.resultado.resultadoOK = validationResult.resultado;
		    result.resultado.returnValue = validationResult.toXML();
		    result.resultado.mensajes = validationResult.mensajes;
		    result.resultado.returnCode = 0;
					
		} catch (GatewayException e) {
			e.printStackTrace();
			log.info("Se ha producido un error en la pasarela");
		    result.resultado.resultadoOK = false;
		    result.resultado.returnValue = e.getDetailedMessage();
		} catch (BzdConfigException e) {
			e.printStackTrace();
			log.info("\n\nNo se ha podido instanciar la clase implementadora del Interfaz GatewayBzd");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();
		} catch (XOMarshallerException e) {
        	e.printStackTrace();
        	log.info("\n\nSe ha producido un error al parsear el XML ");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();
        } catch (Exception e) {
            e.printStackTrace();
            log.info("\n\nSe ha producido un error en tiempo de ejecución :" + e);
            result.resultado.resultadoOK = false;
            result.resultado.returnValue = e.getMessage();
		}
		
		return result;
    }    
 
	
    /**
     * Establece el resultado de la operacion de pago
     * @param paymentResult datos del resultado de la operacion
     * @param protocolData datos de la operacion
     * @return OperationResult con el resultado de la operacion
     * @throws GatewayException si se produce algun error en la operacion
     */		
	public OperationResult setPaymentResult (PaymentResult paymentResult, ProtocolData protocolData) throws GatewayException {
		
		log.info(":::::::::::: " + "CLIENT : GatewayAPI.setPaymentResult" + " ::::::::::::");
		
		OperationResult result = new OperationResult();
		GatewayBzd bzd = null;
		
		try {

			result.operationData.module = "IG";
			result.operationData.function = "setPaymentResult";
			
			Map<String,Parameter> parameters = new HashMap<String,Parameter>();
			
			Parameter p1 = new Parameter();
			p1.name = "paymentResult";
			p1.value = paymentResult.toXML();
			parameters.put(p1.name, p1);		

			Parameter p2 = new Parameter();
			p2.name = "protocolData";
			p2.value = protocolData.toXML();
			parameters.put(p2.name, p2);			
				
			result.operationData.parameters = parameters;

			bzd = (GatewayBzd) getBzd();

			// The gateway call returns nothing, so success is inferred from the absence of an
			// exception and returnValue stays unset on success.
			bzd.setPaymentResult(paymentResult,protocolData);
			
			result.resultado.resultadoOK = true;
		    result.resultado.returnCode = 0;
		    
        } catch (GatewayException e) {
			// Unlike getPayment, these handlers do not set returnCode, and unchecked exceptions
			// are not caught in this method.
			log.info("Se ha producido un error en la pasarela");
			result.resultado.resultadoOK = false;
		    result.resultado.returnValue = e.getDetailedMessage();
        } catch (BzdConfigException e) {
			log.info("No se ha podido instanciar la clase implementadora del Interfaz GatewayBzd");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();
        } catch (XOMarshallerException e) {
			log.info("Error de parseo XML");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();
        }
		
		return result;
		
	}
	
	/**
     * Establece el resultado de la operacion de anulacion
	 * @param cancellationResult datos del resultado de la operacion
	 * @param protocolData datos de la operacion
     * @return OperationResult con el resultado de la operacion
	 * @throws GatewayException si se produce algun error en la operacion
	 */
	public OperationResult setCancellationResult (final CancellationResult cancellationResult, final ProtocolData protocolData) throws GatewayException {
		
		log.info(":::::::::::: " + "CLIENT : GatewayAPI.setCancellationResult" + " ::::::::::::");
		
		OperationResult result = new OperationResult();
		GatewayBzd bzd = null;
		
		try {
			
			result.operationData.module = "IG";
			result.operationData.function = "setCancellationResult";
			
			Map<String,Parameter> parameters = new HashMap<String,Parameter>();
			
			Parameter p1 = new Parameter();
			p1.name = "cancellationResult";
			p1.value = cancellationResult.toXML();
			parameters.put(p1.name, p1);		
			
			Parameter p2 = new Parameter();
			p2.name = "protocolData";
			p2.value = protocolData.toXML();
			parameters.put(p2.name, p2);			
			
			result.operationData.parameters = parameters;

			bzd = (GatewayBzd) getBzd();

			// Same contract as setPaymentResult: completing without an exception is the only
			// success signal.
			bzd.setCancellationResult(cancellationResult,protocolData);
			
			result.resultado.resultadoOK = true;
		    result.resultado.returnCode = 0;
		    
		} catch (GatewayException e) {
			log.info("Se ha producido un error en la pasarela");
			result.resultado.resultadoOK = false;
		    result.resultado.returnValue = e.getDetailedMessage();
		} catch (BzdConfigException e) {
			log.info("No se ha podido instanciar la clase implementadora del Interfaz GatewayBzd");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();
		} catch (XOMarshallerException e) {
			log.info("Error de parseo XML");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();
		}
		
		return result;
	}
	
    /**
     * Lanza la operacion para consultar un Pago
	 * @param paymentQueryData datos de consulta del pago
	 * @param protocolData datos de la operacion
     * @return OperationResult con el resultado de la operacion
	 * @throws GatewayException si se produce algun error en la operacion
	 */
	public OperationResult validatePaymentQuery(PaymentQueryData paymentQueryData, ProtocolData protocolData) throws GatewayException {
		
		log.info(":::::::::::: " + "CLIENT : GatewayAPI.validatePaymentQuery" + " ::::::::::::");
		
		OperationResult result = new OperationResult();
		GatewayBzd bzd = null;
		
		try {
			
			result.operationData.module = "IG";
			result.operationData.function = "validatePaymentQuery";
			
			HashMap<String,Parameter> parameters = new HashMap<String,Parameter> ();
			
			Parameter p1 = new Parameter();
			p1.name = "paymentQueryData";
			p1.value = paymentQueryData.toXML();
			parameters.put(p1.name, p1);
			
			Parameter p2 = new Parameter();
			p2.name = "protocolData";
			p2.value = protocolData.toXML();
			parameters.put(p2.name, p2);
			
			result.operationData.parameters = parameters;

			bzd = (GatewayBzd) getBzd();

			String validationResultXml = bzd.validatePaymentQuery(paymentQueryData,protocolData);	
		
			ValidationResult validationResult = ValidationResult.getObject(validationResultXml);

		    result.resultado.resultadoOK = validationResult.resultado;
		    // returnValue carries only the payment inside the validation result, not the whole
		    // result. If pago is null, the resulting NullPointerException is caught by the
		    // catch-all and reported as a failure.
		    result.resultado.returnValue = validationResult.pago.toXML();
		    result.resultado.mensajes = validationResult.mensajes;
		    result.resultado.returnCode = 0;
	
		} catch (GatewayException e) {
			e.printStackTrace();
			log.info("Se ha producido un error en la pasarela");
		    result.resultado.resultadoOK = false;
		    result.resultado.returnValue = e.getDetailedMessage();
		} catch (BzdConfigException e) {
			e.printStackTrace();
			log.info("\n\nNo se ha podido instanciar la clase implementadora del Interfaz GatewayBzd");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();
		} catch (XOMarshallerException e) {
        	e.printStackTrace();
        	log.info("\n\nSe ha producido un error al parsear el XML ");
			result.resultado.resultadoOK = false;
			result.resultado.returnValue = e.getDetailedMessage();	    
        } catch (Exception e) {
            // Handlers are ordered as in validatePaymentData, with the specific ones before the
            // catch-all.
            e.printStackTrace();
            log.info("\n\nSe ha producido un error en tiempo de ejecuación :" + e);
            result.resultado.resultadoOK = false;
            result.resultado.returnValue = e.getMessage();
		}
		
		return result;
	}
}
