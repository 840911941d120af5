/*
 * Turns payment requests into JSON strings for HTML pages: a list of pending payments, and
 * receipts for payments already made. composeJSONPaymentArray calls _composeJSONObject once per
 * payment. composeJSONPaymentForReceipt builds one receipt object per payment whose state code is
 * "04", then lets _completeJSONCSB add fields for the payment's format code. Amounts arrive as
 * whole numbers of cents, and the code inserts the decimal comma itself. _composeJSONObject can
 * change the activo flags of the voluntary and surcharge periods on the Pago it receives, so a
 * later receipt built from the same objects sees the changed flags.
 */
package p12e.exe.pasarelapagos.html.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import p12f.exe.pasarelapagos.objects.Concepto;
import p12f.exe.pasarelapagos.objects.DatoAdicional;
import p12f.exe.pasarelapagos.objects.Imagen;
import p12f.exe.pasarelapagos.objects.Mensaje;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PeriodoPago;
import p12f.exe.pasarelapagos.utils.LimitDateHelper;
import p12f.exe.pasarelapagos.utils.NumberFormatter;

public class JSONPaymentComposer {
	
	/**
	 * Returns a JSON array text with one object per entry of paymentData.pagos, in the key-set
	 * iteration order of that map. It always passes isForInvoice=false, so the split
	 * integer/decimal amount fields are never produced on this path. messageMap may be null.
	 */
	public static String composeJSONPaymentArray(PaymentData paymentData, String idioma, Map<String, Map<String, Mensaje>> messageMap) {	
		JSONArray jsonPaymentsArray = new JSONArray();
		// The map keys are used only to look up each Pago, so a null pago value would fail inside
		// _composeJSONObject.
		Iterator iter = paymentData.pagos.keySet().iterator();
		while (iter.hasNext()) {
			Pago pago = paymentData.pagos.get(iter.next());
			JSONObject paymentObject = _composeJSONObject(pago, idioma, false, messageMap);
			jsonPaymentsArray.put(paymentObject);
		}		
		return jsonPaymentsArray.toString();		
	}
	
	/**
	 * Builds one payment object. Defaults for isVoluntario, isExpiredPayment and hasErrorMessage
	 * are written first, and later branches overwrite them. The amount comes from the first of
	 * these that exists: periodoNormal, then periodoVoluntario. An active surcharge period with a
	 * positive importe then replaces "amount" again. Texts are looked up by the idioma key, and a
	 * missing translation gives a null value.
	 */
	private static JSONObject _composeJSONObject(Pago peticionPago, String idioma, boolean isForInvoice, Map<String, Map<String, Mensaje>> messageMap) {	
		JSONObject object = new JSONObject();
		
		object.put("id", peticionPago.id);
		object.put("adminName", peticionPago.emisor.nombre.get(idioma));
		object.put("tributeName", peticionPago.descripcion.get(idioma));
		object.put("isVoluntario", false);
		object.put("isExpiredPayment", false);
		object.put("hasErrorMessage", false);
		
		// messageMap is keyed by payment id, and each inner map holds messages of any key. A null
		// or empty map at either level leaves hasErrorMessage false.
		if(messageMap != null && !messageMap.isEmpty()) {
			Map<String, Mensaje> messageForID = messageMap.get(peticionPago.id);
			if(messageForID != null && !messageForID.isEmpty()) {
				Mensaje msg;
				StringBuffer sb = new StringBuffer();
				Iterator<String> msgIt = messageForID.keySet().iterator();
				while(msgIt.hasNext()) {
					msg = messageForID.get(msgIt.next());
					// Skips a message when it has no text for idioma or that text is empty. The
					// others are joined in the inner map's iteration order, each followed by one
					// space. For example, texts "A" and "B" give "A B ".
					if(msg != null && msg.texto != null && !msg.texto.isEmpty() && msg.texto.get(idioma) != null && !"".equals(msg.texto.get(idioma)))
						sb.append(msg.texto.get(idioma) + " ");
				}
				// The flag is set only when at least one text survived the filter, so a map whose
				// messages all lack this language still reports no error.
				if(sb.length() > 0) {
					object.put("errorMessage", sb.toString());
					object.put("hasErrorMessage", true);
				}
			}
		}
		
		// Set only when the voluntary branch finds its end date fails
		// LimitDateHelper.comprobarFecha. It is read later to force the surcharge period active,
		// so the voluntary check must run before the surcharge block.
		boolean volunteerOutOfDate = false;
		
		/*
		 * Checking if payment has a period or other. In case of having more amount is presented depending on status expired or not.
		*/ 
		if(peticionPago != null && peticionPago.datosPago != null && peticionPago.datosPago.periodosPago != null && peticionPago.datosPago.periodosPago.get("periodoNormal") != null){
			// periodoNormal takes priority: when it is present, the voluntary period is not
			// examined at all, even if it also exists.
			PeriodoPago periodoNormal = peticionPago.datosPago.periodosPago.get("periodoNormal");
			// String.valueOf gives the digits of the cent amount. The last two digits become the
			// decimals. 12345 gives "123,45", 45 gives "0,45", and 7 gives "0,07".
			String amountTotal = String.valueOf(periodoNormal.importe);
			// El número llega sin separador decimal, por lo que se le aplica el separador.
			if(amountTotal.length()==2)
				amountTotal = "0" + "," + amountTotal;
			else if(amountTotal.length()<2)
				amountTotal = "0" + "," + "0" + amountTotal;
			else
				amountTotal = amountTotal.substring(0, amountTotal.length()-2) + ","  + amountTotal.substring(amountTotal.length()-2,amountTotal.length());
			// Se establece el número formateado totalPagar.
			object.put("amount", amountTotal);
			object.put("identification", periodoNormal.identificacion);
			
			// The expiry check runs only for this one cpr code. It formats the limit date as
			// ddMMyy because that is the string form LimitDateHelper.comprobarFecha is given. A
			// null limit date leaves isExpiredPayment false.
			if("9052180".equals(peticionPago.datosPago.cpr)){
				Date fechaLimiteObj = LimitDateHelper.obtenerFechaLimiteDePagoID(peticionPago.id);
				if(fechaLimiteObj != null){
					SimpleDateFormat dateFormatter = new SimpleDateFormat("ddMMyy");
					String strFechaLimite = dateFormatter.format(fechaLimiteObj);
					if(!LimitDateHelper.comprobarFecha(strFechaLimite))
						object.put("isExpiredPayment", true);
				}
			}
			
			// In invoice mode, "amount" is overwritten with the integer part only, and the two
			// decimal digits go to "amountDecimal". With importe 12345, amount is "123" and
			// amountDecimal "45". With 7, they are "0" and "07".
			if(isForInvoice){
				if(String.valueOf(periodoNormal.importe).length()==2){
					object.put("amount", "0");
					object.put("amountDecimal", String.valueOf(periodoNormal.importe));
				}else if(String.valueOf(periodoNormal.importe).length()<2){
					object.put("amount", "0");
					object.put("amountDecimal", "0" + String.valueOf(periodoNormal.importe));
				}else{
					object.put("amount", String.valueOf(periodoNormal.importe).substring(0, String.valueOf(periodoNormal.importe).length()-2));
					object.put("amountDecimal", String.valueOf(periodoNormal.importe).substring(String.valueOf(periodoNormal.importe).length()-2,String.valueOf(periodoNormal.importe).length()));
				}
			}
		}else if(peticionPago != null && peticionPago.datosPago != null&& peticionPago.datosPago.periodosPago != null && peticionPago.datosPago.periodosPago.get("periodoVoluntario") != null){
			PeriodoPago periodoVol = peticionPago.datosPago.periodosPago.get("periodoVoluntario");
			
			// For this cpr code, a voluntary period whose fechaFin fails comprobarFecha is marked
			// inactive on the Pago object itself. This change persists for any later use of the
			// same Pago.
			if("9052180".equals(peticionPago.datosPago.cpr) && !LimitDateHelper.comprobarFecha(periodoVol.fechaFin)){
				volunteerOutOfDate = true;
				periodoVol.activo = false;
			}
			
			String amountTotal = String.valueOf(periodoVol.importe);
			
			if(amountTotal.length()==2)
				amountTotal = "0"+ "," + amountTotal;
			else if(amountTotal.length()<2)
				amountTotal = "0"+ "," + "0" + amountTotal;
			else
				amountTotal = amountTotal.substring(0, amountTotal.length()-2) + "," + amountTotal.substring(amountTotal.length()-2, amountTotal.length());
			
			object.put("amount", amountTotal);
			// amountVol keeps the voluntary amount even if the surcharge block later replaces
			// "amount".
			object.put("amountVol", amountTotal);
			object.put("isVoluntario", true);
			object.put("identification", periodoVol.identificacion);
			
			if(isForInvoice){
				if(String.valueOf(periodoVol.importe).length()==2){
					object.put("amount", "0");
					object.put("amountDecimal", String.valueOf(periodoVol.importe));
				}else if(String.valueOf(periodoVol.importe).length()<2){
					object.put("amount", "0");
					object.put("amountDecimal", "0" + String.valueOf(periodoVol.importe));
				}else{
					object.put("amount", String.valueOf(periodoVol.importe).substring(0, String.valueOf(periodoVol.importe).length()-2));
					object.put("amountDecimal", String.valueOf(periodoVol.importe).substring(String.valueOf(periodoVol.importe).length()-2,String.valueOf(periodoVol.importe).length()));
				}
			}
		}
		
		// From here on, datosPago is used without a null check, so a payment without datosPago
		// cannot be composed.
		object.put("cprCode",peticionPago.datosPago.cpr);

		String adminOid = peticionPago.datosPago.emisor;
		object.put("adminOid", adminOid);
		
		// Campos previos en caso de que sea un impuesto concreto.
		if(peticionPago.datosPago.referencia != null && !"".equals(peticionPago.datosPago.referencia)){
			// A 14-character reference is cut to its first 12 characters. Any other non-empty
			// length is sent unchanged.
			if(peticionPago.datosPago.referencia.length()==14)
				object.put("reference", peticionPago.datosPago.referencia.substring(0,12));
			else
				object.put("reference", peticionPago.datosPago.referencia);
		}
		
		// These extra fields are added only for this cpr code, and each one only when its source
		// value is non-empty. The loop over datosAdicionales assumes the list is not null. If
		// several entries share an id, the last one wins.
		if("9052378".equals(peticionPago.datosPago.cpr)){
			if(peticionPago.datosPago.numeroJustificante != null && !"".equals(peticionPago.datosPago.numeroJustificante))
		  		object.put("numeroJustificante", peticionPago.datosPago.numeroJustificante);
			if(peticionPago.expediente != null && peticionPago.expediente.codigo != null && !"".equals(peticionPago.expediente.codigo))
				object.put("expediente", peticionPago.expediente.codigo);
			if(peticionPago.expediente != null && peticionPago.expediente.tercero != null && peticionPago.expediente.tercero.dniNif != null && !"".equals(peticionPago.expediente.tercero.dniNif))
				object.put("dniNIF", peticionPago.expediente.tercero.dniNif);
			for(DatoAdicional da : peticionPago.datosAdicionales){
				if(da != null && "fechaDevengo".equals(da.id) && da.valor != null && !"".equals(da.valor))
					object.put("fechaDevengo", da.valor);
				if(da != null && "datoEspecifico".equals(da.id) && da.valor != null && !"".equals(da.valor))
					object.put("datoEspecifico", da.valor);
			}	
		}
		
		// Comprobación de periodo con recargo
		if(peticionPago.datosPago.periodosPago != null && peticionPago.datosPago.periodosPago.get("periodoConRecargo") != null){
			// The surcharge period is evaluated after the normal or voluntary amount has been set.
			// When it applies, it overrides "amount".
			PeriodoPago periodoRecargo = peticionPago.datosPago.periodosPago.get("periodoConRecargo");
			
			// A voluntary period found out of date above switches the surcharge period on, again
			// by mutating the shared PeriodoPago. An inactive or zero-amount surcharge period adds
			// nothing.
			if(volunteerOutOfDate)
				periodoRecargo.activo = true;
			
			if(periodoRecargo.activo && periodoRecargo.importe > 0){
				JSONObject periodoConRecargoJSON = new JSONObject();

				// Removes the two characters before the last two. For a 14-character reference
				// ABCDEFGHIJKLMN this gives ABCDEFGHIJMN, the same rule _completeJSONCSB522 uses
				// for the surcharge reference. The reference must have at least 4 characters.
				periodoConRecargoJSON.put("referenceRec", peticionPago.datosPago.referencia.substring(0,peticionPago.datosPago.referencia.length()-4)+peticionPago.datosPago.referencia.substring(peticionPago.datosPago.referencia.length()-2,peticionPago.datosPago.referencia.length()));
				periodoConRecargoJSON.put("identificationRec", periodoRecargo.identificacion);
				
				// Expiry of the surcharge period can set isExpiredPayment even when the
				// normal-period check did not.
				if("9052180".equals(peticionPago.datosPago.cpr) && !LimitDateHelper.comprobarFecha(periodoRecargo.fechaFin))
					object.put("isExpiredPayment", true);
				
				String amountTotal = String.valueOf(periodoRecargo.importe);				
				if(amountTotal.length()==2)
					amountTotal = "0"+","+amountTotal;
				else if(amountTotal.length()<2)
					amountTotal = "0"+","+"0"+amountTotal;
				else
					amountTotal = amountTotal.substring(0, amountTotal.length()-2)+","+amountTotal.substring(amountTotal.length()-2,amountTotal.length());
					
				periodoConRecargoJSON.put("amountRec", amountTotal);
				
				// The surcharge values are written twice: flattened onto the payment object, and
				// as the nested periodoConRecargo object built above.
				object.put("amount", amountTotal);
				object.put("referenceRec", periodoConRecargoJSON.get("referenceRec"));
				object.put("identificationRec", periodoConRecargoJSON.get("identificationRec"));

				object.put("periodoConRecargo", periodoConRecargoJSON);
				
				// Same integer/decimal split as above, stored under the Rec-suffixed keys. The
				// formatted "amount" written above is left in place.
				if(isForInvoice){
					if(String.valueOf(periodoRecargo.importe).length()==2){
						object.put("amountRec", "0");
						object.put("amountDecimalRec", String.valueOf(periodoRecargo.importe));
					}else if(String.valueOf(periodoRecargo.importe).length()<2){
						object.put("amountRec", "0");
						object.put("amountDecimalRec", "0" + String.valueOf(periodoRecargo.importe));
					}else{
						object.put("amountRec", String.valueOf(periodoRecargo.importe).substring(0, String.valueOf(periodoRecargo.importe).length()-2));
						object.put("amountDecimalRec", String.valueOf(periodoRecargo.importe).substring(String.valueOf(periodoRecargo.importe).length()-2,String.valueOf(periodoRecargo.importe).length()));
					}
				}
			}
		}
		
		return object;
	}

	/**
	 * Produces one receipt object per payment that has a state entry in paymentResult with codigo
	 * "04". Payments without a state, or with any other code, are left out. Receipt texts are
	 * always emitted in both "es" and "eu", whatever idioma says; idioma is used only for the
	 * logo's alt text. pagoVentanilla only sets hasSign.
	 */
	public static String composeJSONPaymentForReceipt(PaymentData paymentData, PaymentResult paymentResult, String idioma, boolean pagoVentanilla) {
		JSONArray paymentReceiptJSONList = new JSONArray(); 
		
		// A null pagos map yields "[]". paymentResult.paymentStateDatas must share its keys with
		// pagos, because the same clave is used for both lookups.
		if (paymentData.pagos != null) {
			Iterator iter = paymentData.pagos.keySet().iterator();
			while (iter.hasNext()) {
				String clave = (String) iter.next();
				Pago pago = paymentData.pagos.get(clave);
				PaymentStateData paymentStateData = paymentResult.paymentStateDatas.get(clave);
				if(paymentStateData != null && paymentStateData.estado.codigo.equals("04")) {
					JSONObject paymentReceiptJSON = new JSONObject();
					
					paymentReceiptJSON.put("paymentID", pago.id);
					
					// Confirmation is needed when the backend data map contains "tipoOperacion".
					// It counts as confirmed when that entry's value is anything other than "-1",
					// including null.
					boolean needSipcaConfirmation = false;
					boolean hasBackendConfirmation = false;
					if(paymentStateData.estado!=null && paymentStateData.estado.backendDataMap!=null && paymentStateData.estado.backendDataMap.containsKey("tipoOperacion")){
						needSipcaConfirmation = true;
						System.out.println("Estado BackEnd: "+paymentStateData.estado.backendDataMap.get("tipoOperacion").value);
						if(!"-1".equals(paymentStateData.estado.backendDataMap.get("tipoOperacion").value))
							hasBackendConfirmation = true;
					}
										
					String logoEmisor = "";
					String altLogoEmisor = "";
					// Without a "logoEmisor" image, the logo and alt fields are sent as empty
					// strings rather than left out.
					Imagen imagenLogoEmisor = pago.imagenes.get("logoEmisor");
					if (imagenLogoEmisor != null) {
						logoEmisor = imagenLogoEmisor.url;
						altLogoEmisor = imagenLogoEmisor.alt.get(idioma);
					}

					// This is only a provisional value. If a "cuerpoJustificante" message exists
					// or confirmation is needed, the block further down overwrites
					// hasSIPCAMessage.
					if(needSipcaConfirmation && !hasBackendConfirmation)
						paymentReceiptJSON.put("hasSIPCAMessage", true);
					else
						paymentReceiptJSON.put("hasSIPCAMessage", false);
					
					Mensaje mensaje = pago.mensajes.get("cabeceraJustificante");					
					if (mensaje != null) {
						paymentReceiptJSON.put("hasHeadMessage", true);
						paymentReceiptJSON.put("headMessageES", mensaje.texto.get("es"));
						paymentReceiptJSON.put("headMessageEU", mensaje.texto.get("eu"));
					} else {
						paymentReceiptJSON.put("hasHeadMessage", false);
					}
					
					paymentReceiptJSON.put("issuerLogo", logoEmisor);
					paymentReceiptJSON.put("issuerLogoAlt", altLogoEmisor);
					paymentReceiptJSON.put("issuerDescES", pago.emisor.nombre.get("es"));
					paymentReceiptJSON.put("issuerDescEU", pago.emisor.nombre.get("eu"));
					paymentReceiptJSON.put("receiptDescES", pago.descripcion.get("es"));
					paymentReceiptJSON.put("receiptDescEU", pago.descripcion.get("eu"));
					
					
					// nrc and oficina fall back to "". entidad is passed through as it is, so it
					// may be null.
					String nrc = paymentStateData.estado.nrc;
					if(nrc == null)
						nrc = "";
					
					String fechaPagoRecibida = paymentStateData.estado.fechaPago;
					String fechaPago = "";
					if(fechaPagoRecibida != null && !"".equals(fechaPagoRecibida)){
						// fechaPago is expected as ddMMyy and becomes dd/MM/20yy. horaPago is
						// expected as HHmmss and becomes HH:mm:ss. Both need at least six
						// characters, or substring throws. An empty value gives an empty part, so
						// paymentDate can be " []".
						fechaPago = fechaPagoRecibida.substring(0,2)+"/"+fechaPagoRecibida.substring(2,4)+"/20"+fechaPagoRecibida.substring(4,6);
					}
					String horaPagoRecibida = paymentStateData.estado.horaPago;
					String horaPago = "";
					if(horaPagoRecibida != null && !"".equals(horaPagoRecibida)){	
						horaPago = horaPagoRecibida.substring(0,2)+":"+horaPagoRecibida.substring(2,4)+":"+horaPagoRecibida.substring(4,6);
					}
					String entidad = paymentStateData.estado.entidad;
					String oficina = "";
					if(paymentStateData.estado.oficina!=null)
						oficina = paymentStateData.estado.oficina;
					
					paymentReceiptJSON.put("paymentNRC", nrc);
					paymentReceiptJSON.put("paymentDate", fechaPago + " [" + horaPago + "]");
					paymentReceiptJSON.put("paymentEntity", entidad);
					paymentReceiptJSON.put("paymentOffice", oficina);
					
					// Each party field starts as "" and is copied only when non-empty. mostrar
					// becomes true as soon as any field is present, except that a DNI/NIF alone
					// does not count for format "523".
					String dniNif = "";
					String razonSocial = "";
					String calle = "";
					String municipio = "";
					String territorio = "";
					String pais = "";
					String codigoPostal = "";
					String primerApellido = "";
					String segundoApellido = "";
					boolean mostrar = false;
					if (pago.expediente.tercero.dniNif != null && !"".equals(pago.expediente.tercero.dniNif)) {
						dniNif = pago.expediente.tercero.dniNif;
						if (!"523".equals(pago.datosPago.formato))
							mostrar = true;
					}
					if (pago.expediente.tercero.razonSocial != null && !"".equals(pago.expediente.tercero.razonSocial)) {
						razonSocial = pago.expediente.tercero.razonSocial;
						mostrar = true;
					}
					if (pago.expediente.tercero.calle != null && !"".equals(pago.expediente.tercero.calle)) {
						calle = pago.expediente.tercero.calle;
						mostrar = true;
					}
					if (pago.expediente.tercero.municipio != null && !"".equals(pago.expediente.tercero.municipio)) {
						municipio = pago.expediente.tercero.municipio;
						mostrar = true;
					}
					if (pago.expediente.tercero.territorio != null && !"".equals(pago.expediente.tercero.territorio)) {
						territorio = pago.expediente.tercero.territorio;
						mostrar = true;
					}
					if (pago.expediente.tercero.pais != null && !"".equals(pago.expediente.tercero.pais)) {
						pais = pago.expediente.tercero.pais;
						mostrar = true;
					}
					if (pago.expediente.tercero.codigoPostal != null && !"".equals(pago.expediente.tercero.codigoPostal)) {
						codigoPostal = pago.expediente.tercero.codigoPostal;
						mostrar = true;
					}
					if (pago.expediente.tercero.primerApellido != null && !"".equals(pago.expediente.tercero.primerApellido)) {
						primerApellido = pago.expediente.tercero.primerApellido;
						mostrar = true;
					}
					if (pago.expediente.tercero.segundoApellido != null && !"".equals(pago.expediente.tercero.segundoApellido)) {
						segundoApellido = pago.expediente.tercero.segundoApellido;
						mostrar = true;
					}
					// The third-party details are written only when mostrar is true. pais is
					// collected above but not written to the receipt.
					paymentReceiptJSON.put("showThird", mostrar);
					if(mostrar){
						// trim removes only the outer spaces. With razonSocial "A", no first
						// surname and segundoApellido "B", the name is "A  B", with two spaces in
						// the middle.
						paymentReceiptJSON.put("thirdName", (razonSocial + " " + primerApellido + " " + segundoApellido).trim());
						paymentReceiptJSON.put("thirdID", dniNif);
						paymentReceiptJSON.put("thirdStreet", calle);
						paymentReceiptJSON.put("thirdTerritory", territorio);
						paymentReceiptJSON.put("thirdMunicipality", municipio);
						paymentReceiptJSON.put("thirdPostalCode", codigoPostal);
					}
					
					// The final hasSIPCAMessage depends on this message. If it exists, the flag
					// becomes true and carries the message texts. If it does not exist but
					// confirmation is needed, the flag becomes false and hasBackendConfirmation is
					// added. If neither holds, the provisional value from above stays.
					mensaje = pago.mensajes.get("cuerpoJustificante");
					
					if (mensaje != null || needSipcaConfirmation) {
						paymentReceiptJSON.put("hasSIPCAMessage", false);
						if (mensaje != null) {
							paymentReceiptJSON.put("hasSIPCAMessage", true);
							paymentReceiptJSON.put("sipcaMessageES", mensaje.texto.get("es"));
							paymentReceiptJSON.put("sipcaMessageEU", mensaje.texto.get("eu"));
						}
						else
							paymentReceiptJSON.put("hasBackendConfirmation", hasBackendConfirmation);
					}
					
					// hasConcepts starts false and becomes true only when the loop below runs at
					// least once. A non-null but empty list still writes amountTotal and an empty
					// conceptList.
					paymentReceiptJSON.put("hasSign", pagoVentanilla);
					paymentReceiptJSON.put("hasConcepts", false);
					if (pago.conceptos != null) {
						JSONArray arrayConcepts = new JSONArray();
						 
						//Aqui es donde sumo todos los conceptos... 
						long total = 0;						
						
						// contador numbers the rows that are emitted, not the Concepto entries. A
						// base/VAT pair consumes two entries but gets one ID.
						int contador = 1;
						
						// NoIVA starts true. It is cleared by either VAT kind, repercutido or
						// broken down, and those two kinds set their own flags.
						paymentReceiptJSON.put("IVARepercutido", false);
						paymentReceiptJSON.put("SiIVA", false);
						paymentReceiptJSON.put("NoIVA", true);
						
						Concepto concept;
						String descripcionES;
						String descripcionEU;
						JSONObject paymentConceptJSON;
						// The loop advances the iterator manually, because a concepto with
						// tieneIVARepercutido also consumes the next element as its VAT line. If
						// it is the last element, next() throws NoSuchElementException.
						for(Iterator<Concepto> itConceptos = pago.conceptos.iterator();itConceptos.hasNext();){
							paymentReceiptJSON.put("hasConcepts", true);
							concept = itConceptos.next();
							if(concept.tieneIVARepercutido){
								
								// Procesamos la Base Imponible; el siguiente concepto es su IVA
								Concepto conceptoIVA=itConceptos.next();
								 
								descripcionES = concept.descripcion.get("es");
								descripcionEU = concept.descripcion.get("eu");
								
								paymentConceptJSON = new JSONObject();
								
								// For the pair, the base is concept.importe, the VAT is the
								// following concept's importe, and the row amount is their sum.
								paymentConceptJSON.put("conceptID", contador++);
								paymentConceptJSON.put("conceptDescES", descripcionES);
								paymentConceptJSON.put("conceptDescEU", descripcionEU);
								paymentConceptJSON.put("conceptAmountBase", NumberFormatter.formatearImporte(concept.importe));
								paymentConceptJSON.put("conceptAmountVAT", NumberFormatter.formatearImporte(conceptoIVA.importe));
								paymentConceptJSON.put("conceptAmount", NumberFormatter.formatearImporte(concept.importe + conceptoIVA.importe));
								paymentConceptJSON.put("conceptUnits", concept.unidades);
								
								arrayConcepts.put(paymentConceptJSON);
								
								// Both halves of the pair go into the total. For example, a base
								// of 1000, its VAT of 210, and a plain concept of 500 give two
								// rows with IDs 1 and 2 and a total of 1710.
								total += concept.importe;
								total += conceptoIVA.importe;
								
								paymentReceiptJSON.put("IVARepercutido", true);
								paymentReceiptJSON.put("NoIVA", false);
								
							}else if(concept.baseImponible != 0L && concept.importeIVA != 0L){
								// Concepto con base imponible e IVA desglosados
								paymentConceptJSON = new JSONObject();
										
								descripcionES = concept.descripcion.get("es");
								descripcionEU = concept.descripcion.get("eu");
										
								paymentConceptJSON.put("conceptID", contador++);
								paymentConceptJSON.put("conceptDescES", descripcionES);
								paymentConceptJSON.put("conceptDescEU", descripcionEU);
								paymentConceptJSON.put("conceptAmount", NumberFormatter.formatearImporte(concept.importe));
								paymentConceptJSON.put("conceptAmountVAT", NumberFormatter.formatearImporte(concept.importeIVA));
								paymentConceptJSON.put("conceptAmountBase", NumberFormatter.formatearImporte(concept.baseImponible));
								paymentConceptJSON.put("conceptUnits", concept.unidades);
								
								arrayConcepts.put(paymentConceptJSON);
								
								// In the broken-down case, only importe is added to the total.
								// baseImponible and importeIVA are only displayed. This branch
								// needs both of them non-zero; if either is zero, the concept
								// falls through to the plain branch.
								total += concept.importe;
								paymentReceiptJSON.put("SiIVA", true);
								paymentReceiptJSON.put("NoIVA", false);
							}
							else{
								// A plain concept shows the same importe as both base and amount,
								// with "-" in place of VAT.
								paymentConceptJSON = new JSONObject();
								
								descripcionES = concept.descripcion.get("es");
								descripcionEU = concept.descripcion.get("eu");
								
								paymentConceptJSON.put("conceptID", contador++);
								paymentConceptJSON.put("conceptDescES", descripcionES);
								paymentConceptJSON.put("conceptDescEU", descripcionEU);
								paymentConceptJSON.put("conceptAmountBase", NumberFormatter.formatearImporte(concept.importe));
								paymentConceptJSON.put("conceptAmountVAT", "-"); // Se pondrá el campo a "-" para los conceptos que no tienen aplicable IVAPercibido o IVARecargo
								paymentConceptJSON.put("conceptAmount", NumberFormatter.formatearImporte(concept.importe));
								paymentConceptJSON.put("conceptUnits", concept.unidades);
								
								arrayConcepts.put(paymentConceptJSON);
								
								total += concept.importe;
							}
						}
						// The total is the sum of cent amounts computed here, not a value read
						// from the payment, so it equals the sum of the listed rows.
						paymentReceiptJSON.put("amountTotal", NumberFormatter.formatearImporte(total));
						paymentReceiptJSON.put("conceptList", arrayConcepts);
					}
					// These defaults make the three keys always present. The 522 block below can
					// turn on at most one of the period flags, and it prefers the voluntary period
					// when both are active.
					paymentReceiptJSON.put("paymentIs522", false);
					paymentReceiptJSON.put("isRechargePeriod", false);
					paymentReceiptJSON.put("isVolunteerPeriod", false);
					
					// formato must be non-null here and in _completeJSONCSB, because equals is
					// called on it. For 522, periodosPago must be non-null, and its activo flags
					// may already have been changed by _composeJSONObject.
					if(pago.datosPago.formato.equals("522")){
						paymentReceiptJSON.put("paymentIs522", true);
						PeriodoPago periodoVoluntario = pago.datosPago.periodosPago.get("periodoVoluntario");
						PeriodoPago periodoConRecargo = pago.datosPago.periodosPago.get("periodoConRecargo");
						
						if(periodoVoluntario != null && periodoVoluntario.activo){
							paymentReceiptJSON.put("isVolunteerPeriod", true);
							paymentReceiptJSON.put("volunteerAmount", NumberFormatter.formatearImporte(periodoVoluntario.importe));
						}else if(periodoConRecargo != null && periodoConRecargo.activo){
							paymentReceiptJSON.put("isRechargePeriod", true);
							paymentReceiptJSON.put("rechargeAmount", NumberFormatter.formatearImporte(periodoConRecargo.importe));
						}
					}
					
					paymentReceiptJSON.put("paymentCPR", pago.datosPago.cpr);
					
					// This must run after paymentCPR and the other common keys. The
					// format-specific helper adds the CSB fields and, for 522, the period flags.
					_completeJSONCSB(paymentReceiptJSON, pago);
										
					// hasFooterMessage defaults to false and becomes true only when a
					// "pieJustificante" message exists.
					mensaje = pago.mensajes.get("pieJustificante");
					paymentReceiptJSON.put("hasFooterMessage", false);
					if (mensaje != null) {
						paymentReceiptJSON.put("hasFooterMessage", true);
						paymentReceiptJSON.put("footerMessageES", mensaje.texto.get("es"));
						paymentReceiptJSON.put("footerMessageEU", mensaje.texto.get("eu"));
					}

					// Unlike hasSIPCAMessage, this flag is never overwritten. It stays true
					// exactly when confirmation is needed and the backend value is "-1".
					if (needSipcaConfirmation && !hasBackendConfirmation)
						paymentReceiptJSON.put("needsSIPCAInfo", true);
					else
						paymentReceiptJSON.put("needsSIPCAInfo", false);

					paymentReceiptJSONList.put(paymentReceiptJSON);
				}
			}
		}		
		return paymentReceiptJSONList.toString();
	}
	
	/**
	 * Dispatches on the payment's format code. Any code other than 507, 502, 508, 521, 522 or 523
	 * adds no CSB fields.
	 */
	private static void _completeJSONCSB(JSONObject paymentJSON, Pago pago) {
		String formato = pago.datosPago.formato;
		
		if (formato.equals("507"))
			_completeJSONCSB507(paymentJSON, pago);
		else if (formato.equals("502"))
			_completeJSONCSB502(paymentJSON, pago);
		else if (formato.equals("508"))
			_completeJSONCSB508(paymentJSON, pago);
		else if (formato.equals("521"))
			_completeJSONCSB521(paymentJSON, pago);
		else if (formato.equals("522"))
			_completeJSONCSB522(paymentJSON, pago);
		else if (formato.equals("523"))
			_completeJSONCSB523(paymentJSON, pago);
	}

	/**
	 * Uses the first active period the key-set iterator yields. If several are active, which one
	 * wins depends on the map's iteration order. With none active, the identification is "" and
	 * the amount is formatted from 0. 502 and 521 follow the same rule.
	 */
	private static void _completeJSONCSB507(JSONObject paymentJSON, Pago pago) {		
		String identificacion = "";
		long importe = 0;
		
		if (pago.datosPago.periodosPago != null) {
			PeriodoPago periodoPago;
			for (Iterator<String> iterPeriodosPago = pago.datosPago.periodosPago.keySet().iterator(); iterPeriodosPago.hasNext();) {
				periodoPago = pago.datosPago.periodosPago.get(iterPeriodosPago.next());
				if (periodoPago.activo) {
					identificacion = periodoPago.identificacion;
					importe = periodoPago.importe;
					
					break;
				}
			}
		}
		
		
        // The reference is sent whole here, without the trimming that format 522 applies.
        paymentJSON.put("paymentCSBIssuer", pago.datosPago.emisor);
        paymentJSON.put("paymentCSBReference", pago.datosPago.referencia);
        paymentJSON.put("paymentCSBIdentification", identificacion);
        paymentJSON.put("paymentCSBAmount", NumberFormatter.formatearImporte(importe));
	}

	
	
	/**
	 * Same logic and output keys as format 507.
	 */
	private static void _completeJSONCSB502(JSONObject paymentJSON, Pago pago) {
		String identificacion = "";
		long importe = 0;

		if (pago.datosPago.periodosPago != null) {
			PeriodoPago periodoPago;
			for (Iterator<String> iterPeriodosPago = pago.datosPago.periodosPago.keySet().iterator(); iterPeriodosPago.hasNext();) {
				periodoPago = pago.datosPago.periodosPago.get(iterPeriodosPago.next());
				if (periodoPago.activo) {
					identificacion = periodoPago.identificacion;
					importe = periodoPago.importe;

					break;
				}
			}
		}

        paymentJSON.put("paymentCSBIssuer", pago.datosPago.emisor);
        paymentJSON.put("paymentCSBReference", pago.datosPago.referencia);
        paymentJSON.put("paymentCSBIdentification", identificacion);
        paymentJSON.put("paymentCSBAmount", NumberFormatter.formatearImporte(importe));
	}
		
	/**
	 * Formato 508: añade la entidad tesorera y la fecha de fin del periodo activo (ddMMyy pasa a dd/MM/20yy).
	 * @param paymentJSON
	 * @param pago
	 */
	private static void _completeJSONCSB508(JSONObject paymentJSON, Pago pago) {
		// fechaLimite stays null when no period is active. org.json's put removes a key whose
		// value is null, so paymentCSBLimitDate is then left out.
		String identificacion = "";
		long importe = 0;
		StringBuffer fechaLimite = null;

		if (pago.datosPago.periodosPago != null) {
			PeriodoPago periodoPago;
			for (Iterator<String> iterPeriodosPago = pago.datosPago.periodosPago.keySet().iterator(); iterPeriodosPago.hasNext();) {
				periodoPago = pago.datosPago.periodosPago.get(iterPeriodosPago.next());
				if (periodoPago.activo) {
					identificacion = periodoPago.identificacion;
					importe = periodoPago.importe;
					// The first insert turns ddMMyy into dd/MMyy, and the second, at index 5,
					// gives dd/MM/20yy. fechaFin must have at least four characters for both
					// inserts to succeed.
					fechaLimite = new StringBuffer(periodoPago.fechaFin);
					fechaLimite.insert(2, "/");
					fechaLimite.insert(5, "/20");
					break;
				}
			}
		}
		
        // Besides the usual CSB keys, format 508 also adds the issuer's entidadTesorera.
        paymentJSON.put("paymentCSBTesorera" , pago.emisor.entidadTesorera);
        paymentJSON.put("paymentCSBLimitDate", fechaLimite);
		paymentJSON.put("paymentCSBIssuer", pago.datosPago.emisor);
        paymentJSON.put("paymentCSBReference", pago.datosPago.referencia);
        paymentJSON.put("paymentCSBIdentification", identificacion);
        paymentJSON.put("paymentCSBAmount", NumberFormatter.formatearImporte(importe));
	}
	
	/**
	 * Same logic and output keys as format 507.
	 */
	private static void _completeJSONCSB521(JSONObject paymentJSON, Pago pago) {
		String identificacion = "";
		long importe = 0;

		if (pago.datosPago.periodosPago != null) {
			PeriodoPago periodoPago;
			for (Iterator<String> iterPeriodosPago = pago.datosPago.periodosPago.keySet().iterator(); iterPeriodosPago.hasNext();) {
				periodoPago = pago.datosPago.periodosPago.get(iterPeriodosPago.next());
				if (periodoPago.activo) {
					identificacion = periodoPago.identificacion;
					importe = periodoPago.importe;

					break;
				}
			}
		}
		
		paymentJSON.put("paymentCSBIssuer", pago.datosPago.emisor);
        paymentJSON.put("paymentCSBReference", pago.datosPago.referencia);
        paymentJSON.put("paymentCSBIdentification", identificacion);
        paymentJSON.put("paymentCSBAmount", NumberFormatter.formatearImporte(importe));
	}
	
	/**
	 * Requires both periodoVoluntario and periodoConRecargo to exist, because both are
	 * dereferenced before either activo flag is checked. When neither is active, no CSB keys are
	 * written.
	 */
	private static void _completeJSONCSB522(JSONObject paymentJSON, Pago pago) {		
		String identificacionVoluntario = "";
		long importeVoluntario = 0;
		String identificacionConRecargo = "";
		long importeConRecargo = 0;
		
		PeriodoPago periodoVoluntario = pago.datosPago.periodosPago.get("periodoVoluntario");
		identificacionVoluntario = periodoVoluntario.identificacion;
		importeVoluntario  = periodoVoluntario.importe;
		
		PeriodoPago periodoConRecargo = pago.datosPago.periodosPago.get("periodoConRecargo");
		identificacionConRecargo = periodoConRecargo.identificacion;
		importeConRecargo = periodoConRecargo.importe;
				
		
		// The voluntary period takes priority. Its reference is the first 12 characters, so the
		// reference needs at least 12 characters.
		if(periodoVoluntario.activo){
			paymentJSON.put("paymentCSBIsVolunteer", true);
			paymentJSON.put("paymentCSBIsRecharge", false);
			paymentJSON.put("paymentCSBIssuer", pago.datosPago.emisor);
			paymentJSON.put("paymentCSBReference", pago.datosPago.referencia.substring(0, 12));
			paymentJSON.put("paymentCSBIdentification", identificacionVoluntario);
			paymentJSON.put("paymentCSBAmount", NumberFormatter.formatearImporte(importeVoluntario));
			
		}else if(periodoConRecargo.activo){
			paymentJSON.put("paymentCSBIsVolunteer", false);
			paymentJSON.put("paymentCSBIsRecharge", true);
			paymentJSON.put("paymentCSBIssuer", pago.datosPago.emisor);
			// The surcharge reference drops characters 10 and 11 of a reference of at least 14
			// characters. ABCDEFGHIJKLMN becomes ABCDEFGHIJMN, matching referenceRec in
			// _composeJSONObject.
			paymentJSON.put("paymentCSBReference", pago.datosPago.referencia.substring(0, 10)+pago.datosPago.referencia.substring(12, 14));
			paymentJSON.put("paymentCSBIdentification", identificacionConRecargo);
			paymentJSON.put("paymentCSBAmount", NumberFormatter.formatearImporte(importeConRecargo));
		}	
	}
	
	/**
	 * Takes only the amount of the first active period in iteration order, and adds no reference
	 * or identification.
	 */
	private static void _completeJSONCSB523(JSONObject paymentJSON, Pago pago) {
		long importe = 0;
		
		if (pago.datosPago.periodosPago != null) {
			PeriodoPago periodoPago;
			for (Iterator<String> iterPeriodosPago = pago.datosPago.periodosPago.keySet().iterator(); iterPeriodosPago.hasNext();) {
				periodoPago = pago.datosPago.periodosPago.get(iterPeriodosPago.next());
				if (periodoPago.activo) {
					importe = periodoPago.importe;

					break;
				}
			}
		}

        // This format is identified by the receipt number and the party's DNI/NIF, so
        // pago.expediente and its tercero must be non-null.
        paymentJSON.put("paymentCSBIssuer", pago.datosPago.emisor);
        paymentJSON.put("paymentCSBJustificante", pago.datosPago.numeroJustificante);
        paymentJSON.put("paymentCSBDNI", pago.expediente.tercero.dniNif);
        paymentJSON.put("paymentCSBAmount", NumberFormatter.formatearImporte(importe));
	}
	
}
