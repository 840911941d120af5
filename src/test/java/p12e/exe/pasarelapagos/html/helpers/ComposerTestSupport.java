/*
 * Builds sample Pago, PaymentStateData and PaymentResult objects for the composer tests and offers
 * containment assertions over the produced HTML. Tests usually call pago, then chain periodo to
 * add periods. Expected labels are read through lit, so they follow the literal files rather than
 * hard-coded text, and ddMMyy gives dates relative to today.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ejie.r01f.xmlproperties.XMLLiterals;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import p12f.exe.pasarelapagos.objects.DatosPago;
import p12f.exe.pasarelapagos.objects.Emisor;
import p12f.exe.pasarelapagos.objects.Estado;
import p12f.exe.pasarelapagos.objects.Expediente;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PeriodoPago;
import p12f.exe.pasarelapagos.objects.Tercero;

/** Sample payments for the composer tests. */
public final class ComposerTestSupport {

	private ComposerTestSupport() {
	}

	/** A payment with issuer "123456", reference "12345678901234", names in es/eu and no periods. */
	public static Pago pago(final String id, final String cpr, final String formato) {
		Pago pago = new Pago();
		pago.id = id;
		pago.emisor = new Emisor();
		// nombre and descripcion are written directly, so Emisor and Pago must already hold these
		// maps. The es and eu texts differ, so tests can tell which language was rendered.
		pago.emisor.nombre.put("es", "Ayuntamiento");
		pago.emisor.nombre.put("eu", "Udala");
		pago.descripcion.put("es", "Impuesto");
		pago.descripcion.put("eu", "Zerga");
		pago.datosPago = new DatosPago();
		pago.datosPago.cpr = cpr;
		pago.datosPago.formato = formato;
		pago.datosPago.emisor = "123456";
		pago.datosPago.referencia = "12345678901234";
		pago.expediente = new Expediente();
		pago.expediente.tercero = new Tercero();
		return pago;
	}

	/** Adds a period under key and returns the payment. */
	public static Pago periodo(final Pago pago, final String key, final String identificacion, final long importe,
			final String fechaFin, final boolean activo) {
		PeriodoPago periodo = new PeriodoPago();
		periodo.identificacion = identificacion;
		periodo.importe = importe;
		periodo.fechaFin = fechaFin;
		periodo.activo = activo;
		// A second call with the same key replaces the earlier period, since this is a map put.
		pago.datosPago.periodosPago.put(key, periodo);
		return pago;
	}

	/** A state paid on 15/03/2024 at 09:30:15, NRC "NRC1", entity "2095", office "0001". */
	public static PaymentStateData state(final String id, final String codigo) {
		PaymentStateData state = new PaymentStateData();
		state.id = id;
		state.estado = new Estado();
		state.estado.codigo = codigo;
		state.estado.nrc = "NRC1";
		// Stored as ddMMyy and HHmmss strings.
		state.estado.fechaPago = "150324";
		state.estado.horaPago = "093015";
		state.estado.entidad = "2095";
		state.estado.oficina = "0001";
		return state;
	}

	public static PaymentResult result(final PaymentStateData... states) {
		PaymentResult result = new PaymentResult();
		// States are keyed by their id, so a duplicate id keeps only the last state.
		for (PaymentStateData state : states) result.paymentStateDatas.put(state.id, state);
		return result;
	}

	/** The literal, which must exist. */
	public static String lit(final String lang, final String key) {
		String value = new XMLLiterals("p12et", lang).get(key);
		// Failing here, with lang:key in the message, keeps assertShows from being handed a null
		// part, which String.contains would reject with a NullPointerException.
		assertNotNull(value, lang + ":" + key);
		return value;
	}

	/** Today plus days (negative for the past) as ddMMyy, so period dates never go stale. */
	public static String ddMMyy(final int days) {
		// For example, ddMMyy(-1) is yesterday and ddMMyy(0) is today, in the same ddMMyy form
		// that PeriodoPago.fechaFin holds.
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("ddMMyy"));
	}

	public static void assertShows(final String html, final String... parts) {
		// The failure message is built lazily and carries the whole HTML, so a failing check shows
		// what was rendered.
		for (String part : parts) assertTrue(html.contains(part), () -> "missing: " + part + "\n" + html);
	}

	public static void assertHides(final String html, final String... parts) {
		for (String part : parts) assertFalse(html.contains(part), () -> "unexpected: " + part + "\n" + html);
	}
}
