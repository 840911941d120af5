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
	 * This form takes no destination URL or HTTP method; the overload below adds both for
	 * redirection.
	 */
	public void setPaymentData(String data, String protocol, String pp_id, HttpServletRequest request, HttpServletResponse response) throws GatewayException, FinantialOrgException;
	/**
	 * Unlike setPaymentData, this returns a String and takes no pp_id.
	 */
	public String setCancellationData(String data, String protocol, HttpServletRequest request, HttpServletResponse response) throws GatewayException, FinantialOrgException;
	
	/**
	 * Permite el traslado de datos de un pago por medio de la bolsa de sesion
	 * @param data
	 * @param protocol
	 * @param pp_id
	 * @param request
	 * @param response
	 * @param destination_url - URL de destino
	 * @param http_method - Método de redirección GET o POST
	 * @throws GatewayException
	 * @throws FinantialOrgException
	 */
	public void setPaymentData(String data, String protocol, String pp_id, String destination_url, String http_method, HttpServletRequest request, HttpServletResponse response) throws GatewayException, FinantialOrgException;
	
	/**
	 * Unlike returnSinglePaymentResult below, this declares no GatewayException, so
	 * implementations cannot throw it as a checked exception.
	 */
	public void setSinglePaymentResult (String merchantCode, DatosPago paymentData, Estado state);
	public void returnSinglePaymentResult (String merchantCode, DatosPago paymentData,Estado state) throws GatewayException;
	public void returnCancellationResult (String merchantCode, CancellationData cancellationData, Estado state) throws GatewayException;
	public void returnPaymentResult() throws GatewayException;	
	
	/**
	 * Both lookups are scoped by merchant id and differ only in the reference used, CSB or NRC.
	 */
	public Estado getPaymentStateDataByCSB(String merchantId, String CSB) throws GatewayException, FinantialOrgException;
	public Estado getPaymentStateDataByNRC(String merchantId, String NRC) throws GatewayException, FinantialOrgException;
	
}
