/*
 * Builds the printable HTML receipts for a payment request, one per payment whose state code is
 * "04", and returns them as a single string. composeJustificante walks the payments and looks up
 * each one's state by the same key in the result. For each payment it stacks a header from the
 * header helpers and a body from composeJustificantePago, which in turn pulls the description,
 * reference code, third-party data, concept tables and payment letter from other composers. All
 * fixed labels come from two static literal sources, Basque and Spanish, and are printed side by
 * side whatever language is requested. A window-payment flag adds a hidden second copy and a
 * signature block.
 */
package p12e.exe.pasarelapagos.html.helpers;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;
import com.ejie.r01f.xmlproperties.XMLLiterals;

import java.util.Iterator;

import p12f.exe.pasarelapagos.objects.Concepto;
import p12f.exe.pasarelapagos.objects.Imagen;
import p12f.exe.pasarelapagos.objects.Mensaje;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PeriodoPago;
import p12f.exe.pasarelapagos.utils.NumberFormatter;

public class JustificanteComposer {
	
	/**
	 * Both literal sources are shared by every method; each label is looked up by the same path in
	 * each, so a key missing from one language affects only that column.
	 */
	static XMLLiterals xmlLiterals_es = new XMLLiterals("p12et","es");
	static XMLLiterals xmlLiterals_eu = new XMLLiterals("p12et","eu");
	
	/**
	 * Compone un justificante HTML sin bloques de firma.
	 */
	public static String composeJustificante(PaymentData paymentData, PaymentResult paymentResult, String idioma, String urlLogoEntidadFinanciera) {
		// Delegates with pagoVentanilla false, so no hidden copy and no signature block are
		// produced.
		return composeJustificante(paymentData, paymentResult, idioma, urlLogoEntidadFinanciera, false);
	}
	
	/**
	 * Compone un justificante HTML, con o sin bloques de firma.
	 */
	public static String composeJustificante(PaymentData paymentData, PaymentResult paymentResult, String idioma, String urlLogoEntidadFinanciera, boolean pagoVentanilla) {
		// Log
		try {
			// The debug dump marshals both objects to XML; if marshalling throws, the remaining
			// log lines are skipped and composition continues normally.
			System.out.println("PaymentData: " + paymentData.toXML());
			System.out.println("PaymentResult: " + paymentResult.toXML());
			System.out.println("Idioma: " + idioma);
			System.out.println("UrlLogoEntidadFinanciera: " + urlLogoEntidadFinanciera);
			System.out.println("PagoVentanilla: " + pagoVentanilla);
		} 
		catch (XOMarshallerException e) {			
		}

		StringBuilder codigoHTML = new StringBuilder("");
		
		// El salto de página indica que cada justificante (pagoSimple) debe aparecer al inicio de un folio.
		boolean primero = true;
		
		// With no payments the method returns an empty string.
		if (paymentData.pagos != null) {
			// Para cada pago
			for (Iterator iter = paymentData.pagos.keySet().iterator(); iter.hasNext();) {
				// Payment keys are Strings and are reused to find the matching state in
				// paymentResult.paymentStateDatas; receipts appear in the map's key iteration
				// order.
				String clave = (String) iter.next();
				Pago pago = paymentData.pagos.get(clave);
			
				// Solo debo sacar justificante si el pago es correcto
				PaymentStateData paymentStateData = paymentResult.paymentStateDatas.get(clave);
				// Payments with no state entry or a code other than "04" are skipped without
				// output. For example, three payments with states "04", none, "04" yield two
				// receipts separated by one page break.
				if ((paymentStateData != null) && (paymentStateData.estado.codigo.equals("04"))) {
					
					// Obtengo la cabecera de cada justificante
					String cabeceraJustificante = composeCabeceraJustificante(urlLogoEntidadFinanciera, paymentStateData);
					
					// The break goes before every receipt except the first, so the document never
					// starts with an empty page.
					String htmlSalto = "<div style=\"page-break-after:always\"><br style=\"height:0; line-height:0\"></div>\n";
					
					// Para todos los eps excepto para el primero, necesito generar un salto
					// de pagina.
					if (!primero)
						codigoHTML.append(htmlSalto);
					
					// Bloque superior del justificante
					codigoHTML.append("<div class='p12justificanteprimero'>\n");
					codigoHTML.append("<div class='p12bloquejustificante1' style='margin-bottom:20px;'>\n");
					codigoHTML.append(cabeceraJustificante);
					codigoHTML.append("</div>\n");
					codigoHTML.append("<div class='p12bloquejustificante1'>\n");
					// pagoVentanilla becomes the firma argument, so the signature block appears
					// only for window payments.
					codigoHTML.append(composeJustificantePago(pago, paymentStateData, idioma, pagoVentanilla));
					codigoHTML.append("</div>\n");
					codigoHTML.append("</div>\n");
					
					// Si es pago en ventanilla, se imprime una segunda copia del justificante,
					// que queda invisible.
					if (pagoVentanilla) {
						// The hidden copy reuses the header string but composes the body again,
						// and always starts with its own page break, even for the first payment.
						codigoHTML.append("<div class='p12justificanteinvisible'>\n");
						codigoHTML.append(htmlSalto + "<div class='p12justificanteprimero'>\n");
						codigoHTML.append("<div class='p12bloquejustificante1' style='margin-bottom:20px;'>\n");
						codigoHTML.append(cabeceraJustificante);
						codigoHTML.append("</div>\n");
						codigoHTML.append("<div class='p12bloquejustificante1'>\n");
						codigoHTML.append(composeJustificantePago(pago, paymentStateData, idioma, pagoVentanilla));
						codigoHTML.append("</div>\n");
						codigoHTML.append("</div>\n");
						codigoHTML.append("</div>\n");
					}
					
					// Only set after a receipt is written, so skipped payments do not use up the
					// first, break-free slot.
					primero = false;
				}
			}
		}
		
		return codigoHTML.toString();
	}
	
	/**
	 * Compone la cabecera del justificante, donde aparece el logo de la entidad financiera y las etiquetas "Justificante".
	 */
	public static String composeCabeceraJustificante(String urlLogoEntidadFinanciera, PaymentStateData paymentStateData) {
		
		// needSipcaConfirmation is true when the backend map holds "tipoOperacion";
		// hasBackendConfirmation is true when that entry's value is not "-1". A warning is
		// requested only for needed-but-unconfirmed: value "-1" gives a warning, any other value
		// or an absent key gives none.
		boolean needSipcaConfirmation = false;
		boolean hasBackendConfirmation = false;
		// Pregunto si se necesita confirmacion sipca y si existe. 
		if (paymentStateData.estado != null && paymentStateData.estado.backendDataMap != null && paymentStateData.estado.backendDataMap.containsKey("tipoOperacion")) {
			needSipcaConfirmation = true;
			System.out.println("Estado BackEnd: " + paymentStateData.estado.backendDataMap.get("tipoOperacion").value);
			// Comparing from the literal side means a null value counts as "not -1", that is, as
			// confirmed.
			if (!"-1".equals(paymentStateData.estado.backendDataMap.get("tipoOperacion").value)) {
				hasBackendConfirmation = true;
			}
		}
		return _composeCabeceraJustificante(urlLogoEntidadFinanciera, needSipcaConfirmation && !hasBackendConfirmation);
	}
	
	/**
	 * Used when no payment state is at hand, so the SIPCA warning is never shown.
	 */
	public static String composeCabeceraJustificante(String urlLogoEntidadFinanciera) {
		return _composeCabeceraJustificante(urlLogoEntidadFinanciera, false);
	}
	
	/**
	 * Lays out a two-column table: issuer-bank logo on the left, the receipt title in Basque then
	 * Spanish on the right, plus the optional SIPCA warning below the title.
	 */
	private static String _composeCabeceraJustificante(String urlLogoEntidadFinanciera, boolean putSipcaConfirmationWarning) {
		StringBuilder codigoHTML = new StringBuilder("");
		
		codigoHTML.append("<!-- Comienzo de la Cabecera del Justificante-->\n");
		codigoHTML.append("<table class='p12tablainterna' cellpadding='0' cellspacing='0'>\n");
		codigoHTML.append("	<tr>\n");
		codigoHTML.append("		<td class='p12justificadoizquierda p12imagenjustificante' width='50%'>\n");
		// An empty URL leaves the cell with a non-breaking space instead of an img tag with an
		// empty src.
		if (urlLogoEntidadFinanciera.equalsIgnoreCase(""))
			codigoHTML.append("			&nbsp;");
		else
			codigoHTML.append("			<img src='" + escaparAtributo(urlLogoEntidadFinanciera) + "'>\n");
		codigoHTML.append("		</td>\n");
		codigoHTML.append("		<td class='p12justificadoizquierda p12cabecerajustificante' width='50%'>\n");
		codigoHTML.append("			<font class='p12euskeratitulo'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/justificante") + "</font>\n");
		codigoHTML.append("			<br>\n");
		codigoHTML.append("			<font class='p12castellanotitulo'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/justificante") + "</font>\n");
		if (putSipcaConfirmationWarning) {
			codigoHTML.append("			<br>\n");
			codigoHTML.append("			<font class='p12euskeraAviso'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/justificanteAvisoSIPCA") + "</font>\n");
			codigoHTML.append("			<br>\n");
			codigoHTML.append("			<font class='p12castellanoAviso'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/justificanteAvisoSIPCA") + "</font>\n");
		}
		codigoHTML.append("		</td>\n");
		codigoHTML.append("	</tr>\n");
		codigoHTML.append("</table>\n");
		codigoHTML.append("<!-- Fin de la Cabecera del Justificante-->\n");
		
		return codigoHTML.toString();
		
	}
	
	/**
	 * Appends the receipt body blocks in a fixed order: optional header message, logo and
	 * description, reference code, third-party data, body text, signature, concepts, payment
	 * periods, payment letter, footer, and SIPCA notice. The SIPCA test is the same one
	 * composeCabeceraJustificante performs, repeated here so header and body agree.
	 */
	public static String composeJustificantePago(Pago pago, PaymentStateData paymentStateData, String idioma, boolean firma) {
		StringBuilder codigoHTML = new StringBuilder("");

		boolean needSipcaConfirmation = false;
		boolean hasBackendConfirmation = false;
		// Pregunto si se necesita confirmacion sipca y si existe. 
		if (paymentStateData.estado != null && paymentStateData.estado.backendDataMap != null && paymentStateData.estado.backendDataMap.containsKey("tipoOperacion")) {
			needSipcaConfirmation = true;
			System.out.println("Estado BackEnd: " + paymentStateData.estado.backendDataMap.get("tipoOperacion").value);
			if (!"-1".equals(paymentStateData.estado.backendDataMap.get("tipoOperacion").value)) {
				hasBackendConfirmation = true;
			}
		}

		// When no "logoEmisor" image exists these stay empty, and the img tag is still written
		// with empty src and alt.
		String logoEmisor = "";
		String altLogoEmisor = "";
		
		// Logo
		if (pago.imagenes != null) {
			if (!pago.imagenes.isEmpty()) {
				Imagen imagenLogoEmisor = pago.imagenes.get("logoEmisor");
				if (imagenLogoEmisor != null) {
					logoEmisor = imagenLogoEmisor.url;
					if (imagenLogoEmisor.alt != null) {
						if (!imagenLogoEmisor.alt.isEmpty()) {
							// Only the alt text depends on idioma; the message blocks below always
							// print both "eu" and "es".
							altLogoEmisor = imagenLogoEmisor.alt.get(idioma);
						}
					}
				}
			}
		}
		
		// Comienzo justificante de pago simple
		codigoHTML.append("<!-- Comienzo del Justificante de Pago Simple-->\n");

		// Cabecera justificante
		Mensaje mensaje = pago.mensajes.get("cabeceraJustificante");
		// The optional header message puts Basque in the left cell and Spanish in the right.
		if (mensaje != null) {
			codigoHTML.append("	<div class='p12bloquejustificante2'>\n");
			codigoHTML.append("			<table class='p12tablainterna'>\n");
			codigoHTML.append("				<tr>\n");
			codigoHTML.append("					<td class='p12justificadoizquierda'>\n");
			codigoHTML.append("						<font class='p12euskera'>" + mensaje.texto.get("eu") + "</font>\n");
			codigoHTML.append("					</td>\n");
			codigoHTML.append("					<td class='p12justificadoizquierda'>\n");
			codigoHTML.append("						<font class='p12castellano'>" + mensaje.texto.get("es") + "</font>\n");
			codigoHTML.append("					</td>\n");
			codigoHTML.append("				</tr>\n");
			codigoHTML.append("			</table>\n");
			codigoHTML.append("		</div>\n");
		}
		
		// Logo y Descripcion
		codigoHTML.append("	<div class='p12bloquejustificante2'>\n");
		codigoHTML.append("			<table class='p12tablainterna'>\n");
		codigoHTML.append("	<tr>\n");
		codigoHTML.append("		<td class='p12justificadoizquierda p12imagenjustificante' width='30%'>\n");
		codigoHTML.append("			<img src='" + escaparAtributo(logoEmisor) + "' alt='" + escaparAtributo(altLogoEmisor) + "'>\n");
		codigoHTML.append("		</td>\n");
		codigoHTML.append("		<td width='70%'>\n");
		codigoHTML.append(DescripcionComposer.composeDescripcion(pago, idioma));
		codigoHTML.append("		</td>\n");
		codigoHTML.append("	</tr>\n");
		codigoHTML.append("			</table>\n");
		codigoHTML.append("		</div>\n");
		
		// Codigo de recibo
		codigoHTML.append("	<div class='p12bloquejustificante2'>\n");
		// The reference-code block is always written, unlike the optional blocks around it.
		codigoHTML.append(NRCComposer.composeNRC(pago, paymentStateData));
		codigoHTML.append("		</div>\n");
		
		// Datos del tercero, si los hay
		String htmlTercero = DatosTerceroComposer.composeDatosTercero(pago.expediente.tercero);
		// The third-party block is wrapped only when the composer returns something other than
		// whitespace.
		if (!"".equals(htmlTercero.trim())) {
			codigoHTML.append("	<div class='p12bloquejustificante2'>\n");
			codigoHTML.append(htmlTercero);
			codigoHTML.append("		</div>\n");
		}
		
		// Cuerpo justificante
		mensaje = pago.mensajes.get("cuerpoJustificante");
		// Message text wins. Otherwise the standard body literal is written only when the backend
		// confirmed. In the needed-but-unconfirmed case the table holds one empty cell, and the
		// notice is added at the end instead.
		if (mensaje != null || needSipcaConfirmation) {
			codigoHTML.append("	<div class='p12bloquejustificante2'>\n");
			codigoHTML.append("			<table class='p12tablainterna'>\n");
			codigoHTML.append("				<tr>\n");
			codigoHTML.append("					<td class='p12justificadoizquierda' width='50%'>\n");
			if (mensaje != null) {
				codigoHTML.append("						<font class='p12euskera'>" + mensaje.texto.get("eu") + "</font>\n");
				codigoHTML.append("					</td>\n");
				codigoHTML.append("					<td class='p12justificadoizquierda' width='50%'>\n");
				codigoHTML.append("						<font class='p12castellano'>" + mensaje.texto.get("es") + "</font>\n");
			} else {
				if (hasBackendConfirmation) {
					codigoHTML.append("						<font class='p12euskera'>" + xmlLiterals_eu.get("justificante/cuerpo") + "</font>\n");
					codigoHTML.append("					</td>\n");
					codigoHTML.append("					<td class='p12justificadoizquierda' width='50%'>\n");
					codigoHTML.append("						<font class='p12castellano'>" + xmlLiterals_es.get("justificante/cuerpo") + "</font>\n");
				}
			}
			// Closes whichever cell is still open: the Spanish one in the filled branches, or the
			// lone first cell when nothing was written.
			codigoHTML.append("					</td>\n");
			codigoHTML.append("				</tr>\n");
			codigoHTML.append("			</table>\n");
			codigoHTML.append("		</div>\n");
		}
		
		// Bloque de firma si el pago es por ventanilla
		if (firma) {
			// The empty second cell keeps the signature text in a half-width area with 80px of
			// height left for signing.
			codigoHTML.append("	<!-- Comienzo del bloque de firma. Solo debe aparecer para el pago en ventanilla. -->\n");
			codigoHTML.append("	<div class='p12bloquejustificante2'>\n");
			codigoHTML.append("			<table class='p12tablainterna'>\n");
			codigoHTML.append("				<tr>\n");
			codigoHTML.append("					<td class='p12justificadocentro' height='80px' style='vertical-align: top'>\n");
			codigoHTML.append("						(");
			codigoHTML.append("						<font class='p12euskera'>" + xmlLiterals_eu.get("justificante/firma") + "</font>");
			codigoHTML.append("						 / ");
			codigoHTML.append("						<font class='p12castellano'>" + xmlLiterals_es.get("justificante/firma") + "</font>");
			codigoHTML.append("						)");
			codigoHTML.append("					</td>\n");
			codigoHTML.append("					<td>\n");
			codigoHTML.append("					</td>\n");
			codigoHTML.append("				</tr>\n");
			codigoHTML.append("			</table>\n");
			codigoHTML.append("		</div>\n");
			codigoHTML.append("	<!-- Fin del bloque de firma. -->\n");
		}
		
		// Conceptos
		if (pago.conceptos != null) {
			// Only the first concept decides the table layout for the whole list. An empty list
			// writes no block at all.
			Iterator it = pago.conceptos.iterator();
			if (it.hasNext()) {
				Concepto concepto = (Concepto) it.next();
				codigoHTML.append("	<div class='p12bloquejustificante2'>\n");
				// Tests run in order: IVA repercutido first, then a zero base or zero IVA selects
				// the no-IVA table, otherwise the IVA table. For example, a first concept with
				// baseImponible 0 and no repercutido flag yields the no-IVA table even if later
				// concepts carry IVA.
				if (concepto.tieneIVARepercutido)
					codigoHTML.append(ConceptoComposer.composeConceptosIVARepercutido(pago.conceptos, idioma));
				else if (concepto.baseImponible == 0L || concepto.importeIVA == 0L)
					codigoHTML.append(ConceptoComposer.composeConceptosSinIVA(pago.conceptos, idioma));
				else
					codigoHTML.append(ConceptoComposer.composeConceptosConIVA(pago.conceptos, idioma));
				codigoHTML.append("	</div>\n");
			}
		}
		
		// Periodos de pago
		if (pago.datosPago.formato.equals("522")) {
			codigoHTML.append("	<div class='p12bloquejustificante2'>\n");
			codigoHTML.append("			<table class='p12tablainterna'>\n");
			codigoHTML.append("				<tr>\n");
			PeriodoPago periodoVoluntario = pago.datosPago.periodosPago.get("periodoVoluntario");
			PeriodoPago periodoConRecargo = pago.datosPago.periodosPago.get("periodoConRecargo");
			if (periodoVoluntario != null && periodoVoluntario.activo) {
				codigoHTML.append("					<td class='p12justificadoizquierda' width='50%'>\n");
				codigoHTML.append("						<font class='p12euskera'>");
				codigoHTML.append(xmlLiterals_eu.get("justificante/periodoVoluntario") + "<br>");
				// The same formatted amount is shown under both language labels.
				codigoHTML.append(xmlLiterals_eu.get("justificante/importe") + " " + NumberFormatter.formatearImporte(periodoVoluntario.importe));
				codigoHTML.append("</font>\n");
				codigoHTML.append("					</td>\n");
				codigoHTML.append("					<td class='p12justificadoizquierda' width='50%'>\n");
				codigoHTML.append("						<font class='p12castellano'>");
				codigoHTML.append(xmlLiterals_es.get("justificante/periodoVoluntario") + "<br>");
				codigoHTML.append(xmlLiterals_es.get("justificante/importe") + " " + NumberFormatter.formatearImporte(periodoVoluntario.importe));
				codigoHTML.append("</font>\n");
				codigoHTML.append("					</td>\n");
			} else if (periodoConRecargo != null && periodoConRecargo.activo) {
				codigoHTML.append("					<td class='p12justificadoizquierda' width='50%'>\n");
				codigoHTML.append("						<font class='p12euskera'>");
				codigoHTML.append(xmlLiterals_eu.get("justificante/periodoConRecargo") + "<br>");
				codigoHTML.append(xmlLiterals_eu.get("justificante/importe") + " " + NumberFormatter.formatearImporte(periodoConRecargo.importe));
				codigoHTML.append("</font>\n");
				codigoHTML.append("					</td>\n");
				codigoHTML.append("					<td class='p12justificadoizquierda' width='50%'>\n");
				codigoHTML.append("						<font class='p12castellano'>");
				codigoHTML.append(xmlLiterals_es.get("justificante/periodoConRecargo") + "<br>");
				codigoHTML.append(xmlLiterals_es.get("justificante/importe") + " " + NumberFormatter.formatearImporte(periodoConRecargo.importe));
				codigoHTML.append("</font>\n");
				codigoHTML.append("					</td>\n");
			}
			codigoHTML.append("				</tr>\n");
			codigoHTML.append("			</table>\n");
			codigoHTML.append("		</div>\n");
		} 
		
		// Carta de pago
		codigoHTML.append("	<div class='p12bloquejustificante2'>\n");
		// The payment letter is always appended, whatever the payment format.
		codigoHTML.append(CartaPagoComposer.composeCartaPago(pago));
		codigoHTML.append("		</div>\n");
		
		// Pie
		mensaje = pago.mensajes.get("pieJustificante");
		// The footer message follows the same two-column Basque and Spanish layout as the header
		// message.
		if (mensaje != null) {
			codigoHTML.append("	<div class='p12bloquejustificante2'>\n");
			codigoHTML.append("			<table>\n");
			codigoHTML.append("				<tr>\n");
			codigoHTML.append("					<td class='p12justificadoizquierda' width='50%'>\n");
			codigoHTML.append("						<font class='p12euskera'>" + mensaje.texto.get("eu") + "</font>\n");
			codigoHTML.append("					</td>\n");
			codigoHTML.append("					<td class='p12justificadoizquierda' width='50%'>\n");
			codigoHTML.append("						<font class='p12castellano'>" + mensaje.texto.get("es") + "</font>\n");
			codigoHTML.append("					</td>\n");
			codigoHTML.append("				</tr>\n");
			codigoHTML.append("			</table>\n");
			codigoHTML.append("		</div>\n");
		}
		
		// Aviso de confirmacion SIPCA pendiente
		if (needSipcaConfirmation && !hasBackendConfirmation) {
			codigoHTML.append("	<div class='p12bloquejustificante2'>\n");
			codigoHTML.append("			<font class='p12euskeraAviso'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/SIPCAinfo") + "</font>\n");
			codigoHTML.append("			<br>\n");
			codigoHTML.append("			<font class='p12castellanoAviso'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/SIPCAinfo") + "</font>\n");
			codigoHTML.append("		</div>\n");
		}
		
		// Final del justificante de pago simple
		codigoHTML.append("<!-- Fin del Justificante de Pago Simple -->\n");
		
		return codigoHTML.toString();
	}
	
	/**
	 * Replaces the five HTML-special characters with entities so a value works inside either
	 * single- or double-quoted attributes. For example, a&b'c becomes a&amp;b&#39;c.
	 */
	private static String escaparAtributo(String valor) {
		// String.valueOf turns a null argument into the text "null" rather than throwing.
		String texto = String.valueOf(valor);
		StringBuilder sb = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
