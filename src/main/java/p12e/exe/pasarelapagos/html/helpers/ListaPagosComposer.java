/*
 * Builds the HTML table for a set of payments. It writes a header row with localized column
 * titles, then one row per payment through composeFilaPago, then a total row when there are
 * several payments. When a payment result is passed, each payment's state messages are looked up
 * by its id and handed to its row. For a paid "522" receipt, a bilingual message with the selected
 * period's amount is first added to that map under the id "periodo".
 */
package p12e.exe.pasarelapagos.html.helpers;

import com.ejie.r01f.xmlproperties.XMLLiterals;

import java.util.Iterator;
import java.util.Map;

import p12f.exe.pasarelapagos.objects.Mensaje;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PeriodoPago;
import p12f.exe.pasarelapagos.utils.NumberFormatter;

/**
 * Genera una lista de pagos en formato HTML
 *
 */
public class ListaPagosComposer {
	
	/**
	 * Spanish and Basque literal sets, loaded once and shared by all calls. The "periodo" message
	 * is always written in both languages with these, whatever language the page uses.
	 */
	public static XMLLiterals xmlLiterals_es = new XMLLiterals("p12et", "es");
	public static XMLLiterals xmlLiterals_eu = new XMLLiterals("p12et", "eu");
	
	
	/**
	 * Shortest form: there is no payment result, so rows get no messages. The details column and
	 * popup mode are both on, so rows get a [ + ] link but no inline detail row.
	 */
	public static String composeListaPagos(final PaymentData compositePay, final String idioma) {
		return composeListaPagos(compositePay, null, idioma, true, true);
	}
	
	
	public static String composeListaPagos(final PaymentData compositePay, final String idioma, final boolean verMas) {
		return composeListaPagos(compositePay, null, idioma, verMas, true);
	}
	
	
	/**
	 * Adding the payment result lets rows carry state messages; no message line is shown above the
	 * table.
	 */
	public static String composeListaPagos(final PaymentData compositePay, final PaymentResult compositePaymentResult,
										   final String idioma, final boolean verMas, final boolean popup) {
		return composeListaPagos(compositePay, compositePaymentResult, idioma, verMas, popup, null);
	}
	
	
	public static String composeListaPagos(final PaymentData compositePay, final PaymentResult compositePaymentResult,
									      final String idioma, final boolean verMas, final boolean popup,
									      final String msg) {
		
		
		String lang = idioma;
		if (lang == null) lang = "es";
		
		XMLLiterals xmlLiterals = new XMLLiterals("p12et", lang);					
		
		StringBuffer codigoHTML = new StringBuffer();
		
		codigoHTML.append("<div class='p12marcolista'>\n");
		codigoHTML.append("<div class='p12cajasblanca'>\n");
		
		if(msg!=null) {
			codigoHTML.append("<div class='p12justificanteMsg'>" + msg + "</div>");
		}
		
		codigoHTML.append("<table>\n");
		codigoHTML.append("<tr>\n");
		codigoHTML.append("<th id='a1'>"+xmlLiterals.get("introduccionPagos/cabeceras/emisor")+"</th>\n");
		codigoHTML.append("<th id='b1'>"+xmlLiterals.get("introduccionPagos/cabeceras/recibo")+"</th>\n");
		codigoHTML.append("<th id='c1'>"+xmlLiterals.get("introduccionPagos/cabeceras/importe")+" &euro;</th>\n");
		// The details header is only added with verMas. The total row adds a matching cell under
		// the same flag, so the columns line up.
		if (verMas) codigoHTML.append("<th id='e1'>"+xmlLiterals.get("introduccionPagos/cabeceras/verMas")+"</th>\n");
		codigoHTML.append("</tr>\n");
		
		// Row counter passed to composeFilaPago, which uses its parity to alternate row styling.
		int indicePago = 0;
		// Recorremos los pagos

		for (Iterator<String> it = compositePay.pagos.keySet().iterator(); it.hasNext();) {

			// Obtenemos el objeto Pago a partir del id
			Pago pago = compositePay.pagos.get(it.next());
			
			Map<String,Mensaje> mensajes = null;
			
			if (compositePaymentResult != null) {
				PaymentStateData paymentStateData = compositePaymentResult.paymentStateDatas.get(pago.id);
				
				// The messages map belongs to the result object, so the "periodo" entry put below
				// stays in that result after this call. put replaces any earlier entry with that
				// id.
				mensajes = paymentStateData.estado.mensajes;
				
				// Si es un recibo 522 pagado hay que mostrar el importe del periodo seleccionado y
				// se hace mediante un mensaje
				if (pago.datosPago.formato.equals("522")) {
					// This code treats "04" as the paid state code, the same one
					// PaymentListComposer uses to split paid from unpaid receipts.
					if (paymentStateData.estado.codigo.equals("04")) {			
						
						StringBuffer textoMensaje_es = new StringBuffer();
						StringBuffer textoMensaje_eu = new StringBuffer();
						
						
						PeriodoPago periodoVoluntario = pago.datosPago.periodosPago.get("periodoVoluntario");
						PeriodoPago periodoConRecargo = pago.datosPago.periodosPago.get("periodoConRecargo");
						
						//Si hay periodo voluntario seleccionado, mostramos el importe de ese periodo
						if (periodoVoluntario!=null && periodoVoluntario.activo) {
							textoMensaje_es.append(xmlLiterals_es.get("justificante/periodoVoluntario")+ " ");
							textoMensaje_es.append(xmlLiterals_es.get("justificante/importe") + " " + 
												   NumberFormatter.formatearImporte(periodoVoluntario.importe));
							
							textoMensaje_eu.append(xmlLiterals_eu.get("justificante/periodoVoluntario") + " ");
							textoMensaje_eu.append(xmlLiterals_eu.get("justificante/importe") + " " + 
												   NumberFormatter.formatearImporte(periodoVoluntario.importe));
						// Si hay periodo con recargo seleccionado, mostramos el importe de ese periodo	
						} else if (periodoConRecargo!=null && periodoConRecargo.activo) {
							textoMensaje_es.append(xmlLiterals_es.get("justificante/periodoConRecargo") + " ");
							textoMensaje_es.append(xmlLiterals_es.get("justificante/importe") + " " + 
												   NumberFormatter.formatearImporte(periodoConRecargo.importe));
							textoMensaje_eu.append(xmlLiterals_eu.get("justificante/periodoConRecargo") + " ");
							textoMensaje_eu.append(xmlLiterals_eu.get("justificante/importe") + " " + 
							   					    NumberFormatter.formatearImporte(periodoConRecargo.importe));
						}
						
						Mensaje mensajePeriodo = new Mensaje();
						mensajePeriodo.id = "periodo";
						mensajePeriodo.texto.put("es",textoMensaje_es.toString());
						mensajePeriodo.texto.put("eu",textoMensaje_eu.toString());
						
						mensajes.put(mensajePeriodo.id,mensajePeriodo);
					}
				}
			}

			// With no result, mensajes stays null and the row builds its detail block without
			// messages.
			codigoHTML.append(composeFilaPago(pago,indicePago, lang, verMas, popup, mensajes));
			indicePago++;
		}
		
		codigoHTML.append("</table>\n");
		
		// El importe total se muestra sólo si hay mas de 1 recibo
		if (compositePay.pagos.size() > 1) {
			codigoHTML.append("<table>\n");
			codigoHTML.append("<tr>\n");
			codigoHTML.append("<td id='a'></td>\n");
			codigoHTML.append("<td id='b'>"+xmlLiterals.get("introduccionPagos/cabeceras/importeTotal")+" &euro;</td>\n");

			codigoHTML.append("<td id='c'>"+compositePay.showImporteTotal()+"</td>\n");
			if (verMas) codigoHTML.append("<td id='d'></td>\n");
			codigoHTML.append("</tr>\n");
			codigoHTML.append("</table>\n");
		}


		codigoHTML.append("</div>\n");
		codigoHTML.append("</div>\n");

		return codigoHTML.toString();
	}
	
	
	/**
	 * Returns one payment row, plus a hidden detail row when verMas is true and popup is false.
	 * The amount is taken in cents and shown with a comma before the last two digits.
	 */
	public static String composeFilaPago(final Pago pago, final int numPago, final String idioma, final boolean verMas, final boolean popup, final Map<String,Mensaje> mensajes){
			
		String lang = idioma;
		if (lang == null) lang = "es";
		
		XMLLiterals xmlLiterals = new XMLLiterals("p12et", lang);					
		
		StringBuffer codigoHTML = new StringBuffer();
		
		// Even indexes get a plain row and odd ones the 'p12dos' class. With indexes from 0, the
		// first row is plain and the second is striped.
		if(numPago%2==0) {
			codigoHTML.append("<tr>\n");
		}else {
			codigoHTML.append("<tr class='p12dos'>\n");
		}
		
		StringBuffer importe = new StringBuffer(new Long(pago.getImporte()).toString());
		
		// Left-pads to at least three digits so there is always a units digit before the comma.
		// For example, 5 becomes "005" and then "0,05", while 12345 needs no padding and becomes
		// "123,45".
		while (importe.length() < 3){
			importe.insert(0,"0");
		}
		importe.insert(importe.length() - 2,",");
		
		// Issuer name and description are picked by language key and HTML-escaped, since they are
		// placed as element text.
		codigoHTML.append("<td headers='a1'>"+escapeHtml(pago.emisor.nombre.get(lang))+"</td>\n");
		codigoHTML.append("<td headers='b1'>"+escapeHtml(pago.descripcion.get(lang))+"</td>\n");
		codigoHTML.append("<td headers='c1' class='p12numero'>"+importe+"</td>\n");
		if (verMas){
			codigoHTML.append("<td headers='e1' class='p12info'><strong>");
			// The id sits inside a JavaScript string within a single-quoted attribute, so it is
			// escaped for JavaScript rather than for HTML.
			codigoHTML.append("<a href='javascript:verDetalle(\"" + escapeJs(pago.id) + "\")'");			
			codigoHTML.append(" title='"+xmlLiterals.get("introduccionPagos/ayudas/desplegarVentana")+"'>[ + ]</a></strong></td>\n");
		}
		codigoHTML.append("</tr>");
		if (verMas && !popup){
			// The hidden row's id is the payment id, the same value the [ + ] link passes to
			// verDetalle. colspan 4 spans the header's four columns.
			codigoHTML.append("<tr id='"+escapeHtml(pago.id)+"' style='display:none'>\n");
			codigoHTML.append("<td colspan='4'>\n");
			codigoHTML.append("<div class='p12infodetalle'>\n");
			codigoHTML.append("<br/>\n");
			
			// With messages present, the liquidation block includes them; otherwise the overload
			// without messages is used.
			if (mensajes != null) {
				codigoHTML.append(LiquidacionPagoComposer.composeLiquidacionPago(pago, lang, mensajes));
			} else {
				codigoHTML.append(LiquidacionPagoComposer.composeLiquidacionPago(pago, lang));
			}

			codigoHTML.append("<br/>\n");
			codigoHTML.append("</div>\n");
			codigoHTML.append("</td>");
			codigoHTML.append("</tr>\n");
		}

		return codigoHTML.toString();
	}
	
	/**
	 * Replaces the five characters that are special in HTML text and quoted attributes with
	 * entities; null passes through as null.
	 */
	private static String escapeHtml(final String value) {
		if (value == null) return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static String escapeJs(final String value) {
		if (value == null) return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}

}
