package p12f.exe.pasarelapagos.utils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Date;

/**
 * Fechas limite de pago.
 */
public class LimitDateHelper {

	private static final DateTimeFormatter DDMMYY = DateTimeFormatter.ofPattern("ddMMuu").withResolverStyle(ResolverStyle.STRICT);

	/**
	 * @param fecha fecha limite en formato ddMMyy
	 * @return true mientras hoy no haya pasado de esa fecha; false si es null o no es una fecha ddMMyy
	 */
	public static boolean comprobarFecha(final String fecha) {
		if (fecha == null) return false;
		try {
			return !LocalDate.now().isAfter(LocalDate.parse(fecha, DDMMYY));
		} catch (DateTimeParseException e) {
			return false;
		}
	}

	/**
	 * Fecha limite contenida en el identificativo de un pago con codigo de barras 9052180 de 42 digitos:
	 * "90521", emisora (6), referencia (12), identificacion (10), importe (8) y "0". En la identificacion,
	 * el 6 digito es el ultimo del año limite (el año acabado en el mas cercano a hoy) y los digitos 7 a 9,
	 * el dia de ese año.
	 * @return la fecha limite, o null si el identificativo no es de ese tipo
	 */
	public static Date obtenerFechaLimiteDePagoID(final String id) {
		if (id == null || !id.matches("90521\\d{36}0")) return null;
		String identificacion = id.substring(23, 33);
		int ultimoDigitoAnio = identificacion.charAt(5) - '0';
		int diaDelAnio = Integer.parseInt(identificacion.substring(6, 9));
		int anioActual = LocalDate.now().getYear();
		int anio = anioActual - Math.floorMod(anioActual - ultimoDigitoAnio, 10);
		if (anioActual - anio > 5) anio += 10;
		if (diaDelAnio < 1 || diaDelAnio > LocalDate.of(anio, 1, 1).lengthOfYear()) return null;
		return Date.from(LocalDate.ofYearDay(anio, diaDelAnio).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
