/*
 * Builds the HTML fragment that shows a CPR value: a one-row table whose first two cells carry
 * bilingual labels, Basque above Spanish, and whose third cell holds the given value. The labels
 * come from two literal sets, one per language, created once when the class loads and shared by
 * every call, so each call only reads them and the output depends only on the argument.
 */
package p12e.exe.pasarelapagos.html.helpers;

import com.ejie.r01f.xmlproperties.XMLLiterals;

public class CPRComposer {
    // Lee las etiquetas
    static XMLLiterals xmlLiterals_es = new XMLLiterals("p12et","es"); 
    static XMLLiterals xmlLiterals_eu = new XMLLiterals("p12et","eu"); 
    /**
     * Compone el CPR
     * @param cpr
     * @return
     */
    public static String composeCPR(String cpr) {
        String codigoHTML="";

        codigoHTML+="<!-- Comienza el CPR -->\n";

        codigoHTML+="<table class='p12tablaexterna' cellspacing='0' cellpadding='0'>\n";
        codigoHTML+="	<tr class='p12cabecera'>\n";
        // The three cell widths, 25%, 45% and 30%, add up to 100% of the table.
        codigoHTML+="		<td class='p12justificadoizquierda' width='25%' style='border-right: 1px solid; border-bottom: 1px solid'>\n";
        codigoHTML+="			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/cartaPago")+"</font>\n";
        codigoHTML+="			<br>\n";
        codigoHTML+="			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/cartaPago")+"</font>\n";
        codigoHTML+="		</td>\n";
        codigoHTML+="		<td class='p12justificadoizquierda' width='45%' style='border-right: 1px solid; border-bottom: 1px solid'>\n";
        codigoHTML+="			<font class='p12euskera'>"+xmlLiterals_eu.get("introduccionPagos/cabeceras/CPR")+"</font>\n";
        codigoHTML+="			<br>\n";
        codigoHTML+="			<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/CPR")+"</font>\n";
        codigoHTML+="		</td>\n";
        codigoHTML+="		<td class='p12justificadocentro' width='30%' style='border-bottom: 1px solid; background-color:#FFFFFF;'>\n";
        // The value is concatenated as it comes, so a null cpr prints as the text "null" rather
        // than failing.
        codigoHTML+="			<font class='p12valor'>"+cpr+"</font>\n";
        codigoHTML+="		</td>\n";
        codigoHTML+="	</tr>\n";
        codigoHTML+="</table>\n";

        codigoHTML+="<!-- Fin del CPR -->\n";

        return codigoHTML;
    }


}
