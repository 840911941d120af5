/*
 * Formats an amount in cents as text, with a comma for decimals and dots for thousands.
 */
package p12f.exe.pasarelapagos.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formato de importes expresados en centimos: 123456 da "1.234,56" y 5 da "0,05".
 */
public class NumberFormatter {

	public static String formatearImporte(final long importe) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
		simbolos.setDecimalSeparator(',');
		simbolos.setGroupingSeparator('.');
		simbolos.setMinusSign('-');
		// valueOf(importe, 2) moves the point two places without floating-point rounding, so -5
		// gives -0,05. The separators and minus sign are set here rather than taken from the
		// default locale.
		return new DecimalFormat("#,##0.00", simbolos).format(BigDecimal.valueOf(importe, 2));
	}
}
