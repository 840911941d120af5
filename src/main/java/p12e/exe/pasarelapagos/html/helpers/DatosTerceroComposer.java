/*
 * Builds the HTML fragment that shows a third party's data on a receipt: name with company name
 * and surnames, DNI, street, province, municipality and postal code. The fields of the given
 * Tercero are read into local strings. Only if at least one of them is non-null is a three-row
 * table of nested tables produced. Each label cell takes its Basque and Spanish text from the two
 * shared XMLLiterals. Each value passes through escapeHtml before it is concatenated.
 */
package p12e.exe.pasarelapagos.html.helpers;

import com.ejie.r01f.xmlproperties.XMLLiterals;

import p12f.exe.pasarelapagos.objects.Tercero;

public class DatosTerceroComposer 
{
		/**
		 * Static and shared by every call: the eu and es instances give the two texts for each
		 * label key, and each label cell prints the eu text above the es text.
		 */
		static XMLLiterals xmlLiterals_es = new XMLLiterals("p12et", "es");
		static XMLLiterals xmlLiterals_eu = new XMLLiterals("p12et", "eu");

		public static String composeDatosTercero(final Tercero t)
		{
			// Every local starts as an empty string, so a null field shows as an empty cell; it
			// never reaches escapeHtml, which would print the text "null".
			String codigoHTML="";
			String dni="";
			String razonSocial="";
			String calle = "";
			String municipio = "";
			String territorio = "";
			String pais = "";
			String codigoPostal = "";
			String primerApellido="";
			String segundoApellido="";
			
			// Set by any non-null field among the nine checked below, including one that is only
			// an empty string. The parameter t must not be null, because its fields are read
			// without a check.
			boolean hayDatosTercero = false;
			
		/**
		 * Comienzan los datos de tercero
		 */

			if(t.dniNif != null)
			{
				dni = t.dniNif;
				hayDatosTercero = true;
			}

			if(t.razonSocial != null) 
			{
				razonSocial = t.razonSocial;
				hayDatosTercero = true;
			}
			
			if(t.calle != null)
			{
				calle = t.calle;
				hayDatosTercero = true;
			}
			
			if(t.municipio != null)
			{
				municipio = t.municipio;
				hayDatosTercero = true;
			}
			
			if(t.territorio != null)
			{
				territorio = t.territorio;
				hayDatosTercero = true;
			}
			
			if(t.pais != null)
			{
				pais = t.pais;
				hayDatosTercero = true;
			}
			
			if(t.codigoPostal != null)
			{
				codigoPostal = t.codigoPostal;
				hayDatosTercero = true;
			}
			
			if(t.primerApellido != null)
			{
				primerApellido = t.primerApellido;
				hayDatosTercero = true;
			}
			
			if(t.segundoApellido != null)
			{
				segundoApellido = t.segundoApellido;
				hayDatosTercero = true;
			}

			
			// When every field is null the method returns an empty string, so the caller gets no
			// table and no HTML comment markers.
			if (hayDatosTercero)
			{
					codigoHTML += "<!-- Comienzan los datos de tercero. Solo debe aparecer cuando alguno de estos datos es distinto de null. -->\n";
					// The outer table has three rows, and each wraps two inner tables. In every
					// row the cell widths add up to 100%.
					codigoHTML += "\n<table class='p12tablaexterna' cellpadding='0' cellspacing='0'>\n";
						codigoHTML += "\t<tr>\n";
							codigoHTML += "\t\t<td>\n";
								codigoHTML += "\t\t\t<table class='p12tablainterna' cellpadding='0' cellspacing='0'>\n";
									codigoHTML += "\t\t\t\t<tr>\n";
										codigoHTML += "\t\t\t\t\t<td>\n";
											codigoHTML += "\t\t\t\t\t\t<table class='p12tablainterna' cellpadding='0' cellspacing='0'>\n";
												codigoHTML += "\t\t\t\t\t\t\t<tr>\n";
													// First row widths: 13 + 54 + 13 + 20 = 100.
													codigoHTML += "\t\t\t\t\t\t\t\t<td class='p12cabecera p12justificadoizquierda' width='13%' style='border-right: 1px solid; border-bottom: 1px solid;'>\n";
														// Literal texts are concatenated as they come from
														// XMLLiterals, without escapeHtml, so any markup
														// they hold is emitted as markup.
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12euskera'>"+xmlLiterals_eu.get("justificante/tercero/nombre")+"</font>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<br>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12castellano'>"+xmlLiterals_es.get("justificante/tercero/nombre")+"</font>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t</td>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t<td class='p12justificadocentro' width='54%' style='border-right: 1px solid; border-bottom: 1px solid;'>\n";
														// The name cell joins the company name and both
														// surnames, and trim only removes outer spaces. With
														// razonSocial "" and surnames "Garcia" and "Lopez" it
														// shows "Garcia Lopez". With razonSocial "Ana",
														// primerApellido "" and segundoApellido "Ruiz" it
														// shows "Ana  Ruiz" with two spaces.
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12valor'>"+escapeHtml((razonSocial + " " + primerApellido + " " + segundoApellido).trim())+"</font>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t</td>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t<td class='p12cabecera p12justificadoizquierda' width='13%' style='border-right: 1px solid; border-bottom: 1px solid;'>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12euskera'>"+xmlLiterals_eu.get("justificante/tercero/dni")+"</font>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<br>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12castellano'>"+xmlLiterals_es.get("justificante/tercero/dni")+"</font>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t</td>\n";
													// The last cell of a row has no right border, and
													// only the first two rows draw a bottom border, so
													// the grid lines fall only between cells.
													codigoHTML += "\t\t\t\t\t\t\t\t<td class='p12justificadocentro' width='20%' style='border-bottom: 1px solid;'>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12valor'>"+escapeHtml(dni)+"</font>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t</td>\n";
												codigoHTML += "\t\t\t\t\t\t\t</tr>\n";
											codigoHTML += "\t\t\t\t\t\t</table>\n";
										codigoHTML += "\t\t\t\t\t</td>\n";
									codigoHTML += "\t\t\t\t</tr>\n";
								codigoHTML += "\t\t\t</table>\n";
							codigoHTML += "\t\t</td>\n";
						codigoHTML += "\t</tr>\n";
						codigoHTML += "\t<tr>\n";
							codigoHTML += "\t\t<td>\n";
								codigoHTML += "\t\t\t<table class='p12tablainterna' cellpadding='0' cellspacing='0'>\n";
									codigoHTML += "\t\t\t\t<tr>\n";
										codigoHTML += "\t\t\t\t\t<td>\n";
											codigoHTML += "\t\t\t\t\t\t<table class='p12tablainterna' cellpadding='0' cellspacing='0'>\n";
												codigoHTML += "\t\t\t\t\t\t\t<tr>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t<td class='p12cabecera p12justificadoizquierda' width='13%' style='border-right: 1px solid; border-bottom: 1px solid;'>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12euskera'>"+xmlLiterals_eu.get("justificante/tercero/direccion")+"</font>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<br>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12castellano'>"+xmlLiterals_es.get("justificante/tercero/direccion")+"</font>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t</td>\n";
													// Second row widths: 13 + 87 = 100. The whole street
													// value fills one cell.
													codigoHTML += "\t\t\t\t\t\t\t\t<td class='p12justificadocentro' width='87%' style='border-bottom: 1px solid;'>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12valor'>"+escapeHtml(calle)+"</font>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t</td>\n";
												codigoHTML += "\t\t\t\t\t\t\t</tr>\n";
											codigoHTML += "\t\t\t\t\t\t</table>\n";
										codigoHTML += "\t\t\t\t\t</td>\n";
									codigoHTML += "\t\t\t\t</tr>\n";
								codigoHTML += "\t\t\t</table>\n";
							codigoHTML += "\t\t</td>\n";
						codigoHTML += "\t</tr>\n";
						codigoHTML += "\t<tr>\n";
							codigoHTML += "\t\t<td>\n";
								codigoHTML += "\t\t\t<table class='p12tablainterna' cellpadding='0' cellspacing='0'>\n";
									codigoHTML += "\t\t\t\t<tr>\n";
										codigoHTML += "\t\t\t\t\t<td>\n";
											codigoHTML += "\t\t\t\t\t\t<table class='p12tablainterna' cellpadding='0' cellspacing='0'>\n";
												codigoHTML += "\t\t\t\t\t\t\t<tr>\n";
													// The third row is the last one, so none of its
													// cells has a bottom border.
													codigoHTML += "\t\t\t\t\t\t\t\t<td class='p12cabecera p12justificadoizquierda' width='13%' style='border-right: 1px solid;'>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12euskera'>"+xmlLiterals_eu.get("justificante/tercero/provincia")+"</font>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<br>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12castellano'>"+xmlLiterals_es.get("justificante/tercero/provincia")+"</font>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t</td>\n";
													// Third row widths: 13 + 21 + 13 + 20 + 13 + 20 =
													// 100.
													codigoHTML += "\t\t\t\t\t\t\t\t<td class='p12justificadocentro' width='21%' style='border-right: 1px solid;'>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12valor'>"+escapeHtml(territorio)+"</font>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t</td>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t<td class='p12cabecera p12justificadoizquierda' width='13%' style='border-right: 1px solid;'>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12euskera'>"+xmlLiterals_eu.get("justificante/tercero/municipio")+"</font>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<br>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12castellano'>"+xmlLiterals_es.get("justificante/tercero/municipio")+"</font>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t</td>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t<td class='p12justificadocentro' width='20%' style='border-right: 1px solid;'>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12valor'>"+escapeHtml(municipio)+"</font>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t</td>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t<td class='p12cabecera p12justificadoizquierda' width='13%' style='border-right: 1px solid;'>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12euskera'>"+xmlLiterals_eu.get("justificante/tercero/codigoPostal")+"</font>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<br>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12castellano'>"+xmlLiterals_es.get("justificante/tercero/codigoPostal")+"</font>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t</td>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t<td class='p12justificadocentro' width='20%'>\n";
														codigoHTML += "\t\t\t\t\t\t\t\t\t<font class='p12valor'>"+escapeHtml(codigoPostal)+"</font>\n";
													codigoHTML += "\t\t\t\t\t\t\t\t</td>\n";
												codigoHTML += "\t\t\t\t\t\t\t</tr>\n";
											codigoHTML += "\t\t\t\t\t\t</table>\n";
										codigoHTML += "\t\t\t\t\t</td>\n";
									codigoHTML += "\t\t\t\t</tr>\n";
								codigoHTML += "\t\t\t</table>\n";
							codigoHTML += "\t\t</td>\n";
						codigoHTML += "\t</tr>\n";
					codigoHTML += "</table>\n";
				codigoHTML += "<!-- Fin de los datos de tercero -->\n";
			}

			// Returns either the complete fragment or an empty string; nothing is written in
			// between.
			return codigoHTML;
		}

		/**
		 * Replaces the five characters that are special in HTML text and quoted attributes, so
		 * "A&B" becomes "A&amp;B". Every other character is copied unchanged. A null value becomes
		 * the text "null".
		 */
		private static String escapeHtml(final Object value)
		{
			String s = String.valueOf(value);
			// The initial capacity is the input length. The buffer grows when entities expand the
			// text, as "a<b" (3 chars) becomes "a&lt;b" (6 chars).
			StringBuffer sb = new StringBuffer(s.length());
			for (int i = 0; i < s.length(); i++)
			{
				char c = s.charAt(i);
				// Each character is replaced at most once in a single pass, so text that already
				// holds an entity is escaped again: "&lt;" becomes "&amp;lt;".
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
