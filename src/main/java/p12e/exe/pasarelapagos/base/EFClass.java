package p12e.exe.pasarelapagos.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import p12f.exe.pasarelapagos.cancellation.CancellationData;
import p12f.exe.pasarelapagos.exceptions.FinantialOrgException;
import p12f.exe.pasarelapagos.exceptions.GatewayException;
import p12f.exe.pasarelapagos.objects.DatosPago;
import p12f.exe.pasarelapagos.objects.Estado;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PresentationData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.objects.ValidationResult;

/**
 * 
 * Interfaz de métodos de los Organismos Financieros
 * 
 */
public interface EFClass
{
	public PaymentData getPaymentData();			
	public PresentationData getPresentationData();
	public ProtocolData getProtocolData();
	public ValidationResult getValidationtResult();
	public PaymentResult getPaymentResult();

	/**
	 * This form takes no account data or signed authorization; the overload below adds both for
	 * an account payment.
	 */
	public void setPaymentData(String paymentDataXML, String presentationDataXML, String protocolDataXML, HttpServletRequest request, HttpServletResponse response) throws GatewayException, FinantialOrgException;
	/**
	 * Unlike setPaymentData, this returns a String (the id of the payment to cancel) and takes no
	 * presentation data.
	 */
	public String setCancellationData(String cancellationDataXML, String protocolDataXML, HttpServletRequest request, HttpServletResponse response) throws GatewayException, FinantialOrgException;
	
	/**
	 * Recibe los datos de un pago en cuenta: los del pago, los de la cuenta y la autorización firmada
	 * @param paymentDataXML
	 * @param presentationDataXML
	 * @param protocolDataXML
	 * @param accountDataXML - datos de la cuenta
	 * @param signedAuthDataXML - autorización firmada del usuario
	 * @param request
	 * @param response
	 * @throws GatewayException
	 * @throws FinantialOrgException
	 */
	public void setPaymentData(String paymentDataXML, String presentationDataXML, String protocolDataXML, String accountDataXML, String signedAuthDataXML, HttpServletRequest request, HttpServletResponse response) throws GatewayException, FinantialOrgException;
	
	/**
	 * Unlike returnSinglePaymentResult below, this declares no GatewayException, so
	 * implementations cannot throw it as a checked exception.
	 */
	public void setSinglePaymentResult (String idPago, DatosPago datosPago, Estado estado);
	public void returnSinglePaymentResult (String idPago, DatosPago datosPago, Estado estado) throws GatewayException;
	public void returnCancellationResult (String idPago, CancellationData datosCancelacion, Estado estado) throws GatewayException;
	public void returnPaymentResult() throws GatewayException;	
	
	/**
	 * Both lookups take the protocol data and differ only in the reference used, CSB or NRC.
	 */
	public Estado getPaymentStateDataByCSB(String csb, String protocolDataXML) throws GatewayException, FinantialOrgException;
	public Estado getPaymentStateDataByNRC(String nrc, String protocolDataXML) throws GatewayException, FinantialOrgException;
	
}
