/*
 * Builds the HTML fragment for a single payment's detail panel in a chosen language, with labels
 * read from the "p12et" literal set. The two-argument composeLiquidacionPago works out notices
 * from the payment's format and its period end dates, collects them in a map keyed "0" and "1",
 * and hands off to the three-argument version. That version writes a header with issuer,
 * description and CPR, then a data block whose layout depends on the format code ("507",
 * "502"/"521", "508" or "522"), then any notices, then a close button. Text taken from the payment
 * passes through escaparHTML before it goes into the markup.
 */
package p12e.exe.pasarelapagos.html.helpers;

import com.ejie.r01f.xmlproperties.XMLLiterals;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import p12f.exe.pasarelapagos.objects.Mensaje;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PeriodoPago;
import p12f.exe.pasarelapagos.utils.LimitDateHelper;
import p12f.exe.pasarelapagos.utils.NumberFormatter;

public class LiquidacionPagoComposer {
	// ---------------------------------------------------------------------------------------------
	//	Propiedades de clase:	Literales XML
	// ---------------------------------------------------------------------------------------------
    public static XMLLiterals xmlLiterals_es = new XMLLiterals("p12et","es");
    public static XMLLiterals xmlLiterals_eu = new XMLLiterals("p12et","eu");
    public static XMLLiterals xmlLiterals_en = new XMLLiterals("p12et","en");
	
	// ---------------------------------------------------------------------------------------------
	//	Método:	composeLiquidacionPago
	// ---------------------------------------------------------------------------------------------
	
	public static String composeLiquidacionPago(Pago pago, String idioma) {
		// Notices are decided only for formats "521" and "522"; for any other format the map stays
		// empty, so the composed page shows no notice box. Each notice stores its text under
		// idioma, the same key the composer reads it back with.
		XMLLiterals xmlLiterals = new XMLLiterals("p12et",idioma);
		Map mensajes = new HashMap();

		// Periodo Pago.
		
		if (pago.datosPago.formato.equals("521")) {
			PeriodoPago periodoNormal = pago.datosPago.periodosPago.get("periodoNormal");
			if (!LimitDateHelper.comprobarFecha(periodoNormal.fechaFin)) {
				Mensaje mensajePeriodo = new Mensaje();
				mensajePeriodo.id = "0";
				mensajePeriodo.texto.put(idioma,xmlLiterals.get("introduccionPagos/avisos/periodoNormal"));
				mensajes.put(mensajePeriodo.id,mensajePeriodo);
				
				Mensaje mensajeContinuar = new Mensaje();
				mensajeContinuar.id = "1";
				mensajeContinuar.texto.put(idioma,xmlLiterals.get("introduccionPagos/avisos/continuar2"));
				mensajes.put(mensajeContinuar.id,mensajeContinuar);
			}
		}
		
		// Format "522" always yields a notice. If the voluntary end date passes comprobarFecha,
		// only "0" periodoVoluntario is added. If it fails but the surcharge date passes, "0"
		// periodoConRecargo and "1" continuar2 are added. If both fail, "0" periodoSuperado and
		// "1" continuar2 are added.
		if (pago.datosPago.formato.equals("522")) {
			PeriodoPago periodoVoluntario = pago.datosPago.periodosPago.get("periodoVoluntario");

			PeriodoPago periodoConRecargo = pago.datosPago.periodosPago.get("periodoConRecargo");

			if (LimitDateHelper.comprobarFecha(periodoVoluntario.fechaFin)) {
				Mensaje mensajePeriodo = new Mensaje();
				mensajePeriodo.id = "0";
				mensajePeriodo.texto.put(idioma,xmlLiterals.get("introduccionPagos/avisos/periodoVoluntario"));
				mensajes.put(mensajePeriodo.id,mensajePeriodo);
			}
			else if (LimitDateHelper.comprobarFecha(periodoConRecargo.fechaFin)) {
				Mensaje mensajePeriodo = new Mensaje();
				mensajePeriodo.id = "0";
				mensajePeriodo.texto.put(idioma,xmlLiterals.get("introduccionPagos/avisos/periodoConRecargo"));
				mensajes.put(mensajePeriodo.id,mensajePeriodo);
				
				Mensaje mensajeContinuar = new Mensaje();
				mensajeContinuar.id = "1";
				mensajeContinuar.texto.put(idioma,xmlLiterals.get("introduccionPagos/avisos/continuar2"));
				mensajes.put(mensajeContinuar.id,mensajeContinuar);
			}
			else {
				Mensaje mensajePeriodo = new Mensaje();
				mensajePeriodo.id = "0";
				mensajePeriodo.texto.put(idioma,xmlLiterals.get("introduccionPagos/avisos/periodoSuperado"));
				mensajes.put(mensajePeriodo.id,mensajePeriodo);
				
				Mensaje mensajeContinuar = new Mensaje();
				mensajeContinuar.id = "1";
				mensajeContinuar.texto.put(idioma,xmlLiterals.get("introduccionPagos/avisos/continuar2"));
				mensajes.put(mensajeContinuar.id,mensajeContinuar);
			}
		}
		
		// The message ids double as map keys, so a later put with the same id replaces the earlier
		// one; each branch above uses "0" and "1" at most once.
		return LiquidacionPagoComposer.composeLiquidacionPago(pago,idioma,mensajes);
	}
	
	// ---------------------------------------------------------------------------------------------
	//	Método:	composeLiquidacionPago
	// ---------------------------------------------------------------------------------------------
	
	public static String composeLiquidacionPago(Pago pago, String idioma, Map mensajes) {
		// The page is built by repeated concatenation into codigoHTML, and every div opened here
		// is closed before the method returns. A null or empty mensajes map leaves out the notice
		// box.
		String codigoHTML = "";
		
		XMLLiterals xmlLiterals = new XMLLiterals("p12et",idioma);

		// Cabecera.
		
		codigoHTML = codigoHTML + "<div class='p12infodetallecontent'>";
		
		codigoHTML = codigoHTML + "<div class='p12cabedetalle1'>" + xmlLiterals.get("introduccionPagos/cabeceras/descripcionEmisor") + "</div>";
		// The issuer name and the description are looked up by the language code, so each must
		// hold an entry for idioma.
		codigoHTML = codigoHTML + "<div class='p12datosdetalle1'>" + escaparHTML(pago.emisor.nombre.get(idioma)) + "</div>";
		codigoHTML = codigoHTML + "<div class='p12cabedetalle1'>" + xmlLiterals.get("introduccionPagos/cabeceras/descripcionRecibo") + "</div>";
		codigoHTML = codigoHTML + "<div class='p12datosdetalle1'>" + escaparHTML(pago.descripcion.get(idioma)) + "</div>";
		codigoHTML = codigoHTML + "<div class='p12cabedetalle2_1'>" + xmlLiterals.get("introduccionPagos/cabeceras/cartaPago") + "</div>";
		codigoHTML = codigoHTML + "<div class='p12cabedetalle2_2'>" + xmlLiterals.get("introduccionPagos/cabeceras/CPR") + "</div>";
		codigoHTML = codigoHTML + "<div class='p12datosdetalle2'>" + escaparHTML(pago.datosPago.cpr) + "</div>";

		// Datos de pago (según el formato de codificación en el cod. barras)

		if (pago.datosPago.formato.equals("507")) {
			// Se leen datos del período normal de pago.
			
			PeriodoPago periodoPago = pago.datosPago.periodosPago.get("periodoNormal");
			
			// Format "507" shows the same normal-period data as "502"/"521" but labels the
			// identification with the identificacionCuaderno57 literal.
			String identificacion = periodoPago.identificacion;
			long importe          = periodoPago.importe;
			
			codigoHTML = codigoHTML + "<div class='p12datosdetalle4_1'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/emisor") + "</p>" + escaparHTML(pago.datosPago.emisor) + "</div>";
			codigoHTML = codigoHTML + "<div class='p12datosdetalle4_2'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/referencia") + "</p>" + escaparHTML(pago.datosPago.referencia) + "</div>";
			codigoHTML = codigoHTML + "<div class='p12datosdetalle4_2'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/identificacionCuaderno57") + "</p>" + escaparHTML(identificacion) + "</div>";
			// The amount is a long that NumberFormatter.formatearImporte turns into text, and the
			// fixed text "EUR **** " is placed in front of it.
			codigoHTML = codigoHTML + "<div class='p12datosdetalle4_3'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/importe") + "</p>EUR **** " + NumberFormatter.formatearImporte(importe) + "</div>";
		}

		else if (pago.datosPago.formato.equals("502") || pago.datosPago.formato.equals("521")) {
			// Se leen datos del período normal de pago.
			
			PeriodoPago periodoPago = pago.datosPago.periodosPago.get("periodoNormal");
			
			String identificacion = periodoPago.identificacion;
			long importe          = periodoPago.importe;
			
			codigoHTML = codigoHTML + "<div class='p12datosdetalle4_1'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/emisor") + "</p>" + escaparHTML(pago.datosPago.emisor) + "</div>";
			codigoHTML = codigoHTML + "<div class='p12datosdetalle4_2'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/referencia") + "</p>" + escaparHTML(pago.datosPago.referencia) + "</div>";
			codigoHTML = codigoHTML + "<div class='p12datosdetalle4_2'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/identificacion") + "</p>" + escaparHTML(identificacion) + "</div>";
			codigoHTML = codigoHTML + "<div class='p12datosdetalle4_3'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/importe") + "</p>EUR **** " + NumberFormatter.formatearImporte(importe) + "</div>";
		}

		else if (pago.datosPago.formato.equals("508")) {
			// Se leen datos del período normal de pago.
			
			PeriodoPago periodoPago = pago.datosPago.periodosPago.get("periodoNormal");
			
			String identificacion = periodoPago.identificacion;
			long importe          = periodoPago.importe;
			// Format "508" uses the six-series classes and adds the treasury entity from the
			// payment's emisor, plus the normal period's fechaFin, shown escaped as stored.
			String fechaLimite    = periodoPago.fechaFin;
			
			codigoHTML = codigoHTML + "<div class='p12datosdetalle6_1'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/entidadTesorera") + "</p>" + escaparHTML(pago.emisor.entidadTesorera) + "</div>";
			codigoHTML = codigoHTML + "<div class='p12datosdetalle6_2'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/fechaLimite") + "</p>" + escaparHTML(fechaLimite) + "</div>";
			codigoHTML = codigoHTML + "<div class='p12datosdetalle6_2'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/emisor") + "</p>" + escaparHTML(pago.datosPago.emisor) + "</div>";
			codigoHTML = codigoHTML + "<div class='p12datosdetalle6_2'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/referencia") + "</p>" + escaparHTML(pago.datosPago.referencia) + "</div>";
			codigoHTML = codigoHTML + "<div class='p12datosdetalle6_2'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/identificacion") + "</p>" + escaparHTML(identificacion) + "</div>";
			codigoHTML = codigoHTML + "<div class='p12datosdetalle6_3'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/importe") + "</p>EUR **** " + NumberFormatter.formatearImporte(importe) + "</div>";
		}

		else if (pago.datosPago.formato.equals("522")) {
			// Se leen datos del período voluntario de pago.
			
			PeriodoPago periodoVoluntario = pago.datosPago.periodosPago.get("periodoVoluntario");
			
			// Both "periodoVoluntario" and "periodoConRecargo" must be present even when no
			// surcharge is shown, since both are read before the amount check.
			String identificacionVoluntario = periodoVoluntario.identificacion;
			long importeVoluntario          = periodoVoluntario.importe;

			// Se leen datos del período con recargos de pago.
			
			PeriodoPago periodoConRecargo = pago.datosPago.periodosPago.get("periodoConRecargo");
			
			String identificacionConRecargo = periodoConRecargo.identificacion;
			long importeConRecargo          = periodoConRecargo.importe;
			
			// Si no hay recargo...
			
			if (importeConRecargo == 0) {
				// A surcharge amount of exactly zero selects this single voluntary block with the
				// "b" classes. Any non-zero amount, negative included, selects the two-block
				// layout below.
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_1b'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/periodoVoluntario") + "</p>&nbsp;</div>";
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_2b'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/emisor") + "</p>" + escaparHTML(pago.datosPago.emisor) + "</div>";
				// substring(0,12) needs a reference of at least 12 characters, or it throws
				// StringIndexOutOfBoundsException; for example "ABCDEFGHIJKLMN" shows as
				// "ABCDEFGHIJKL".
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_2b'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/referencia") + "</p>" + escaparHTML(pago.datosPago.referencia.substring(0,12)) + "</div>";
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_2b'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/identificacion") + "</p>" + escaparHTML(identificacionVoluntario) + "</div>";
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_3b'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/importe") + "</p>EUR **** " + NumberFormatter.formatearImporte(importeVoluntario) + "</div>";
			}
			else {
				// Two blocks follow: the voluntary period in the "a" classes, then the surcharge
				// period in the "b" classes, each with its own reference, identification and
				// amount.
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_1a'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/periodoVoluntario") + "</p>&nbsp;</div>";
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_2a'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/emisor") + "</p>" + escaparHTML(pago.datosPago.emisor) + "</div>";
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_2a'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/referencia") + "</p>" + escaparHTML(pago.datosPago.referencia.substring(0,12)) + "</div>";
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_2a'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/identificacion") + "</p>" + escaparHTML(identificacionVoluntario) + "</div>";
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_3a'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/importe") + "</p>EUR **** " + NumberFormatter.formatearImporte(importeVoluntario) + "</div>";
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_1b'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/periodoConRecargo") + "</p>&nbsp;</div>";
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_2b'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/emisor") + "</p>" + escaparHTML(pago.datosPago.emisor) + "</div>";
				// The surcharge reference keeps the first 10 characters and appends characters 12
				// and 13, skipping 10 and 11, so it needs at least 14 characters; for example
				// "ABCDEFGHIJKLMN" gives "ABCDEFGHIJMN" while the voluntary block shows
				// "ABCDEFGHIJKL".
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_2b'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/referencia") + "</p>" + escaparHTML(pago.datosPago.referencia.substring(0,10) + pago.datosPago.referencia.substring(12,14)) + "</div>";
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_2b'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/identificacion") + "</p>" + escaparHTML(identificacionConRecargo) + "</div>";
				codigoHTML = codigoHTML + "<div class='p12datosdetalle5_3b'><p>" + xmlLiterals.get("introduccionPagos/cabeceras/importe") + "</p>EUR **** " + NumberFormatter.formatearImporte(importeConRecargo) + "</div>";
			}
		}	
		
		// Closes the p12infodetallecontent div opened in the header, so the notice box and the
		// button sit after it. A format code that matches no branch leaves only the header and CPR
		// inside.
		codigoHTML = codigoHTML + "</div>";
		
		// Mensajes
		
		if (mensajes != null && mensajes.size() > 0) {
			codigoHTML = codigoHTML + "<div class='p12cajasblanca'>";
			
			// Notices appear in the order the map's key set iterates; for the HashMap built by the
			// two-argument method, HashMap itself fixes no order.
			Iterator it = mensajes.keySet().iterator();
			while (it.hasNext()) {
				Mensaje mensaje = (Mensaje) mensajes.get(it.next());
				
				// Each notice's text is read under idioma, so a caller-supplied map must store its
				// texts under that same language code.
				codigoHTML = codigoHTML + "<p class='p12errorpago'>" + mensaje.texto.get(idioma) + "</p>";
			}			
			
			codigoHTML = codigoHTML + "</div>";
		}
		
        // Botón de cierre del detalle.
		
		codigoHTML = codigoHTML + "<div class='p12formulario1'>";
		// The close button runs the page's JavaScript function cerrarDetalle on click, and its
		// label comes from the botones/cerrar literal.
		codigoHTML = codigoHTML + "<div class='p12botonform2'><input type='button' name='Cerrar' value='" + xmlLiterals.get("introduccionPagos/botones/cerrar") + "' class='p12botonizq' style='width:100%' onclick='javascript:cerrarDetalle();'/></div>";
		codigoHTML = codigoHTML + "</div>";
		
		return codigoHTML;
	}
	
	// ---------------------------------------------------------------------------------------------
	//	Método:	escaparHTML
	// ---------------------------------------------------------------------------------------------
	
	private static String escaparHTML(Object valor) {
		// A null value becomes the text "null". The five characters special in HTML text and
		// quoted attributes are replaced, and every other character passes unchanged, e.g. "a<b &
		// 'c'" gives "a&lt;b &amp; &#39;c&#39;".
		String texto = String.valueOf(valor);
		StringBuffer sb = new StringBuffer(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			switch (c) {
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '&':  sb.append("&amp;");  break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}
}
