/*
 * Implements the EFClass contract for a financial entity. Incoming XML strings are parsed into
 * payment, presentation, protocol, cancellation, account and signed-authorization objects kept in
 * fields. The gateway is then asked through GatewayAPI to validate them, and entity-specific
 * checks and state lookups go to the FinantialOrgFunctions given to the constructor. Outgoing
 * payment states collect in _paymentResult by payment id and are sent to the gateway with the
 * stored ProtocolData, so a setter or query that parses ProtocolData normally runs before a return
 * method on the same instance. XML parse and validation failures mostly surface as
 * GatewayException; in the state queries a ProtocolData parse failure becomes
 * FinantialOrgException.
 */
package p12e.exe.pasarelapagos.utils;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import p12e.exe.pasarelapagos.base.EFClass;
import p12e.exe.pasarelapagos.base.FinantialOrgFunctions;
import p12e.exe.pasarelapagos.gatewayclient.GatewayAPI;

import p12f.exe.pasarelapagos.cancellation.CancellationData;
import p12f.exe.pasarelapagos.cancellation.CancellationResult;
import p12f.exe.pasarelapagos.exceptions.FinantialOrgException;
import p12f.exe.pasarelapagos.exceptions.GatewayException;
import p12f.exe.pasarelapagos.objects.AccountData;
import p12f.exe.pasarelapagos.objects.DatosPago;
import p12f.exe.pasarelapagos.objects.Estado;
import p12f.exe.pasarelapagos.objects.HolderCertResponse;
import p12f.exe.pasarelapagos.objects.Mensaje;
import p12f.exe.pasarelapagos.objects.OperationResult;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentQueryData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PresentationData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.objects.SignedAuth;
import p12f.exe.pasarelapagos.objects.ValidationResult;

/**
 * Keeps the state of one operation across several calls, so later methods read what earlier ones
 * stored. Because it is Serializable, every non-static field must hold serializable objects or
 * serialization fails with NotSerializableException.
 */
public class EFClassDefaultImpl implements EFClass, Serializable {
	// ----------------------------------------------------------------------------------------------------------------
	// 	STATICS
	// ----------------------------------------------------------------------------------------------------------------
	private static final Logger log = LoggerFactory.getLogger(EFClassDefaultImpl.class);
    /**
     * Serialized instances only deserialize against a class with this same value; changing it
     * makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6340481739372435320L;
    
	// ----------------------------------------------------------------------------------------------------------------
	//	ATRIBUTOS A NIVEL DE CLASE 
	// ----------------------------------------------------------------------------------------------------------------
	protected FinantialOrgFunctions _foImpl = null;
	/**
	 * Parsed inputs: each setter overwrites its fields, so they reflect only the latest call, and
	 * they stay null until a setter or the three-string constructor fills them.
	 */
	protected PaymentData _paymentData = null;
	protected CancellationData _cancellationData = null;
	protected PresentationData _presentationData = null;
	protected ProtocolData _protocolData = null;
	/**
	 * Created lazily by setSinglePaymentResult or returnSinglePaymentResult and then added to;
	 * returnPaymentResult sends it as it stands, which is null if neither has run.
	 */
	protected PaymentResult _paymentResult = null;
	/**
	 * One instance is reused: returnCancellationResult overwrites its id, data and state on every
	 * call.
	 */
	protected CancellationResult _cancellationResult = null;
	/**
	 * Set only by the account-payment overload of setPaymentData, together with _signedAuth.
	 */
	protected AccountData _accountData = null;
	protected SignedAuth _signedAuth = null;
	/**
	 * Holds the ValidationResult of whichever gateway validation ran last, including one that was
	 * rejected, because it is stored before its flag is checked.
	 */
	protected ValidationResult _validationResult = null;

    @Override
    public PaymentData getPaymentData() {
        return _paymentData;
    }


    @Override
    public PresentationData getPresentationData() {
        return _presentationData;
    }


    @Override
    public ProtocolData getProtocolData() {
        return _protocolData;
    }


    /**
     * Returns the last stored ValidationResult whether it passed or failed, or null if no
     * validation has parsed a result yet.
     */
    @Override
    public ValidationResult getValidationtResult() {
        return _validationResult;
    }


    @Override
    public PaymentResult getPaymentResult() {
        return _paymentResult;
    }
	
	
	// ----------------------------------------------------------------------------------------------------------------
	//	CONSTRUCTORES Y METODOS DE INICIALIZACION
	// ----------------------------------------------------------------------------------------------------------------
	public EFClassDefaultImpl(final FinantialOrgFunctions impl) {
		// La definicion de la implementacion se hace a traves del constructor
		_foImpl = impl;
	}
	
	/**
	 * Builds an instance straight from three XML strings without a FinantialOrgFunctions, so
	 * _foImpl stays null and methods that delegate to it need the other constructor.
	 */
	public EFClassDefaultImpl(String paymentDataXML, String presentationDataXML, String protocolDataXML) {
        try {
            // Almacenar la informacion de pagos en los objectos correspondientes
            _paymentData = PaymentData.getObject(paymentDataXML);
            _presentationData = PresentationData.getObject(presentationDataXML);
            _protocolData = ProtocolData.getObject(protocolDataXML);
            
        }catch (XOMarshallerException ex) {
            // A parse failure is printed and not rethrown: fields parsed before the failing one
            // keep their values and the rest stay null.
            ex.printStackTrace();
        }
    }
	
	
	// ----------------------------------------------------------------------------------------------------------------
	//	    MÉTODOS DE MANEJO DE LA API
	// ----------------------------------------------------------------------------------------------------------------
	@Override
	public void setPaymentData(String paymentDataXML, String presentationDataXML, String protocolDataXML, HttpServletRequest request, HttpServletResponse response) throws GatewayException, FinantialOrgException {
		// Order matters: all three objects are parsed first, then the gateway validates them, then
		// the entity does; a gateway rejection throws before doInternalValidations runs, so the
		// entity only sees data the gateway accepted. The request and response arguments are not
		// read here.
		try {
			log.info("[P12E][EFCLASS]>>> Recibidos datos para realizar un nuevo pago:");
	        // Almacenar la informacion de pagos en los objectos correspondientes
	        _paymentData = PaymentData.getObject(paymentDataXML);
	        
	        _presentationData = PresentationData.getObject(presentationDataXML);
	        
		    _protocolData = ProtocolData.getObject(protocolDataXML);
			
			// Validar los pagos contra la pasarela.
			log.info("[P12E][EFCLASS]>> Se validan los pagos contra la pasarela.");
			// Reads the fields assigned just above, so the parsing must come first.
			_validatePaymentData();
			log.info("[P12E][EFCLASS]>> La validación contra la pasarela ha sido CORRECTA.");
			
			// Validaciones propias de la Entidad Financiera
			log.info("[P12E][EFCLASS]La Entidad Financiera realiza su validacion.");
			// A FinantialOrgException from the entity propagates unchanged, since only
			// XOMarshallerException is caught below.
			_foImpl.doInternalValidations(_paymentData);
			log.info("[P12E][EFCLASS]La validacion de la Entidad Financiera ha sido CORRECTA.");
			
			log.info("[P12E][EFCLASS]Se redirige al cliente a la pantalla de login de la Entidad Financiera.");
			
		} catch (XOMarshallerException ex) {
            // Only parse failures are converted here; the message does not say which of the three
            // documents failed, and the cause is not attached.
            throw new GatewayException("Se ha producido un error en el parseo XML.");
        }
	}
	
	
	@Override
	public String setCancellationData(String cancellationDataXML, String protocolDataXML, HttpServletRequest request, HttpServletResponse response) throws GatewayException, FinantialOrgException {
		try {
			log.info("[P12E][EFCLASS]>>> Recibidos datos para cancelar pago:");
	        // Almacenar la informacion de pagos en los objectos correspondientes
	        _cancellationData = CancellationData.getObject(cancellationDataXML);
	        
		    _protocolData = ProtocolData.getObject(protocolDataXML);
			
			// Validar los pagos contra la pasarela.
			log.info("[P12E][EFCLASS]>> Se validan los pagos contra la pasarela.");
			// The id comes from result.pago.id of the gateway's ValidationResult; any rejection
			// has already thrown by this point.
			String pagoId = _validateCancellationData();
			log.info("[P12E][EFCLASS]>> La validación contra la pasarela ha sido CORRECTA.");
			
			log.info("[P12E][EFCLASS]La Entidad Financiera realiza su validacion.");
			log.info("[P12E][EFCLASS]La validacion de la Entidad Financiera ha sido CORRECTA.");
			
			log.info("[P12E][EFCLASS]Se redirige al cliente a la pantalla de login de la Entidad Financiera.");
			return pagoId;
			
		} catch (XOMarshallerException ex) {
            throw new GatewayException("Se ha producido un error en el parseo XML.");
        }
	}
	
    @Override
    public void setPaymentData(String paymentDataXML, String presentationDataXML, String protocolDataXML, String accountDataXML, String signedAuthDataXML, HttpServletRequest request, HttpServletResponse response) throws GatewayException, FinantialOrgException {
    	try{
    		log.info("[P12E][EFCLASS]>>> Recibidos datos para realizar un nuevo pago en cuenta: ");
    		// Almacenar la informacion de pagos en los objectos correspondientes
    		_paymentData = PaymentData.getObject(paymentDataXML);
    		_presentationData = PresentationData.getObject(presentationDataXML);
    		_protocolData = ProtocolData.getObject(protocolDataXML);
            // Datos de la cuenta y autorizacion firmada para pagos en cuenta.
            _accountData = AccountData.getObject(accountDataXML);
            // Both must be parsed before _validatePaymentOnAccountData, which sends them to the
            // gateway with the payment and protocol data.
            _signedAuth = SignedAuth.getObject(signedAuthDataXML);

    		log.info("[P12E][EFCLASS][PAGODIRECTO] Se validan los pagos contra la pasarela.");
    		_validatePaymentOnAccountData();
    		log.info("[P12E][EFCLASS][PAGODIRECTO] La VALIDACION contra la PASARELA ha sido CORRECTA.");
    		
    		// Validaciones propias de la Entidad Financiera.
    		log.info("[P12E][EFCLASS][PAGODIRECTO] La Entidad Financiera realiza su validacion.");
    		this._foImpl.doInternalValidations(this._paymentData);
    		log.info("[P12E][EFCLASS][PAGODIRECTO] La VALIDACION de la ENTIDAD FINANCIERA ha sido CORRECTA.");
    		
    		log.info("[P12E][EFCLASS][PAGODIRECTO] Se redirige al cliente a la pantalla de login de la Entidad Financiera.");
    	}catch(XOMarshallerException ex){
            throw new GatewayException("Se ha producido un error en el parseo XML.");
    	}
    }
    /**
     * Calls the gateway, parses its returnValue as a ValidationResult, stores it and throws when
     * resultado is false. The catch of Exception also catches the GatewayException thrown inside
     * and replaces it with one carrying the same text, so transport errors, parse errors, null
     * results and rejections all reach the caller as the same message.
     */
    protected void _validatePaymentOnAccountData() throws GatewayException {
        try {
        
            // Llamar a la pasarela para validar los pagos recibidos
            log.info("[P12E][EFCLASS][PAGODIRECTO] Llamar a la Pasarela para validar los pagos recibidos.");
            GatewayAPI gatewayAPI = new GatewayAPI();
            OperationResult operationResult = gatewayAPI.validatePaymentData(_paymentData, _protocolData, _accountData, _signedAuth);
            
            // Comprobar el resultado: se toma el valor de la validación del objeto retornado.
            log.info("[P12E][EFCLASS][PAGODIRECTO] Comprobar que el resultado de la validación sea correcto.");
            // A null operationResult or resultado raises NullPointerException here, which the
            // catch below turns into a GatewayException.
            ValidationResult result = ValidationResult.getObject(operationResult.resultado.returnValue);
            // Stored before the check so a rejected result stays readable through
            // getValidationtResult.
            _validationResult = result;
            
            boolean resultadoOK = result.resultado;
            if(!resultadoOK) {
                log.info("[P12E][EFCLASS][PAGODIRECTO] La operación de validación ha sido INCORRECTA o no se ha podido realizar.");
                throw new GatewayException("La operación de validación ha sido INCORRECTA o no se ha podido realizar.");
            } else {
                log.info("[P12E][EFCLASS][PAGODIRECTO] La validación ha sido CORRECTA.");
            }
            
        } catch (Exception ex) {
            throw new GatewayException("La operación de validación ha sido INCORRECTA o no se ha podido realizar.");
        }
    }
	
	// ----------------------------------------------------------------------------------------------------------------
	//	    MÉTODOS INTERNOS
	// ----------------------------------------------------------------------------------------------------------------
	protected void _validatePaymentData() throws GatewayException {
		// Same flow as the account variant but with the two-argument gateway call.
		try {
			// Llamar a la pasarela para validar los pagos recibidos
			log.info("[P12E][EFCLASS]Llamar a la Pasarela para validar los pagos recibidos.");
			GatewayAPI gatewayAPI = new GatewayAPI();
			OperationResult operationResult = gatewayAPI.validatePaymentData(_paymentData, _protocolData);
			
			// Comprobar el resultado
			log.info("[P12E][EFCLASS]Comprobar que el resultado de la validación sea correcto.");
			ValidationResult result = ValidationResult.getObject(operationResult.resultado.returnValue);
			_validationResult = result;
			
			boolean resultadoOK = result.resultado;
			if(!resultadoOK) {
				log.info("[P12E][EFCLASS]La operación de validación ha sido INCORRECTA o no se ha podido realizar.");
				throw new GatewayException("La operación de validación ha sido INCORRECTA o no se ha podido realizar.");
			} else {
				log.info("[P12E][EFCLASS]La validación ha sido CORRECTA.");
			}
			
        }catch(Exception ex) {
           ex.printStackTrace();
            // The GatewayException thrown on rejection is caught as well, has its stack trace
            // printed and is replaced by an equal one, so only the message text tells callers what
            // happened.
            throw new GatewayException("La operación de validación ha sido INCORRECTA o no se ha podido realizar.");
        }
	}
	
	/**
	 * Unlike the other validations, only the gateway call and the parse sit inside the try, so the
	 * rejection handling below can throw its own, more detailed message instead of having it
	 * replaced by the catch.
	 */
	protected String _validateCancellationData() throws GatewayException {
		// Llamar a la pasarela para validar los pagos recibidos
		log.info("[P12E][EFCLASS]Llamar a la Pasarela para validar los pagos recibidos.");
		GatewayAPI gatewayAPI = new GatewayAPI();
		OperationResult operationResult = null;
        ValidationResult result = null;
		try {
    		operationResult = gatewayAPI.validateCancellationData(_cancellationData, _protocolData);
    		
    		// Comprobar el resultado
    		log.info("[P12E][EFCLASS]Comprobar que el resultado de la validación sea correcto.");
    		// If this parse fails, the catch throws before the assignment below, so
    		// _validationResult keeps its earlier value.
    		result = ValidationResult.getObject(operationResult.resultado.returnValue);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new GatewayException("La operación de validación ha sido INCORRECTA o no se ha podido realizar.");
        }
		_validationResult = result;
		
		boolean resultadoOK = result.resultado;
		if(resultadoOK) {
			log.info("[P12E][EFCLASS]La validación ha sido CORRECTA.");
			// A successful result is expected to carry pago; if pago is null, a
			// NullPointerException leaves the method unconverted.
			return result.pago.id;
		} else {
			log.info("[P12E][EFCLASS]La operación de validación ha sido INCORRECTA o no se ha podido realizar.");
			// The entity's cancellation error is looked up under the "errorCancellation" key. For
			// example, if its "es" text is X, the exception reads "La operación de validación ha
			// sido INCORRECTA: X"; without that key the generic message is used.
			if (result.mensajes.containsKey("errorCancellation")){
				// Hemos tenido un error en la cancelación, informado por la entidad.
				Mensaje errorMsg = result.mensajes.get("errorCancellation");
				log.info("[P12E][EFCLASS] Error cancelación: "+errorMsg.texto.get("es"));
				throw new GatewayException("La operación de validación ha sido INCORRECTA: "+errorMsg.texto.get("es"));
			} else {
				throw new GatewayException("La operación de validación ha sido INCORRECTA o no se ha podido realizar.");
			}
		}
	}
	
	@Override
	public void setSinglePaymentResult(String idPago, DatosPago datosPago, Estado estado){
		if (_paymentResult == null){
			_paymentResult = new PaymentResult();
		}
		PaymentStateData paymentStateData = new PaymentStateData();
		paymentStateData.id = idPago;
		paymentStateData.datosPago = datosPago;
		paymentStateData.estado = estado;
		_paymentResult.paymentStateDatas.put(paymentStateData.id, paymentStateData);
	}
	
	@Override
	public void returnSinglePaymentResult(String idPago, DatosPago datosPago, Estado estado) throws GatewayException{
		if (_paymentResult == null){
			_paymentResult = new PaymentResult();
		}
		PaymentStateData paymentStateData = new PaymentStateData();
		paymentStateData.id = idPago;
		paymentStateData.datosPago = datosPago;
		paymentStateData.estado = estado;
		_paymentResult.paymentStateDatas.put(paymentStateData.id, paymentStateData);

		// A fresh PaymentResult holding only this entry, so entries recorded earlier are not sent
		// again.
		PaymentResult paymentResult = new PaymentResult();
		paymentResult.paymentStateDatas.put(paymentStateData.id, paymentStateData);
		GatewayAPI pasarela = new GatewayAPI();
		OperationResult resultado;
		try {
			// _protocolData is sent as the last setter or query left it.
			resultado = pasarela.setPaymentResult(paymentResult, _protocolData);
			log.info("[P12E][EFCLASS]OperationResult:\n"+resultado.toXML());
		} catch (GatewayException ex){
			log.info("[P12E][EFCLASS]Se ha producido un error en la pasarela.");
			// Gateway errors are logged and rethrown; an XOMarshallerException from this block is
			// only printed, and the method returns normally.
			throw ex;
		} catch (XOMarshallerException ex) {
			ex.printStackTrace();
		}

		
	}

	@Override
	public void returnCancellationResult(String idPago, CancellationData datosCancelacion, Estado estado) throws GatewayException{
		if (_cancellationResult == null){
			_cancellationResult = new CancellationResult();
		}
		_cancellationResult.id = idPago;
		_cancellationResult.cancellationData = datosCancelacion;
		_cancellationResult.estado = estado;
		GatewayAPI pasarela = new GatewayAPI();
		OperationResult resultado;
		try {
			resultado = pasarela.setCancellationResult(_cancellationResult, _protocolData);
			log.info("[P12E][EFCLASS]OperationResult:\n"+resultado.toXML());
		} catch (GatewayException ex){
			log.info("[P12E][EFCLASS]Se ha producido un error en la pasarela.");
			throw ex;
		} catch (XOMarshallerException ex) {
			ex.printStackTrace();
		}

		
	}

	@Override
	public void returnPaymentResult() throws GatewayException{
		// Sends everything accumulated in _paymentResult in one call, with the same handling of
		// gateway and XML errors as the single-payment variant.
		GatewayAPI pasarela = new GatewayAPI();
		// Sends the ProtocolData stored by an earlier call; a new one only when none was stored.
		if (_protocolData == null) _protocolData = new ProtocolData();
		OperationResult resultado;
		try {
			resultado = pasarela.setPaymentResult(_paymentResult, _protocolData);
			log.info("[P12E][EFCLASS]OperationResult:\n"+resultado.toXML());
		} catch (GatewayException ex){
			log.info("[P12E][EFCLASS]Se ha producido un error en la pasarela.");
			throw ex;
		} catch (XOMarshallerException ex) {
			ex.printStackTrace();
		}

		
	}

	@Override
	public Estado getPaymentStateDataByCSB(String csb, String protocolDataXML) throws GatewayException, FinantialOrgException {
    	try {
    		// Se valida la solicitud de pago con la pasarela.
    		log.info("[P12E][EFCLASS]Se valida la solicitud de validación contra la pasarela.");
    		PaymentQueryData paymentQueryData = new PaymentQueryData();
		    paymentQueryData.csb = csb;
		    // Se instancia el objeto protocol data.
		    ProtocolData protocolData = ProtocolData.getObject(protocolDataXML);
		    _protocolData = protocolData;
		    _validatePaymentQuery(paymentQueryData);
		    log.info("[P12E][EFCLASS]La validación contra la pasarela ha sido CORRECTA.");
			Estado estado = this._foImpl.doGetPaymentStateDataByCSB(csb);
			return estado;
		} catch (XOMarshallerException e) {
			// A bad ProtocolData document becomes FinantialOrgException here, where the setters
			// report parse errors as GatewayException.
			throw new FinantialOrgException("Error de parseo del ProtocolData");
		}    		
	}
	
    @Override
    public Estado getPaymentStateDataByNRC(String nrc, String protocolDataXML) throws GatewayException, FinantialOrgException {
    	try {
    		// Se valida la solicitud de pago con la pasarela.
    		log.info("[P12E][EFCLASS]Se valida la solicitud de validación contra la pasarela.");
		    PaymentQueryData paymentQueryData = new PaymentQueryData();
		    paymentQueryData.nrc = nrc;
		    // Se instancia el objeto protocol data.
		    ProtocolData protocolData = ProtocolData.getObject(protocolDataXML);
		    _protocolData = protocolData;
			_validatePaymentQuery(paymentQueryData);
			log.info("[P12E][EFCLASS]La validación contra la pasarela ha sido CORRECTA.");
			Estado estado = this._foImpl.doGetPaymentStateDataByNRC(nrc);
			return estado;
		} catch (XOMarshallerException e) {
			throw new FinantialOrgException("Error de parseo del ProtocolData");
		}   		
    }
    
	
	/**
	 * Unlike the other validations, this reads the resultadoOK flag on the OperationResult itself
	 * rather than parsing returnValue into a ValidationResult. Only on success is returnValue
	 * parsed as a Pago. Exceptions from the gateway call are not wrapped here.
	 */
	protected Pago _validatePaymentQuery(PaymentQueryData paymentQueryData) throws GatewayException {
		
		// Llamar a la pasarela para validar los pagos recibidos
		log.info("[P12E][EFCLASS]Llamamos a la pasarela para validar la solicitud de pago.");
		GatewayAPI gatewayAPI = new GatewayAPI();
		OperationResult operationResult = gatewayAPI.validatePaymentQuery(paymentQueryData, _protocolData);
		
		// Comprobar el resultado
		log.info("[P12E][EFCLASS]Comprobamos que el resultado de la validación sea correcto.");
		boolean resultadoOK = operationResult.resultado.resultadoOK;
		if(resultadoOK) {
			log.info("[P12E][EFCLASS]La validación ha sido CORRECTA.");
			try {
		        Pago pago = Pago.getObject(operationResult.resultado.returnValue);
		        return pago;
		    } catch (XOMarshallerException e) {
		        throw new GatewayException("Error de parseo de la información del pago recibida.");
		    }
		} else {
			log.info("[P12E][EFCLASS]La operación de validación ha sido INCORRECTA o no se ha podido realizar.");
			throw new GatewayException("La operación de validación ha sido INCORRECTA o no se ha podido realizar.");
		}
		
	}


	/**
	 * Builds the response locally without calling the gateway or parsing the input, which is only
	 * logged.
	 */
	public HolderCertResponse holderCert(String holderCertDataXML)
			throws GatewayException {
		// The {} placeholder is replaced by holderCertDataXML when SLF4J formats the message.
		log.info("[P12E][EFCLASS]>> HolderCertResponse  Validación de los siguientes datos\n : {}", holderCertDataXML);
		try {
			HolderCertResponse response = new HolderCertResponse();
			response.finantialOrgCode = "9999";
			// Milliseconds since the epoch, written as a decimal string.
			response.timeStamp = System.currentTimeMillis() + "";
			// toXML is used only to log the response; its XOMarshallerException is rethrown as the
			// cause of a GatewayException.
			log.info("[P12E][EFCLASS]>> Resultado de la validación : " + response.toXML());
			return response;
		} catch (XOMarshallerException e) {
			throw new GatewayException(e);
		}
	}

	/**
	 * Behaves like the one-argument overload; protocolDataXML is not read.
	 */
	public HolderCertResponse holderCert(String holderCertDataXML,
			String protocolDataXML) throws GatewayException {
		
		log.info("[P12E][EFCLASS]>> HolderCertResponse  Validación de los siguientes datos\n : {}", holderCertDataXML);
		try {
			HolderCertResponse response = new HolderCertResponse();
			response.finantialOrgCode = "9999";
			response.timeStamp = System.currentTimeMillis() + "";
			log.info("[P12E][EFCLASS]>> Resultado de la validación : " + response.toXML());
			return response;
		} catch (XOMarshallerException e) {
			throw new GatewayException(e);
		}
	}
	
}
