/*
 * Builds the HTML fragment that shows a payment's data block for one of five CSB formats, chosen
 * by the format code stored in the payment's datosPago. composeCSB dispatches on that code to one
 * composer per format. Each composer picks the active PeriodoPago to get an identification and an
 * amount, then concatenates a bordered table: a header row of bilingual labels and a row of
 * values. Labels come from the two shared XMLLiterals instances, with Basque above Spanish in
 * every header cell. Payment values pass through escaparHTML before insertion, and amounts go
 * through NumberFormatter.formatearImporte. No state is kept between calls apart from the two
 * literal catalogues created when the class loads.
 */
package p12e.exe.pasarelapagos.html.helpers;

import com.ejie.r01f.xmlproperties.XMLLiterals;

import java.util.Iterator;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PeriodoPago;
import p12f.exe.pasarelapagos.utils.NumberFormatter;

/**
 * Clase para crear la seccion de datos para el pago que corresponde al CSB.
 */

public class CSBComposer {
	
	/**
	 * Spanish label catalogue, created once at class load and shared by every composer and every
	 * call. Each header cell looks up the same key path here and in the Basque catalogue, so
	 * adding a column means adding the key to both languages.
	 */
	static XMLLiterals xmlLiterals_es = new XMLLiterals("p12et","es");
	/**
	 * Basque label catalogue, read with the same key paths as the Spanish one. Its text is always
	 * written first in a cell, above a br and the Spanish text.
	 */
	static XMLLiterals xmlLiterals_eu = new XMLLiterals("p12et","eu");

	/**
	 * Turns any value into text that can sit inside an HTML element or a quoted attribute. It
	 * replaces the five characters that HTML treats as markup with entity references and copies
	 * every other character unchanged.
	 */
	private static String escaparHTML(Object valor) {
		// String.valueOf lets callers pass non-String objects such as the StringBuffer date in
		// composeCSB508. A null argument becomes the literal text null rather than an exception.
		String texto = String.valueOf(valor);
		// The buffer starts at the input length and grows on its own when entities make the output
		// longer.
		StringBuffer sb = new StringBuffer(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			// Each input character is examined once and written to a separate buffer, so entities
			// are never re-escaped by a later case. For example, a<b & 'c' becomes a&lt;b &amp;
			// &#39;c&#39;. Text that already contains &amp; comes out as &amp;amp;.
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
	
	/**
	 * Entry point that picks the composer matching the payment's format code and returns its HTML.
	 */
	public static String composeCSB(Pago pago) {
		// The code is compared with String.equals, so it must be non-null and match exactly. For
		// example, 0507 or a value with trailing spaces matches no branch.
		String csb = pago.datosPago.formato;
		
		if (csb.equals("507")) {
			return composeCSB507(pago);
		}
		else if (csb.equals("502")) {
			return composeCSB502(pago);
		}
		else if (csb.equals("508")) {
			return composeCSB508(pago);
		}
		else if (csb.equals("521")) {
			return composeCSB521(pago);
		}
		else if (csb.equals("522")) {
			return composeCSB522(pago);
		}

		// An unrecognised format code yields null rather than empty HTML, so callers must check
		// for it. By contrast, composeCSB522 returns an empty string when it has nothing to show.
		return null;
	}
	
	/**
	 * Renders the four-column 507 table: issuing entity, reference, identification and amount. The
	 * last two are taken from the first active payment period.
	 */
	public static String composeCSB507(Pago pago) {
		String codigoHTML = "";
		
		// These defaults stay in place when there is no period map or no period is active. The row
		// then shows an empty identification and the formatted zero amount.
		String identificacion = "";
		long importe = 0;
		// A null period map is skipped rather than dereferenced, leaving the defaults above in
		// place.
		if (pago.datosPago.periodosPago != null) {
			// Keys are walked and each one is looked up again in the map. When several periods are
			// active, the one shown depends on the map's iteration order.
			for (Iterator iterPeriodosPago = pago.datosPago.periodosPago.keySet().iterator(); iterPeriodosPago.hasNext();) {
				PeriodoPago periodoPago = pago.datosPago.periodosPago.get(iterPeriodosPago.next());
				
				if (periodoPago.activo) {
					identificacion = periodoPago.identificacion;
					importe = periodoPago.importe;
					// Stopping here keeps the first active period found; any later active periods
					// are ignored.
					break;
				}
			}
		}

		codigoHTML += "<!-- Comienza el CSB 507 -->\n";
        codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
        codigoHTML += "		<tr class='p12cabecera'>\n";
        // Header widths are 25, 20 and 30 percent in this order of columns: 25, 25, 20, 30. The
        // value row repeats the same widths, so a column change must be made in both rows to keep
        // them aligned.
        codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
        codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/entidadEmisora")+"</font>\n";
        codigoHTML += "			<br>\n";
        codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/entidadEmisora")+"</font>\n";
        codigoHTML += "		</td>\n";
        codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
        codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/referencia")+"</font>\n";
        codigoHTML += "			<br>\n";
        codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/referencia")+"</font>\n";
        codigoHTML += "		</td>\n";
        codigoHTML += "		<td class='p12justificadoizquierda' width='20%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
        codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/identificacion")+"</font>\n";
        codigoHTML += "			<br>\n";
        codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/identificacion")+"</font>\n";
        codigoHTML += "		</td>\n";
        codigoHTML += "		<td class='p12justificadoizquierda' width='30%' style='background-color: #FFFFFF;'>\n";
        codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/importe")+"</font>\n";
        codigoHTML += "			<br>\n";
        codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/importe")+"</font>\n";
        codigoHTML += "		</td>\n";
        codigoHTML += "	</tr>\n";
        codigoHTML += "	<tr>\n";
        codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
        // The value comes from datosPago.emisor, while composeCSB508 also shows the emisor
        // object's entidadTesorera in a separate column.
        codigoHTML += "			<font class='p12valor'>"+escaparHTML(pago.datosPago.emisor)+"</font>\n";
        codigoHTML += "		</td>\n";
        codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
        codigoHTML += "			<font class='p12valor'>"+escaparHTML(pago.datosPago.referencia)+"</font>\n";
        codigoHTML += "		</td>\n";
        codigoHTML += "		<td class='p12justificadocentro' width='20%' style='border-right: 1px solid;'>\n";
        codigoHTML += "			<font class='p12valor'>"+escaparHTML(identificacion)+"</font>\n";
        codigoHTML += "		</td>\n";
        codigoHTML += "		<td class='p12justificadocentro' width='30%'>\n";
        // Fixed currency text is written just before the formatted amount in every composer.
        codigoHTML += "			<font class='p12moneda'>EUR ****</font>\n";
        // The amount is the long taken from the active period. Its scale and decimal formatting
        // are decided entirely by NumberFormatter.formatearImporte.
        codigoHTML += "			<font class='p12valor'>"+ NumberFormatter.formatearImporte(importe) +"</font>\n";
        codigoHTML += "		</td>\n";
        codigoHTML += "	</tr>\n";
        codigoHTML += "</table>\n";
        codigoHTML += "<!-- Fin del CSB 507 -->\n";
		
		return codigoHTML;
	}
	
	/**
	 * Produces the same layout and period selection as composeCSB507. It differs only in the first
	 * header label key, emisor instead of entidadEmisora, and in the HTML marker comments.
	 */
	public static String composeCSB502(Pago pago) {
		String codigoHTML = "";
		
		String identificacion = "";
		long importe = 0;
		
		// The null check and the first-active-wins loop behave exactly as in composeCSB507.
		if (pago.datosPago.periodosPago != null) {
			for (Iterator iterPeriodosPago = pago.datosPago.periodosPago.keySet().iterator(); iterPeriodosPago.hasNext();) {
				PeriodoPago periodoPago = pago.datosPago.periodosPago.get(iterPeriodosPago.next());
				
				if (periodoPago.activo) {
					identificacion = periodoPago.identificacion;
					importe = periodoPago.importe;
					break;
				}
			}		
		}
		// These marker comments bracket the fragment in the page source; each format uses its own
		// wording.
		codigoHTML += "<!-- Comienza el formulario del CSB 502 -->\n";
		codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
		codigoHTML += "	<tr class='p12cabecera'>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/emisor")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/emisor")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/referencia")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/referencia")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='20%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/identificacion")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/identificacion")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='30%' style='background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/importe")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/importe")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		codigoHTML += "	<tr>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>"+escaparHTML(pago.datosPago.emisor)+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>"+escaparHTML(pago.datosPago.referencia)+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='20%' style='border-right: 1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>"+escaparHTML(identificacion)+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='30%'>\n";
		codigoHTML += "			<font class='p12moneda'>EUR ****</font>\n";
		codigoHTML += "			<font class='p12valor'>"+ NumberFormatter.formatearImporte(importe) +"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		codigoHTML += "</table>\n";
		codigoHTML += "<!-- Fin del formulario del CSB 502 -->\n";

		return codigoHTML;
	}
	
	/**
	 * Renders the six-column 508 table. It adds the treasury entity and a deadline date, taken
	 * from the active period's fechaFin, to the fields shown by composeCSB507.
	 */
	public static String composeCSB508(Pago pago) {
		String codigoHTML = "";
		
		String identificacion = "";
		long importe = 0;
		// Stays null unless an active period is found. In that case escaparHTML prints the text
		// null in the deadline cell.
		StringBuffer fechaLimite = null;
		
		if (pago.datosPago.periodosPago != null) {
			for (Iterator iterPeriodosPago = pago.datosPago.periodosPago.keySet().iterator(); iterPeriodosPago.hasNext();) {
				PeriodoPago periodoPago = pago.datosPago.periodosPago.get(iterPeriodosPago.next());
				
				if (periodoPago.activo) {
					identificacion = periodoPago.identificacion;
					importe = periodoPago.importe;
					// The end date is copied into a mutable buffer so separators can be inserted
					// in place.
					fechaLimite = new StringBuffer(periodoPago.fechaFin);
					// Inserting at 2 and then at 5 works because the first insert shifts later
					// characters by one. For example, 311224 becomes 31/1224 and then 31/12/2024.
					fechaLimite.insert(2,"/");
					// The end date must have at least four characters, or this insert throws
					// StringIndexOutOfBoundsException. The hard-coded 20 assumes the last part is
					// a two-digit year.
					fechaLimite.insert(5,"/20");
					break;
				}
			}
		}
		
		codigoHTML += "<!-- Comienza el CSB 508 -->\n";
		codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
		codigoHTML += "	<tr class='p12cabecera'>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='15%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/entidadTesorera")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/entidadTesorera")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='20%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/fechaLimite")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/fechaLimite")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='15%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/entidadEmisora")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/entidadEmisora")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='15%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/referencia")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/referencia")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='15%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/identificacion")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/identificacion")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='30%' style='background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/importe")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/importe")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		codigoHTML += "	<tr>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='15%' style='border-right: 1px solid;'>\n";
		// Read from pago.emisor, not from datosPago. This requires the payment's emisor object to
		// be non-null for this format only.
		codigoHTML += "			<font class='p12valor'>"+escaparHTML(pago.emisor.entidadTesorera)+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='20%' style='border-right: 1px solid;'>\n";
		// The StringBuffer is converted to text by the String.valueOf call inside escaparHTML.
		codigoHTML += "			<font class='p12valor'>"+escaparHTML(fechaLimite)+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='15%' style='border-right: 1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>"+escaparHTML(pago.datosPago.emisor)+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='15%' style='border-right: 1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>"+escaparHTML(pago.datosPago.referencia)+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='15%' style='border-right: 1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>"+escaparHTML(identificacion)+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='30%'>\n";
		codigoHTML += "			<font class='p12moneda'>EUR ****</font>\n";
		codigoHTML += "			<font class='p12valor'>"+NumberFormatter.formatearImporte(importe)+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		codigoHTML += "</table>\n";
		// Closing marker comment for the 508 fragment.
		codigoHTML += "<!-- Fin del del CSB 508 -->\n";
		
		return codigoHTML;
	}
	
	/**
	 * Same four-column layout, header keys and first-active-period selection as composeCSB502;
	 * only the marker comments name 521.
	 */
	public static String composeCSB521(Pago pago) {
		String codigoHTML = "";
		
		String identificacion = "";
		long importe = 0;
		// As in the other single-period composers, a null map leaves the empty identification and
		// zero amount in place.
		if (pago.datosPago.periodosPago != null) {
			for (Iterator iterPeriodosPago = pago.datosPago.periodosPago.keySet().iterator(); iterPeriodosPago.hasNext();) {
				PeriodoPago periodoPago = pago.datosPago.periodosPago.get(iterPeriodosPago.next());
				
				if (periodoPago.activo) {
					identificacion = periodoPago.identificacion;
					importe = periodoPago.importe;
					break;
				}
			}
		}
		
		codigoHTML += "<!-- Comienza el formulario del CSB 521 -->\n";
		codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
		codigoHTML += "	<tr class='p12cabecera'>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/emisor")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/emisor")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/referencia")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/referencia")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='20%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/identificacion")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/identificacion")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='30%' style='background-color: #FFFFFF;'>\n";
		codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/importe")+"</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/importe")+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		codigoHTML += "	<tr>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
		// The emisor and reference are printed whole here, unlike composeCSB522, which cuts the
		// reference down.
		codigoHTML += "			<font class='p12valor'>"+escaparHTML(pago.datosPago.emisor)+"</font>\n";
		codigoHTML += "			</td>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>"+escaparHTML(pago.datosPago.referencia)+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='20%' style='border-right: 1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>"+escaparHTML(identificacion)+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='30%'>\n";
		codigoHTML += "			<font class='p12moneda'>EUR ****</font>\n";
		codigoHTML += "			<font class='p12valor'>"+NumberFormatter.formatearImporte(importe)+"</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		codigoHTML += "</table>\n";
		codigoHTML += "<!-- Fin del formulario del CSB 521 -->\n";
		
		return codigoHTML;
	}
	
	/**
	 * Renders one of two 522 tables, one for the voluntary period and one for the surcharge
	 * period. Each has a title row, four columns, and a reference reshaped for that period.
	 */
	public static String composeCSB522(Pago pago) {
		String codigoHTML = "";
		
		String identificacionVoluntario = "";
		long importeVoluntario = 0;
		String identificacionConRecargo = "";
		long importeConRecargo = 0;
		
		// No null check is made here. The period map must exist and contain both the
		// periodoVoluntario and periodoConRecargo keys, or the field read throws
		// NullPointerException.
		PeriodoPago periodoVoluntario = pago.datosPago.periodosPago.get("periodoVoluntario");
		identificacionVoluntario = periodoVoluntario.identificacion;
		importeVoluntario = periodoVoluntario.importe;
		
		// The surcharge period is read before its activity is known, so it must be present even
		// when only the voluntary table will be shown.
		PeriodoPago periodoConRecargo = pago.datosPago.periodosPago.get("periodoConRecargo");
		identificacionConRecargo = periodoConRecargo.identificacion;
		importeConRecargo = periodoConRecargo.importe;
		
		// The voluntary period takes priority, so when both periods are active only the voluntary
		// table is produced.
		if (periodoVoluntario.activo) {		
			codigoHTML += "<!-- Comienza el formulario del CSB 522 -->\n";
			codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
			codigoHTML += "	<tr class='p12cabecera'>\n";
			// A full-width title row spanning the four columns names the period before the usual
			// label row.
			codigoHTML += "		<td colspan='4' class='p12justificadoizquierda' style='border-right: 1px solid; border-bottom: 1px solid; background-color: #FFFFFF;'>\n";
			codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/periodoVoluntario")+"</font>\n";
			codigoHTML += "			<br>\n";
			codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/periodoVoluntario")+"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "	</tr>\n";
			codigoHTML += "	<tr class='p12cabecera'>\n";
			codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
			codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/emisor")+"</font>\n";
			codigoHTML += "			<br>\n";
			codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/emisor")+"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
			codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/referencia")+"</font>\n";
			codigoHTML += "			<br>\n";
			codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/referencia")+"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
			codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/identificacion")+"</font>\n";
			codigoHTML += "			<br>\n";
			codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/identificacion")+"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadoizquierda' width='20%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
			codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/importe")+"</font>\n";
			codigoHTML += "			<br>\n";
			codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/importe")+"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "	</tr>\n";
			codigoHTML += "	<tr>\n";
			codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
			codigoHTML += "			<font class='p12valor'>"+ escaparHTML(pago.datosPago.emisor) +"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
			// Shows only the first twelve characters of the reference, so the reference must be at
			// least twelve long. For example, 12345678901234 is shown as 123456789012.
			codigoHTML += "			<font class='p12valor'>"+ escaparHTML(pago.datosPago.referencia.substring(0, 12)) +"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
			// The identification and amount in this branch come from the voluntary period
			// regardless of the map's order.
			codigoHTML += "			<font class='p12valor'>"+ escaparHTML(identificacionVoluntario) +"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
			codigoHTML += "			<font class='p12moneda'>EUR ****</font>\n";
			codigoHTML += "			<font class='p12valor'>"+ NumberFormatter.formatearImporte(importeVoluntario) +"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "	</tr>\n";
			codigoHTML += "</table>\n";
			codigoHTML += "<!-- Fin del formulario del CSB 522 -->\n";
		}
		else if (periodoConRecargo.activo) {
			
			// Reached only when the voluntary period is inactive and the surcharge period is
			// active.
			codigoHTML += "<!-- Comienza el formulario del CSB 522 -->\n";
			codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
			codigoHTML += "	<tr class='p12cabecera'>\n";
			codigoHTML += "		<td colspan='4' class='p12justificadoizquierda' style='border-right: 1px solid; border-bottom: 1px solid; background-color: #FFFFFF;'>\n";
			// The title row here uses the surcharge label key instead of the voluntary one.
			codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/periodoConRecargo")+"</font>\n";
			codigoHTML += "			<br>\n";
			codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/periodoConRecargo")+"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "	</tr>\n";
			codigoHTML += "	<tr class='p12cabecera'>\n";
			codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
			codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/emisor")+"</font>\n";
			codigoHTML += "			<br>\n";
			codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/emisor")+"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
			codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/referencia")+"</font>\n";
			codigoHTML += "			<br>\n";
			codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/referencia")+"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; background-color: #FFFFFF;'>\n";
			codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/identificacion")+"</font>\n";
			codigoHTML += "			<br>\n";
			codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/identificacion")+"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadoizquierda' width='25%' style='background-color: #FFFFFF;'>\n";
			codigoHTML += "			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/importe")+"</font>\n";
			codigoHTML += "			<br>\n";
			codigoHTML += "			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/importe")+"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "	</tr>\n";
			codigoHTML += "	<tr>\n";
			codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
			codigoHTML += "			<font class='p12valor'>"+ escaparHTML(pago.datosPago.emisor) +"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
			// Joins characters 0 to 9 with characters 12 and 13, dropping the two in between. The
			// reference must therefore be at least fourteen characters. For example,
			// 12345678901234 becomes 123456789034.
			codigoHTML += "			<font class='p12valor'>"+ escaparHTML(pago.datosPago.referencia.substring(0, 10) +
										pago.datosPago.referencia.substring(12, 14)) +"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadocentro' width='25%' style='border-right: 1px solid;'>\n";
			codigoHTML += "			<font class='p12valor'>"+ escaparHTML(identificacionConRecargo) +"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadocentro' width='25%'>\n";
			codigoHTML += "			<font class='p12moneda'>EUR ****</font>\n";
			// The surcharge period's own amount is shown, not the voluntary one.
			codigoHTML += "			<font class='p12valor'>"+ NumberFormatter.formatearImporte(importeConRecargo) +"</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "	</tr>\n";
			codigoHTML += "</table>\n";
			codigoHTML += "<!-- Fin del formulario del CSB 522 -->\n";
		}
		
		// With neither period active, the method returns an empty string rather than null.
		return codigoHTML;
	}	
}
