package p12e.exe.pasarelapagos.gatewayclient;

import p12f.exe.pasarelapagos.cancellation.CancellationData;
import p12f.exe.pasarelapagos.cancellation.CancellationResult;
import p12f.exe.pasarelapagos.exceptions.GatewayException;
import p12f.exe.pasarelapagos.objects.AccountData;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentQueryData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.objects.SignedAuth;

/**
 * <P>
 * Interfaz que deberan implementar las clases BZD que brindan los metodos para operar con la Pasarela de pagos
 */
interface GatewayBzd {

	/**
	 * Obtiene un Pago de la Pasarela
	 * @param pagoId identificativo del pago a obtener
	 * @param pd datos de la operacion
	 * @return el Pago 
	 * @throws GatewayException si se produce un error durante la operacion
	 */
	Pago getPayment (String pagoId, ProtocolData pd) throws GatewayException;
	
	/**
	 * Lanza la operacion de validacion de los datos del pago
	 * @param pagoData datos del pago
	 * @param pd datos de la operacion
	 * @return String con datos de validacion en formato XML
	 * @throws GatewayException si se produce algun error en la operacion
	 */
	String validatePaymentData (PaymentData pagoData, ProtocolData pd) throws GatewayException;
	
	/**
	 * Lanza la operacion de validacion de los datos del pago en cuenta
	 * @param pagoData datos del pago
	 * @param pd datos de la operacion
	 * @param accountData datos de la cuenta
	 * @param auth firma de autorizacion del usuario
	 * @return String con datos de validacion en formato XML
	 */
	String validatePaymentData (PaymentData pagoData, ProtocolData pd, AccountData accountData, SignedAuth auth) ;
	
	/**
	 * Lanza la operacion de validacion de los datos del pago de una solicitud de anulacion
	 * @param cancellationData datos del pago de la anulacion
	 * @param pd datos del pago
	 * @return String con datos de validacion de la solicitud en formato XML
	 * @throws GatewayException si se produce algun error en la operacion
	 */
	String validateCancellationData (CancellationData cancellationData, ProtocolData pd) throws GatewayException;
	
	/**
	 * Establece el resultado de la operacion de pago
	 * @param paymentResult datos del resultado de la operacion
	 * @param pd datos de la operacion
	 * @throws GatewayException si se produce algun error en la operacion
	 */
	void setPaymentResult (PaymentResult paymentResult, ProtocolData pd) throws GatewayException;

	/**
	 * Establece el resultado de la operacion de anulacion
	 * @param cancellationResult datos del resultado de la operacion
	 * @param pd datos de la operacion
	 * @throws GatewayException si se produce algun error en la operacion
	 */
	void setCancellationResult (CancellationResult cancellationResult, ProtocolData pd) throws GatewayException;

	/**
	 * Lanza la operacion para consultar un Pago
	 * @param pagoQuery datos de consulta del pago
	 * @param pd datos de la operacion
	 * @return String con el resultado de la operacion en formato XML
	 * @throws GatewayException si se produce algun error en la operacion
	 */
	String validatePaymentQuery (PaymentQueryData pagoQuery, ProtocolData pd) throws GatewayException;	

}
