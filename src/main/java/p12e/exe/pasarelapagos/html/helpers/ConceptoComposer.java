/*
 * Builds HTML table fragments for payment concepts and returns them as strings for callers to
 * embed in a page. Header and total labels appear in both languages, Basque above Spanish, and
 * come from two shared XMLLiterals instances. Each description is looked up for the caller's
 * idioma and passed through escaparHTML before insertion. composeConcepto chooses one of three
 * single-concept layouts from the concept's IVA fields, while the list methods render many rows
 * under one header and end with a total summed in a long. Every method builds its own string with
 * +=, so calls share no mutable state besides the two literal sources.
 */
package p12e.exe.pasarelapagos.html.helpers;

import com.ejie.r01f.xmlproperties.XMLLiterals;

import java.util.Iterator;
import java.util.List;

import p12f.exe.pasarelapagos.objects.Concepto;
import p12f.exe.pasarelapagos.utils.NumberFormatter;

/**
 * Holds only static members, so callers use it without an instance.
 */
public class ConceptoComposer {

	/**
	 * Both literal sources are created once when the class loads and are reused by every method.
	 * Every table reads its header keys under introduccionPagos/cabeceras and the total label
	 * under justificante/total from both of them, whatever the idioma argument is. That argument
	 * only selects the description text.
	 */
	static XMLLiterals xmlLiterals_es = new XMLLiterals("p12et","es");
	static XMLLiterals xmlLiterals_eu = new XMLLiterals("p12et","eu");
	
	/**
	 * The checks run in order. A concept flagged tieneIVARepercutido always takes the two-row
	 * layout with its separate IVA concept, even when its base or IVA fields are zero. Otherwise a
	 * zero in either baseImponible or importeIVA selects the plain layout, so baseImponible 1000
	 * with importeIVA 0 goes to composeConceptoSinIVA. Only when both are nonzero does the
	 * five-column breakdown appear. conceptoIVA is read only on the first branch, so it is never
	 * dereferenced on the other two.
	 */
	public static String composeConcepto(Concepto concepto, Concepto conceptoIVA, String idioma) {
		if (concepto.tieneIVARepercutido) {
			return composeConceptoIVARepercutido(concepto,conceptoIVA,idioma);
		} else if (concepto.baseImponible == 0 || concepto.importeIVA == 0) {
			return composeConceptoSinIVA(concepto,idioma);
		} else {
			return composeConceptoConIVA(concepto,idioma);
		}
	}
	
	/**
	 * Renders a concept and its IVA concept as two rows of a two-column table, with the
	 * description at 80% and the amount at 20%. A total row follows with the sum of both importe
	 * values: importe 1000 and 210 give 1210, which is passed to NumberFormatter.formatearImporte.
	 * Both arguments are dereferenced, so neither may be null.
	 */
	public static String composeConceptoIVARepercutido(Concepto concepto, Concepto conceptoIVA, String idioma) {
		String codigoHTML = "";
		
		// -- Datos para imprimir --
		String descripcion   = escaparHTML(concepto.descripcion.get(idioma));
		// The IVA row's label is the IVA concept's own description in the same idioma, not a
		// literal from the XML files.
		String descripcionIVA = escaparHTML(conceptoIVA.descripcion.get(idioma));
		
		// -- Crear el HTML --
		codigoHTML += "<!-- Comienza el concepto -->\n";
		// Every table here uses zero cellpadding and cellspacing, so its spacing and look depend
		// on the p12 CSS classes.
		codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
		
		// Cabecera
		codigoHTML += "	<tr class='p12cabecera'>\n";
		// Each header cell stacks the Basque label over the Spanish one, separated by a br. This
		// two-column header is repeated verbatim in each two-column method below, so a label or
		// width change has to be made in every copy.
		codigoHTML += "		<td class='p12justificadoizquierda' width='80%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/concepto") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/concepto") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='20%' style='border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/importe") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/importe") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// Concepto
		codigoHTML += "	<tr>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='80%' style='border-right:1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>" + descripcion + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoderecha' width='20%'>\n";
		// The amount goes to formatearImporte unchanged, and the text it returns is inserted
		// without escaping.
		codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(concepto.importe)                + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// IVA
		codigoHTML += "	<tr>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='80%' style='border-right:1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>" + descripcionIVA + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoderecha' width='20%'>\n";
		codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(conceptoIVA.importe)                + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// Total
		codigoHTML += "	<tr>\n";
		// The total row reuses the p12cabecera class, so it is styled like the header, and its top
		// borders set it apart from the detail rows.
		codigoHTML += "		<td class='p12cabecera p12justificadoizquierda' width='80%' style='border-right:1px solid; border-bottom:1px solid; border-top:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("justificante/total") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("justificante/total") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoderecha' width='20%' style='border-top:1px solid;'>\n";
		// The total is computed here from the two importe fields; neither concept stores it.
		codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(conceptoIVA.importe+concepto.importe) + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// -- Fin de la capa --
		codigoHTML += "</table>\n";
		// The same opening and closing markers wrap the table in every method, so several
		// fragments can be told apart in the combined page source.
		codigoHTML += "<!-- Fin del concepto -->\n";
		
		return codigoHTML;
	}
	
	/**
	 * Renders a list in which each concept is followed by its IVA concept (concept, IVA, concept,
	 * IVA and so on), giving two rows per pair under one header plus one total row. The list needs
	 * an even number of Concepto elements. With an odd count, the second next() finds no element,
	 * and the Iterator contract makes it throw NoSuchElementException; an element of another type
	 * fails the cast. An empty list yields only the header and a total of 0.
	 */
	public static String composeConceptosIVARepercutido(List conceptos, String idioma) {
		String codigoHTML = "";
		
		// -- Datos para imprimir --
		long total = 0;
		
		// -- Crear el HTML --
		codigoHTML += "<!-- Comienza el concepto -->\n";
		codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
		
		// Cabecera
		codigoHTML += "	<tr class='p12cabecera'>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='80%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/concepto") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/concepto") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='20%' style='border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/importe") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/importe") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// -- La lista alterna cada concepto con su concepto de IVA --
		Iterator it = conceptos.iterator();
		// Each pass takes two elements, but the loop test only checks that a pair begins, not that
		// it is complete.
		while (it.hasNext()) {
			Concepto        concepto = (Concepto)it.next();
			Concepto      conceptoIVA = (Concepto)it.next();
			
			// Datos correspondientes al concepto
			String descripcion    = escaparHTML(concepto.descripcion.get(idioma));
			String descripcionIVA = escaparHTML(conceptoIVA.descripcion.get(idioma));
			
			// Concepto
			codigoHTML += "	<tr>\n";
			codigoHTML += "		<td class='p12justificadoizquierda' width='80%' style='border-right:1px solid;'>\n";
			codigoHTML += "			<font class='p12valor'>" + descripcion                       + "</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadoderecha' width='20%'>\n";
			codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(concepto.importe)      + "</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "	</tr>\n";
			
			// IVA
			codigoHTML += "	<tr>\n";
			codigoHTML += "		<td class='p12justificadoizquierda' width='80%' style='border-right:1px solid;'>\n";
			codigoHTML += "			<font class='p12valor'>" + descripcionIVA                       + "</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadoderecha' width='20%'>\n";
			codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(conceptoIVA.importe)      + "</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "	</tr>\n";
			
			// Both members of the pair add to the running long total: pairs (1000, 210) and (500,
			// 105) give 1815.
			total += concepto.importe;
			total += conceptoIVA.importe;
		}
		
		// Total
		codigoHTML += "	<tr>\n";
		codigoHTML += "		<td class='p12cabecera p12justificadoizquierda' width='80%' style='border-right:1px solid; border-bottom:1px solid; border-top:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("justificante/total")        + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("justificante/total")      + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoderecha' width='20%' style='border-top:1px solid;'>\n";
		// The total is formatted once, after the loop, so it appears only after every pair row.
		codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(total)            + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// -- Fin de la capa --
		codigoHTML += "</table>\n";
		codigoHTML += "<!-- Fin del concepto -->\n";
		
		return codigoHTML;
	}
	
	/**
	 * The simplest layout: one detail row with the description and importe under the two-column
	 * header, and no total row. composeConcepto sends here concepts without repercussion whose
	 * base or IVA is zero, so baseImponible and importeIVA are never shown in this table.
	 */
	public static String composeConceptoSinIVA(Concepto concepto, String idioma) {
		String codigoHTML = "";
		
		// -- Datos para imprimir --
		String descripcion = escaparHTML(concepto.descripcion.get(idioma));
		
		// -- Crear el HTML --
		codigoHTML += "<!-- Comienza el concepto -->\n";
		codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
		
		// Cabecera
		codigoHTML += "	<tr class='p12cabecera'>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='80%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/concepto") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/concepto") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='20%' style='border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/importe") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/importe") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// Concepto
		codigoHTML += "	<tr>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='80%' style='border-right:1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>" + descripcion + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoderecha' width='20%'>\n";
		codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(concepto.importe)                + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// -- Fin de la capa --
		codigoHTML += "</table>\n";
		codigoHTML += "<!-- Fin del concepto -->\n";
		
		return codigoHTML;
	}
	
	/**
	 * Renders any number of concepts, one row each, under one header, then adds a total row. Only
	 * importe is shown and summed, so base and IVA fields are ignored even when they are nonzero.
	 * An empty list gives the header and a total of 0, and a null list throws when iterator() is
	 * called on it.
	 */
	public static String composeConceptosSinIVA(List conceptos, String idioma) {
		String codigoHTML = "";
		
		// -- Datos para imprimir --
		long total = 0;
		
		// -- Crear el HTML --
		codigoHTML += "<!-- Comienza el concepto -->\n";
		codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
		// Cabecera
		codigoHTML += "	<tr class='p12cabecera'>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='80%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/concepto") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/concepto") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='20%' style='border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/importe") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/importe") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// -- Conceptos --
		Iterator it = conceptos.iterator();
		// Unlike the paired loop, each pass takes exactly one element, so a list of any length
		// works.
		while (it.hasNext()) {
			Concepto concepto = (Concepto)it.next();
			
			// Datos correspondientes al concepto
			String descripcion = escaparHTML(concepto.descripcion.get(idioma));
			
			// Concepto
			codigoHTML += "	<tr>\n";
			codigoHTML += "		<td class='p12justificadoizquierda' width='80%' style='border-right:1px solid;'>\n";
			codigoHTML += "			<font class='p12valor'>" + descripcion                       + "</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadoderecha' width='20%'>\n";
			codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(concepto.importe) + "</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "	</tr>\n";
			
			// Importes of 1000, 250 and 75 give a total of 1325.
			total += concepto.importe;
		}
		
		// Total
		codigoHTML += "	<tr>\n";
		codigoHTML += "		<td class='p12cabecera p12justificadoizquierda' width='80%' style='border-right:1px solid; border-bottom:1px solid; border-top:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("justificante/total")   + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("justificante/total") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoderecha' width='20%' style='border-top:1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(total)       + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// -- Fin de la capa --
		codigoHTML += "</table>\n";
		codigoHTML += "<!-- Fin del concepto -->\n";
		
		return codigoHTML;
	}
	
	/**
	 * The five-column breakdown for a single concept: description 40%, unidades 15%, baseImponible
	 * 20%, importeIVA 10% and importe 15%, which add up to 100%. Each of the three amounts is read
	 * from the concept and formatted on its own; none is recomputed from the others. No total row
	 * is added.
	 */
	public static String composeConceptoConIVA(Concepto concepto, String idioma) {
		String codigoHTML = "";
		
		// -- Datos para imprimir --
		String descripcion = escaparHTML(concepto.descripcion.get(idioma));
		
		// -- Crear el HTML --
		codigoHTML += "<!-- Comienza el concepto -->\n";
		codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
		
		// Cabecera
		codigoHTML += "	<tr class='p12cabecera'>\n";
		// These header widths must match the detail cells below, or the two rows will lay out
		// their columns differently.
		codigoHTML += "		<td class='p12justificadoizquierda' width='40%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/concepto") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/concepto") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='15%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/unidades") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/unidades") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='20%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/base") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/base") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='10%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/IVA") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/IVA") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='15%' style='border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/importe") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/importe") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// Concepto
		codigoHTML += "	<tr>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='40%' style='border-right:1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>" + descripcion + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadocentro' width='15%' style='border-right:1px solid;'>\n";
		// unidades is concatenated as it is, without NumberFormatter or escaping, and is centred
		// in its cell.
		codigoHTML += "			<font class='p12valor'>" + concepto.unidades + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoderecha' width='20%' style='border-right:1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(concepto.baseImponible) + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoderecha' width='10%' style='border-right:1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(concepto.importeIVA)               + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoderecha' width='15%'>\n";
		codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(concepto.importe)                   + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// -- Fin de la capa --
		codigoHTML += "</table>\n";
		codigoHTML += "<!-- Fin del concepto -->\n";
		
		return codigoHTML;
	}
	
	/**
	 * The list version of the five-column layout: one row per concept, then a total row that sums
	 * importe only. baseImponible and importeIVA are shown on each row but not totalled, so rows
	 * with importe 1210 and 605 give a total of 1815. An empty list yields the header and a total
	 * of 0.
	 */
	public static String composeConceptosConIVA(List conceptos, String idioma) {
		String codigoHTML = "";
		
		// -- Datos para imprimir --
		long total = 0;
		
		// -- Crear el HTML --
		codigoHTML += "<!-- Comienza el concepto -->\n";
		codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
		
		// Cabecera
		codigoHTML += "	<tr class='p12cabecera'>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='40%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/concepto") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/concepto") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='15%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/unidades") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/unidades") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='20%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/base") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/base") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='10%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/IVA") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/IVA") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td class='p12justificadoizquierda' width='15%' style='border-bottom:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/importe") + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("introduccionPagos/cabeceras/importe") + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// -- Conceptos --
		Iterator it = conceptos.iterator();
		// Each pass takes one element, which must be a Concepto or the cast fails.
		while (it.hasNext()) {
			Concepto concepto = (Concepto)it.next();
			
			// Datos correspondientes al concepto
			String descripcion = escaparHTML(concepto.descripcion.get(idioma));
			
			// Concepto
			codigoHTML += "	<tr>\n";
			codigoHTML += "		<td class='p12justificadoizquierda' width='40%' style='border-right:1px solid;'>\n";
			codigoHTML += "			<font class='p12valor'>" + descripcion + "</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadocentro' width='15%' style='border-right:1px solid;'>\n";
			codigoHTML += "			<font class='p12valor'>" + concepto.unidades + "</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadoderecha' width='20%' style='border-right:1px solid;'>\n";
			codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(concepto.baseImponible) + "</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadoderecha' width='10%' style='border-right:1px solid;'>\n";
			codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(concepto.importeIVA) + "</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "		<td class='p12justificadoderecha' width='15%'>\n";
			codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(concepto.importe)    + "</font>\n";
			codigoHTML += "		</td>\n";
			codigoHTML += "	</tr>\n";
			
			// Obtener el total
			total += concepto.importe;
		}
		
		// -- Total --
		codigoHTML += "	<tr>\n";
		// The total row has two cells spanning 3 and 2 columns, so it lines up under the
		// five-column header: the label covers concept, units and base, and the amount covers IVA
		// and importe.
		codigoHTML += "		<td colspan='3' class='p12cabecera p12justificadoizquierda' width='80%' style='border-right:1px solid; border-bottom:1px solid; border-top:1px solid;'>\n";
		codigoHTML += "			<font class='p12euskera'>" + xmlLiterals_eu.get("justificante/total")        + "</font>\n";
		codigoHTML += "			<br>\n";
		codigoHTML += "			<font class='p12castellano'>" + xmlLiterals_es.get("justificante/total")      + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "		<td colspan='2' class='p12justificadoderecha' width='20%' style='border-top:1px solid;'>\n";
		codigoHTML += "			<font class='p12valor'>" + NumberFormatter.formatearImporte(total)            + "</font>\n";
		codigoHTML += "		</td>\n";
		codigoHTML += "	</tr>\n";
		
		// Fin de la capa
		codigoHTML += "</table>\n";
		codigoHTML += "<!-- Fin del concepto -->\n";
		
		return codigoHTML;
	}
	
	/**
	 * Replaces the five characters that have markup meaning with entities, so a description can't
	 * open tags or close a quoted attribute. For example, a<b & 'c' becomes a&lt;b &amp;
	 * &#39;c&#39;. Every other character is copied unchanged.
	 */
	private static String escaparHTML(String texto) {
		// A null description comes back as null, and string concatenation in the callers then
		// writes the text null into the cell.
		if (texto == null) return null;
		// The buffer starts at the input length, and each entity only makes the text longer, so it
		// may have to grow.
		StringBuffer sb = new StringBuffer(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			// Each char is handled on its own, so the two halves of a surrogate pair match no case
			// and are copied unchanged.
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
