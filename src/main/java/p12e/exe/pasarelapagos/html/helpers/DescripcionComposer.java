/*
 * Builds a two-row HTML table that describes a payment. The first row shows the issuer's name and
 * the second the payment description, each in Basque above Spanish. Label texts come from two
 * shared XMLLiterals, one per language. The values are looked up with the "eu" and "es" keys and
 * escaped before they are concatenated.
 */
package p12e.exe.pasarelapagos.html.helpers;

import com.ejie.r01f.xmlproperties.XMLLiterals;

import p12f.exe.pasarelapagos.objects.Pago;

public class DescripcionComposer 
{
	 static XMLLiterals xmlLiterals_es = new XMLLiterals("p12et","es");
	 static XMLLiterals xmlLiterals_eu = new XMLLiterals("p12et","eu");

	/**
	 * p, p.emisor, p.emisor.nombre and p.descripcion are dereferenced without checks, so any of
	 * them being null throws a NullPointerException.
	 */
	public static String composeDescripcion(final Pago p, String idioma)
	{
			String codigoHTML="";
			
		/**
		 * Comienza la Descripcion
		 */
		 	codigoHTML += "<!-- Comienza la Descripcion -->\n";
			codigoHTML += "<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
				codigoHTML += "\t<tr>\n";
					// Only the first row sets widths (40% + 60% = 100%). The second row's cells
					// follow the same columns.
					codigoHTML += "\t\t<td class='p12cabecera p12justificadoizquierda' width='40%' style='border-right:1px solid; border-bottom:1px solid;'>\n";
						codigoHTML += "\t\t\t<font class='p12euskera'>" + xmlLiterals_eu.get("introduccionPagos/cabeceras/descripcionEmisor")+"</font>\n";
						codigoHTML += "\t\t\t<br>\n";
						codigoHTML += "\t\t\t<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/descripcionEmisor")+"</font>\n";
					codigoHTML += "\t\t</td>\n";
					codigoHTML += "\t\t<td class='p12justificadoizquierda' width='60%' style='border-bottom:1px solid;'>\n";
						// If a lookup yields null, escapeHtml turns it into the visible text
						// "null".
						codigoHTML += "\t\t\t<font class='p12valor'>"+escapeHtml(p.emisor.nombre.get("eu"))+"</font>\n";
						codigoHTML += "\t\t\t<br>\n";
						codigoHTML += "\t\t\t<font class='p12valor'>"+escapeHtml(p.emisor.nombre.get("es"))+"</font>\n";
					codigoHTML += "\t\t</td>\n";
				codigoHTML += "\t</tr>\n";
				codigoHTML += "\t<tr>\n";
					codigoHTML += "\t\t<td class='p12cabecera p12justificadoizquierda' style='border-right:1px solid;'>\n";
						codigoHTML += "\t\t\t<font class='p12euskera'>"+ xmlLiterals_eu.get("introduccionPagos/cabeceras/descripcionRecibo") +"</font>\n";
						codigoHTML += "\t\t\t<br>\n";
						codigoHTML += "\t\t\t<font class='p12castellano'>"+xmlLiterals_es.get("introduccionPagos/cabeceras/descripcionRecibo")+"</font>\n";
					codigoHTML += "\t\t</td>\n";
					codigoHTML += "\t\t<td class='p12justificadoizquierda'>\n";
						codigoHTML += "\t\t\t<font class='p12valor'>" + escapeHtml(p.descripcion.get("eu")) + "</font>\n";
						codigoHTML += "\t\t\t<br>\n";
						codigoHTML += "\t\t\t<font class='p12valor'>" + escapeHtml(p.descripcion.get("es")) + "</font>\n";
					codigoHTML += "\t\t</td>\n";
				codigoHTML += "\t</tr>\n";
			codigoHTML += "</table>\n";
		 	codigoHTML += "<!-- Fin de la descripcion -->\n";
			return codigoHTML;
	}

	/**
	 * Same rules as in DatosTerceroComposer: the five characters & < > " ' become entities, every
	 * other character is copied as is, and null becomes "null".
	 */
	private static String escapeHtml(final Object value)
	{
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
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
