/*
 * Renders the mobile payment receipt as an HTML fragment, with Basque and Spanish labels shown
 * side by side and a form that posts back to request the receipt. It takes the first entry of the
 * payment data's pagos map and looks up the payment state under the same key in the result. From
 * the state it gathers the NRC, date, time, entity and office; from the payment's datosPago it
 * gathers the issuer, type, reference and identification. Field labels come from one XMLLiterals
 * instance per language, while the issuer name, description and button caption follow idioma. It
 * returns an empty string when there are no payments or the first entry is null.
 */
package p12e.exe.pasarelapagos.html.helpers.mobile;

import com.ejie.r01f.xmlproperties.XMLLiterals;

import java.util.Iterator;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PeriodoPago;

public class JustificanteMobileComposer
{
	static XMLLiterals xmlLiterals_es = new XMLLiterals("p12et", "es");
	static XMLLiterals xmlLiterals_eu = new XMLLiterals("p12et", "eu");
	
	public static String composeJustificanteMobile(final PaymentData paymentData,
													final PaymentResult paymentResult,
													final String idioma,
													final String urlLogoEntidadFinanciera,
													final String urlJustificante)
	{
		// Every section pairs both languages, so both literal sets are needed whatever idioma is;
		// idioma only selects the print button caption and the keys for the issuer name and
		// description.
		XMLLiterals xmlLiteralsES = new XMLLiterals("p12et", "es");
		XMLLiterals xmlLiteralsEU = new XMLLiterals("p12et", "eu");
				
		StringBuffer sbCodigoHTML = new StringBuffer();
		if (paymentData != null && paymentData.pagos != null && !paymentData.pagos.isEmpty())
		{
			// Only the first key in the map's iteration order is rendered; the same key indexes
			// paymentResult.paymentStateDatas, so both maps must use the same payment identifiers.
			Iterator iter = paymentData.pagos.keySet().iterator();
			String clave = (String)iter.next();
			Pago pago = paymentData.pagos.get(clave);
			PaymentStateData paymentStateData = paymentResult.paymentStateDatas.get(clave);
			if (pago != null)
			{
				// Each field starts empty, so a missing state or missing datosPago still renders
				// its section, just with blank values.
				String importe = "";
				String emisor = "";
				String tipo = "";
				String referencia = "";
				String identificacion = "";			
				String nrc = "";
				String fechaPagoRecibida = "";
				String fechaPago = "";
				String horaPagoRecibida = "";
				String horaPago = "";
				String entidad = "";
				String oficina = "";
								
				if (paymentStateData != null && paymentStateData.estado != null)
				{				
					nrc = paymentStateData.estado.nrc;
					
					fechaPagoRecibida = paymentStateData.estado.fechaPago;
					// The state's date needs at least six characters, taken in pairs: abcdef
					// becomes ab/cd/20ef, with 20 always prefixed to the third pair.
					fechaPago = fechaPagoRecibida.substring(0,2) + "/" + fechaPagoRecibida.substring(2,4) + "/20" + fechaPagoRecibida.substring(4,6);
					horaPagoRecibida = paymentStateData.estado.horaPago;
					// The time is split the same way: abcdef becomes ab:cd:ef, so at least six
					// characters are required.
					horaPago = horaPagoRecibida.substring(0,2) + ":" + horaPagoRecibida.substring(2,4) + ":" + horaPagoRecibida.substring(4,6);
					
					entidad = paymentStateData.estado.entidad;
					// Office is optional and stays empty when absent, so the entity-office cell
					// then shows the entity followed by a bare dash.
					oficina = "";
					if (paymentStateData.estado.oficina != null)
						oficina = paymentStateData.estado.oficina;
				}
				
				// The integer amount is shown with its last two digits as decimals. It is
				// left-padded to at least three digits and a comma is inserted before the final
				// two, so 5 becomes 005 and then 0,05, and 12345 becomes 123,45.
				StringBuffer importeSb = new StringBuffer(new Long(pago.getImporte()).toString());
				while (importeSb.length() < 3)
				{
					importeSb.insert(0, "0");
				}
				importeSb.insert(importeSb.length() - 2, ",");
				importe = importeSb.toString();
				
				if (pago.datosPago != null)
				{
					emisor = pago.datosPago.emisor;
					// Only the part before the first hyphen of the issuer code is kept, so 123-XYZ
					// gives 123; a code without a hyphen is shown whole.
					if (emisor.indexOf("-") > -1)
						emisor = emisor.substring(0, emisor.indexOf("-"));
					
					tipo = pago.datosPago.tipo;
					
					referencia = pago.datosPago.referencia;
					
					// Identification comes only from the period stored under periodoNormal; other
					// periods are not consulted, and without that one identification stays empty.
					if (pago.datosPago.periodosPago != null && pago.datosPago.periodosPago.get("periodoNormal") != null)
					{
						PeriodoPago periodoPago = pago.datosPago.periodosPago.get("periodoNormal");
						identificacion = periodoPago.identificacion;
					}
				}
				
				// The outer box opened here is closed by the last div after the form, so every
				// section in between must keep its divs balanced.
				sbCodigoHTML.append("<div id='ui-bar-test2' class='ui-bar ui-bar-a ui-corner-all' style='border-bottom:1px solid; background:#FCFCFC;'>\n");
				
				sbCodigoHTML.append("<div class='ui-grid-b ui-responsive'>\n");
				// The caller-supplied logo URL is escaped because it sits inside a single-quoted
				// src attribute.
				sbCodigoHTML.append("<div class='ui-block-a' style='width:auto;'><img style='float:left; width:6em;' src='" + escapeHtml(urlLogoEntidadFinanciera) + "'/></div>\n");
				sbCodigoHTML.append("<div class='ui-block-b' style='width:auto; float:right;'><img style='float:right; width:8em;' src='https://www.portal.example/appcont/newPaymentGateway/images/logoemisores/logo_mobile.png' /></div>\n");
				sbCodigoHTML.append("</div>\n");
				
				sbCodigoHTML.append("<div class='ui-grid-b ui-responsive' style='margin-top:2em; margin-bottom:1em; width:100%;'>\n");
				sbCodigoHTML.append("<div class='ui-block-a' style='width:100%;'>\n");
				// The title shows the Basque literal in bold above the Spanish one; the sections
				// below repeat the pairing as bold Basque label, slash, Spanish label.
				sbCodigoHTML.append("<label><b>" + xmlLiteralsEU.get("mobile/justificantePago/titulo") + "</b></label>\n");
				sbCodigoHTML.append("<label>" + xmlLiteralsES.get("mobile/justificantePago/titulo") + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				
				sbCodigoHTML.append("<div class='ui-body ui-body-a' style='background:#EBE9E9'>\n");
				sbCodigoHTML.append("<label><b>" + xmlLiteralsEU.get("mobile/justificantePago/emisor") + "</b> / " + xmlLiteralsES.get("mobile/justificantePago/emisor") + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-body ui-body-a'>\n");
				sbCodigoHTML.append("<label>" + escapeHtml(emisor) + " - " + escapeHtml(pago.emisor.nombre.get(idioma)) + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				
				sbCodigoHTML.append("<div class='ui-body ui-body-a' style='background:#EBE9E9'>\n");
				sbCodigoHTML.append("<label><b>" + xmlLiteralsEU.get("mobile/justificantePago/recibo") + "</b> / " + xmlLiteralsES.get("mobile/justificantePago/recibo") + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-body ui-body-a'>\n");
				sbCodigoHTML.append("<label>" + escapeHtml(tipo) + " - " + escapeHtml(pago.descripcion.get(idioma)) + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				
				sbCodigoHTML.append("<div class='ui-body ui-body-a' style='background:#EBE9E9'>\n");
				sbCodigoHTML.append("<label><b>" + xmlLiteralsEU.get("mobile/justificantePago/importe") + "</b> / " + xmlLiteralsES.get("mobile/justificantePago/importe") + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-body ui-body-a'>\n");
				sbCodigoHTML.append("<label>EUR **** " + importe + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				
				sbCodigoHTML.append("<div class='ui-grid-a ui-responsive'>\n");
				sbCodigoHTML.append("<div class='ui-block-a'>\n");
				sbCodigoHTML.append("<div class='ui-body ui-body-a' style='background:#EBE9E9'>\n");
				sbCodigoHTML.append("<label><b>" + xmlLiteralsEU.get("mobile/justificantePago/NRC") + "</b> / " + xmlLiteralsES.get("mobile/justificantePago/NRC") + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-body ui-body-a'>\n");
				sbCodigoHTML.append("<label>" + escapeHtml(nrc) + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-block-b'>\n");
				sbCodigoHTML.append("<div class='ui-body ui-body-a' style='background:#EBE9E9'>\n");
				sbCodigoHTML.append("<label><b>" + xmlLiteralsEU.get("mobile/justificantePago/fechaHora") + "</b> / " + xmlLiteralsES.get("mobile/justificantePago/fechaHora") + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-body ui-body-a'>\n");
				// Date and time come only from the state; with no state both are empty, and the
				// cell shows just the bracket pair.
				sbCodigoHTML.append("<label>" + escapeHtml(fechaPago) + " [" + escapeHtml(horaPago) + "]</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				
				sbCodigoHTML.append("<div class='ui-grid-a ui-responsive'>\n");
				sbCodigoHTML.append("<div class='ui-block-a'>\n");
				sbCodigoHTML.append("<div class='ui-body ui-body-a' style='background:#EBE9E9'>\n");
				sbCodigoHTML.append("<label><b>" + xmlLiteralsEU.get("mobile/justificantePago/codigoEntidadOficina") + "</b> / " + xmlLiteralsES.get("mobile/justificantePago/codigoEntidadOficina") + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-body ui-body-a'>\n");
				sbCodigoHTML.append("<label>" + escapeHtml(entidad) + " - " + escapeHtml(oficina) + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-block-b'>\n");
				sbCodigoHTML.append("<div class='ui-body ui-body-a' style='background:#EBE9E9'>\n");
				sbCodigoHTML.append("<label><b>" + xmlLiteralsEU.get("mobile/justificantePago/referenciaIdentificacion") + "</b> / " + xmlLiteralsES.get("mobile/justificantePago/referenciaIdentificacion") + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-body ui-body-a'>\n");
				sbCodigoHTML.append("<label>" + escapeHtml(referencia) + " - " + escapeHtml(identificacion) + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				
				sbCodigoHTML.append("<div style='margin-top:1em;'>\n");
				sbCodigoHTML.append("<p><b>" + xmlLiteralsEU.get("mobile/justificantePago/pieDocumento") + "</b></p>\n");
				sbCodigoHTML.append("<p style='font-weight:normal;'>" + xmlLiteralsES.get("mobile/justificantePago/pieDocumento") + "</p>\n");
				sbCodigoHTML.append("</div>\n");
				
				String printButtonValue = "";
				// Only the exact code eu selects the Basque caption; any other value, null
				// included, falls back to Spanish.
				if("eu".equals(idioma))
				{
					printButtonValue = xmlLiteralsEU.get("mobile/justificantePago/botonImprimir");
				}
				else
				{
					printButtonValue = xmlLiteralsES.get("mobile/justificantePago/botonImprimir");
				}
				
				// The button submits this form by id through an inline script, so the form id and
				// the id looked up in onclick must stay identical.
				sbCodigoHTML.append("<form action='" + escapeHtml(urlJustificante) + "' method='post' id='p12FormGenerarJustificante' name='p12FormGenerarJustificante'>\n");
				sbCodigoHTML.append("<input type='hidden' name='module' id='module' value='IU'/>\n");
				sbCodigoHTML.append("<input type='hidden' name='function' id='function' value='obtenerJustificante'/>\n");
				// pagoID carries the same map key used above to choose the payment and its state.
				sbCodigoHTML.append("<input type='hidden' name='pagoID' id='pagoID' value='" + escapeHtml(clave) + "'>\n");
				sbCodigoHTML.append("<input type='hidden' name='pagoNRC' id='pagoNRC' value='" + escapeHtml(nrc) + "'>\n");
				sbCodigoHTML.append("<input type='hidden' name='p12iIdioma' id='p12iIdioma' value='" + escapeHtml(idioma) + "'/>\n");
				sbCodigoHTML.append("<input type='button' id='printPDF' name='printPDF' value='"+ printButtonValue +"' onclick='document.getElementById(\"p12FormGenerarJustificante\").submit();'/>\n");
				sbCodigoHTML.append("</form>\n");
				
				sbCodigoHTML.append("</div>\n");
			}
		}
				
		return sbCodigoHTML.toString();
	}

	/**
	 * Replaces &, <, >, double quote and single quote with entities so values fit inside element
	 * text and single-quoted attributes; for example, a<b becomes a&lt;b. Null input returns null
	 * rather than an empty string.
	 */
	private static String escapeHtml(final String texto)
	{
		if (texto == null) return null;
		StringBuffer sb = new StringBuffer(texto.length());
		for (int i = 0; i < texto.length(); i++)
		{
			char c = texto.charAt(i);
			switch (c)
			{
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
