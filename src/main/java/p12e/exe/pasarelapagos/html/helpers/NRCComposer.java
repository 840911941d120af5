/*
 * Builds a bilingual HTML table from a payment's state data, showing its NRC, payment date and
 * time, and entity and office codes; the Pago argument is not read. Each label is shown in Basque
 * above Spanish. An empty string is returned when the state has no NRC.
 */
package p12e.exe.pasarelapagos.html.helpers;

import com.ejie.r01f.xmlproperties.XMLLiterals;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentStateData;

/**
 * Genera el bloque donde se muestran los datos del NRC en formato HTML
 *
 */
public class NRCComposer {
	
	
	/**
	 * Fixed Basque and Spanish literal sets shared by every call, so the block does not depend on
	 * a chosen language.
	 */
	static XMLLiterals xmlLiterals_es = new XMLLiterals("p12et", "es");
	static XMLLiterals xmlLiterals_eu = new XMLLiterals("p12et", "eu");	
	
	
	public static String composeNRC(final Pago pago, final PaymentStateData paymentStateData) {
		
		String codigoHTML  = "";
		
		String nrc = paymentStateData.estado.nrc;
		
		//Si no hay codigo de transaccion NRC no se muestra este bloque
		if (nrc==null || nrc.equalsIgnoreCase("")){
			return "";
		}
		
		String fechaPagoRecibida = paymentStateData.estado.fechaPago;
		String fechaPago = "";
		// The date arrives as day, month and two-digit year, two characters each. The pairs are
		// joined with slashes and "20" is put before the year, so a non-empty value needs at least
		// six characters.
		if (fechaPagoRecibida != null && !"".equals(fechaPagoRecibida)) {
			fechaPago = 
				fechaPagoRecibida.substring(0,2) + "/" +
				fechaPagoRecibida.substring(2,4) + "/20" +       //Fecha con formato DDMMAA
				fechaPagoRecibida.substring(4,6);
		}

		String horaPagoRecibida = paymentStateData.estado.horaPago;
		String horaPago = "";
		// Six characters for hour, minute and second become HH:MM:SS; for example, "093015" gives
		// "09:30:15". A missing hour leaves an empty string.
		if (horaPagoRecibida != null && !"".equals(horaPagoRecibida)) {
			horaPago = horaPagoRecibida.substring(0,2) + ":" +
				       horaPagoRecibida.substring(2,4) + ":" +
					   horaPagoRecibida.substring(4,6);  //Hora con formato HHMMSS
		}
		String entidad = paymentStateData.estado.entidad;
		String oficina = "";
		// A null office shows as an empty cell instead of the text "null".
		if (paymentStateData.estado.oficina != null) oficina = paymentStateData.estado.oficina;

		codigoHTML += "<!-- Comienza el NRC -->\n";
		// The first two rows each have a label cell and a value cell spanning two columns. The
		// third row has four quarter-width cells for entity and office.
		codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
		codigoHTML += "\t<tr>\n";
		codigoHTML += "\t\t<td class='p12cabecera p12justificadoizquierda' width='50%' style='border-right: 1px solid; border-bottom: 1px solid;' colspan='2'>\n";
		codigoHTML += "\t\t\t<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/NRC") + "</font>\n";		
		codigoHTML += "\t\t\t<br>\n";
		codigoHTML += "\t\t\t<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/NRC") + "</font>\n";        		
		codigoHTML += "\t\t</td>\n";
		codigoHTML += "\t\t<td class='p12justificadocentro' width='50%' style='border-right: 1px solid; border-bottom: 1px solid;' colspan='2'>\n";
		// The NRC is HTML-escaped because it is placed as element text.
		codigoHTML += "\t\t\t<font class='p12valor'>" + escapeHtml(nrc) + "</font>\n";
		codigoHTML += "\t\t</td>\n";
		codigoHTML += "\t</tr>\n";
		codigoHTML += "\t<tr>\n";
		codigoHTML += "\t\t<td class='p12cabecera p12justificadoizquierda' width='50%' style='border-right: 1px solid; border-bottom: 1px solid;' colspan='2'>\n";
		codigoHTML += "\t\t\t<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/fechaHora") + "</font>\n";
		codigoHTML += "\t\t\t<br>\n";
		codigoHTML += "\t\t\t<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/fechaHora") + "</font>\n";
		codigoHTML += "\t\t</td>\n";
		codigoHTML += "\t\t<td class='p12justificadocentro' width='50%' style='border-right: 1px solid; border-bottom: 1px solid;' colspan='2'>\n";
		// Date and time share one cell as "date [time]"; with both missing it shows " []".
		codigoHTML += "\t\t\t<font class='p12valor'>" + escapeHtml(fechaPago) + " [" + escapeHtml(horaPago) + "]" + "</font>\n";
		codigoHTML += "\t\t</td>\n";
		codigoHTML += "\t</tr>\n";
		codigoHTML += "\t<tr>\n";
		codigoHTML += "\t\t<td class='p12cabecera p12justificadoizquierda' width='25%' style='border-right: 1px solid;'>\n";
		codigoHTML += "\t\t\t<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/codigoEntidad") + "</font>\n";
		codigoHTML += "\t\t\t<br>\n";
		codigoHTML += "\t\t\t<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/codigoEntidad") + "</font>\n";
		codigoHTML += "\t\t</td>\n";
		codigoHTML += "\t\t<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
		codigoHTML += "\t\t\t<font class='p12valor'>" + escapeHtml(entidad) + "</font>\n";
		codigoHTML += "\t\t</td>\n";
		codigoHTML += "\t\t<td class='p12cabecera p12justificadoizquierda' width='25%' style='border-right: 1px solid;'>\n";
		codigoHTML += "\t\t\t<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/codigoOficina") + "</font>\n";
		codigoHTML += "\t\t\t<br>\n";
		codigoHTML += "\t\t\t<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/codigoOficina") + "</font>\n";
		codigoHTML += "\t\t</td>\n";
		codigoHTML += "\t\t<td class='p12justificadocentro' width='25%'>\n";
		codigoHTML += "\t\t\t<font class='p12valor'>" + escapeHtml(oficina) + "</font>\n";
		codigoHTML += "\t\t</td>\n";
		codigoHTML += "\t</tr>\n";
		codigoHTML += "</table>\n";

		return codigoHTML;
	}
	
	/**
	 * Same HTML escaping as in ListaPagosComposer: the five special characters become entities and
	 * null stays null.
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

}
