package p12e.exe.pasarelapagos.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import p12f.exe.pasarelapagos.exceptions.FinantialOrgException;
import p12f.exe.pasarelapagos.objects.Estado;
import p12f.exe.pasarelapagos.objects.PaymentData;

/**
 * 
 * Interfaz de implementación de los metodos específicos de los Organismos Financieros 
 * 
 *
 */
public interface FinantialOrgFunctions 
{
	
	/**
	 * Método para la validación de los datos particulares de cada organismo financiero
	 * @param paymentData
	 * @throws FinantialOrgException
	 */
	public void doInternalValidations(PaymentData paymentData) throws FinantialOrgException;
	
	/**
	 * 
	 * Método para la obtención de datos particulares del proceso de pago por CSB
	 * 
	 * @param CSB 
	 * @return Estado
	 * @throws FinantialOrgException
	 */
	public Estado doGetPaymentStateDataByCSB(String CSB) throws FinantialOrgException;
	
	/**
	 * 
	 * Método para la obtención de datos particulares del proceso de pago por NRC
	 * 
	 * @param NRC 
	 * @return Estado
	 * @throws FinantialOrgException
	 */
	public Estado doGetPaymentStateDataByNRC (String NRC) throws FinantialOrgException;	
	
	/**
	 * 
	 * Método para la redirección final del cliente al OE.
	 * 
	 * @param request - HttpServletRequest
	 * @param response - HttpServletResponse
	 * @param unitID - String
	 * @param efClass - EFClass
	 * 
	 */
	
	public void doRedirectClient (HttpServletRequest request, HttpServletResponse response, String unitID, EFClass efClass);
	
}
