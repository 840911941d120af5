/*
 * Builds a jQuery Mobile list fragment summarising one payment. Issuer name, description and
 * amount appear as top-level items. A collapsible nested list repeats the amount and adds CPR,
 * issuing entity, reference and identification. Labels come from XMLLiterals in the given
 * language, which also keys the issuer name and description lookups; the callers shown default it
 * to es first. Values taken from the payment are escaped, and a null payment yields an empty
 * string.
 */
package p12e.exe.pasarelapagos.html.helpers.mobile;

import com.ejie.r01f.xmlproperties.XMLLiterals;

import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PeriodoPago;

public class SummaryMobileComposer
{
	public static String composeSummaryMobile(final Pago pago, final String idioma)
	{
		// idioma is used unchanged, both here and later as the key for the issuer name and
		// description.
		XMLLiterals xmlLiterals = new XMLLiterals("p12et", idioma);
		
		// Fields default to empty, so missing datosPago or a missing period leaves the matching
		// rows blank instead of failing.
		String cpr = "";
		String emisor = "";
		String referencia = "";
		String identificacion = "";
		String importe = "";
		
		if(pago != null)
		{			
			// Same formatting as the receipt: padded to three digits with a comma before the last
			// two, so 7 becomes 007 and then 0,07, and 1500 becomes 15,00.
			StringBuffer importeSb = new StringBuffer(new Long(pago.getImporte()).toString());
			while (importeSb.length() < 3)
			{
				importeSb.insert(0, "0");
			}
			importeSb.insert(importeSb.length() - 2, ",");
			importe = importeSb.toString();
			
			if (pago.datosPago != null)
			{
				cpr = pago.datosPago.cpr;
				// Unlike the receipt, the issuer code is shown whole, without trimming at a
				// hyphen.
				emisor = pago.datosPago.emisor;
				referencia = pago.datosPago.referencia;
				// Identification comes only from the periodoNormal period; without it the
				// identification row shows an empty value.
				if (pago.datosPago.periodosPago != null && pago.datosPago.periodosPago.get("periodoNormal") != null)
				{
					PeriodoPago periodoPago = pago.datosPago.periodosPago.get("periodoNormal");
					identificacion = periodoPago.identificacion;
				}
			}
			
			StringBuffer sbCodigoHTML = new StringBuffer();
			
			sbCodigoHTML.append("<ul data-role='listview' data-inset='true' data-divider-theme='a'>\n");
			
			sbCodigoHTML.append("<li data-role='list-divider' style='background-image: linear-gradient(#fff,#cbc7c8);'>" + xmlLiterals.get("mobile/entidadFinanciera/resumen/descripcionEmisor") + "</li>\n");
			// Issuer name and description are looked up with the same language code used for the
			// labels, then escaped before insertion.
			sbCodigoHTML.append("<li>" + escapeHtml(pago.emisor.nombre.get(idioma)) + "</li>\n");
			
			sbCodigoHTML.append("<li data-role='list-divider' style='background-image: linear-gradient(#fff,#cbc7c8);'>" + xmlLiterals.get("mobile/entidadFinanciera/resumen/descripcionRecibo") + "</li>\n");
			sbCodigoHTML.append("<li>" + escapeHtml(pago.descripcion.get(idioma)) + "</li>\n");
			
			sbCodigoHTML.append("<li data-role='list-divider' style='background-image: linear-gradient(#fff,#cbc7c8);'>" + xmlLiterals.get("mobile/entidadFinanciera/resumen/importe") + "</li>\n");
			sbCodigoHTML.append("<li>" + importe + " EUR***</li>\n");
			
			// This collapsible item holds a nested listview; its closing ul and li come after the
			// five rows and before the outer list is closed.
			sbCodigoHTML.append("<li data-role='collapsible' data-inset='true' style='padding: 0 !important; border-radius: 0em /*{global-radii-blocks}*/ !important; border: 0px !important; border-top: 1px solid #ddd !important;'>\n");
			sbCodigoHTML.append("<h5 style='margin:0;'>" + xmlLiterals.get("mobile/entidadFinanciera/resumen/verMas") + "</h5>\n");
			sbCodigoHTML.append("<ul data-role='listview' data-filter='false' data-filter-theme='a' data-divider-theme='b'>\n");
				
				// Each row pairs a label block in ui-block-a, fixed at 54% width, with a value
				// block in ui-block-b.
				sbCodigoHTML.append("<li>\n");
				sbCodigoHTML.append("<div class='ui-block-a' style='width:54%;'>\n");
				sbCodigoHTML.append("<div>\n");
				sbCodigoHTML.append("<label id='lblCPR' name='lblCPR'>" + xmlLiterals.get("mobile/entidadFinanciera/resumen/cpr") + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-block-b'>\n");
				sbCodigoHTML.append("<div>\n");
				sbCodigoHTML.append("<label id='txtCPR' name='txtCPR'>" + escapeHtml(cpr) + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</li>\n");
				
				sbCodigoHTML.append("<li>\n");
				sbCodigoHTML.append("<div class='ui-block-a' style='width:54%;'>\n");
				sbCodigoHTML.append("<div>\n");
				sbCodigoHTML.append("<label id='lblEntidadEmisora' name='lblEntidadEmisora'>" + xmlLiterals.get("mobile/entidadFinanciera/resumen/entidadEmisora") + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-block-b'>\n");
				sbCodigoHTML.append("<div>\n");
				sbCodigoHTML.append("<label id='txtEntidadEmisora' name='txtEntidadEmisora'>" + escapeHtml(emisor) + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</li>\n");				
				
				sbCodigoHTML.append("<li>\n");
				sbCodigoHTML.append("<div class='ui-block-a' style='width:54%;'>\n");
				sbCodigoHTML.append("<div>\n");
				sbCodigoHTML.append("<label id='lblReferencia' name='lblReferencia'>" + xmlLiterals.get("mobile/entidadFinanciera/resumen/referencia") + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-block-b'>\n");
				sbCodigoHTML.append("<div>\n");
				sbCodigoHTML.append("<label id='txtReferencia' name='txtReferencia'>" + escapeHtml(referencia) + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</li>\n");
				
				sbCodigoHTML.append("<li>\n");
				sbCodigoHTML.append("<div class='ui-block-a' style='width:54%;'>\n");
				sbCodigoHTML.append("<div>\n");
				sbCodigoHTML.append("<label id='lblIdentificacion' name='lblIdentificacion'>" + xmlLiterals.get("mobile/entidadFinanciera/resumen/identificacion") + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-block-b'>\n");
				sbCodigoHTML.append("<div>\n");
				sbCodigoHTML.append("<label id='txtIdentificacion' name='txtIdentificacion'>" + escapeHtml(identificacion) + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</li>\n");
				
				sbCodigoHTML.append("<li>\n");
				sbCodigoHTML.append("<div class='ui-block-a' style='width:54%;'>\n");
				sbCodigoHTML.append("<div>\n");
				// The amount row adds a colon to the label and a third block holding the currency
				// text, offset by a 1% left margin.
				sbCodigoHTML.append("<label id='lblImporte' name='lblImporte'>" + xmlLiterals.get("mobile/entidadFinanciera/resumen/importe") + ":</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-block-b'>\n");
				sbCodigoHTML.append("<div>\n");
				sbCodigoHTML.append("<label id='txtImporte' name='txtImporte'>" + importe + "</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("<div class='ui-block-b' style='margin-left:1%;'>\n");
				sbCodigoHTML.append("<div>\n");
				sbCodigoHTML.append("<label id='lblImporte2' name='lblImporte2'>EUR***</label>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</div>\n");
				sbCodigoHTML.append("</li>\n");
			sbCodigoHTML.append("</ul>\n");
			sbCodigoHTML.append("</li>\n");
			
			sbCodigoHTML.append("</ul>\n");
			
			return sbCodigoHTML.toString();
		}
		
		// Reached only when pago is null, so callers get an empty fragment rather than an empty
		// list.
		return "";
	}
	
	/**
	 * Escapes &, <, >, double quote and single quote one character at a time, so a<b & 'c' becomes
	 * a&lt;b &amp; &#39;c&#39;; null input returns null.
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
