/*
 * Checks the JSON that JSONPaymentComposer builds for the payment list and for receipts, parsing
 * it with org.json and reading per-payment keys. The list checks cover formatted amounts, the
 * period chosen for format 522 by date, and an expiry flag read from a limit date encoded in the
 * payment id. The receipt checks cover concept lines, the payment date, the third party, the SIPCA
 * flags and the CSB fields for each format. Amounts are cents rendered with a comma for decimals.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static p12e.exe.pasarelapagos.GatewayTestSupport.paymentData;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Concepto;
import p12f.exe.pasarelapagos.objects.Mensaje;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.paymentrequest.BackendData;

class JSONPaymentComposerTest {

	/** A 42-digit 9052180 id whose identification holds the limit date. */
	private static String idWithLimit(final LocalDate limit) {
		// The 10-character identification is 12345, then the year's last digit, the zero-padded
		// day of the year and a 0; a year ending in 6 with day 45 gives 1234560450. Adding 90521,
		// the issuer, the reference, 00001234 and a final 0 gives 5 + 6 + 12 + 10 + 8 + 1 = 42
		// characters.
		String identificacion = "12345" + limit.getYear() % 10 + String.format("%03d", limit.getDayOfYear()) + "0";
		return "90521" + "123456" + "123456789012" + identificacion + "00001234" + "0";
	}

	private static JSONArray array(final Pago... pagos) {
		// Passes Spanish and no message map.
		return new JSONArray(JSONPaymentComposer.composeJSONPaymentArray(paymentData(pagos), "es", null));
	}

	private static JSONArray receipt(final Pago... pagos) {
		PaymentStateData[] states = new PaymentStateData[pagos.length];
		// Every payment gets state 04, the code the receipt tests treat as paid.
		for (int i = 0; i < pagos.length; i++) states[i] = state(pagos[i].id, "04");
		return new JSONArray(JSONPaymentComposer.composeJSONPaymentForReceipt(paymentData(pagos), result(states), "es", false));
	}

	@Test
	void arrayFormatsNormalAndVoluntaryAmountsAndMessages() {
		Pago normal = periodo(pago("A", "9052180", "507"), "periodoNormal", "ID1", 12345, null, true);
		Pago voluntario = periodo(pago("B", "9052180", "507"), "periodoVoluntario", "ID2", 5, ddMMyy(0), true);
		Pago sinPeriodos = pago("C", "9052180", "507");
		// With no period map, the entry still carries cprCode but no amount.
		sinPeriodos.datosPago.periodosPago = null;
		Mensaje m = new Mensaje();
		m.texto.put("es", "Aviso");
		// Messages are looked up by payment id and then by message key. Only A has one, and its
		// text comes out followed by a space.
		String json = JSONPaymentComposer.composeJSONPaymentArray(paymentData(normal, voluntario, sinPeriodos), "es", Map.of("A", Map.of("m", m)));

		JSONObject a = new JSONArray(json).getJSONObject(0);
		JSONObject b = new JSONArray(json).getJSONObject(1);
		// 12345 cents become 123,45, and the reference is the first 12 characters of the
		// 14-character one.
		assertEquals("123,45", a.getString("amount"));
		assertEquals("ID1", a.getString("identification"));
		assertEquals("123456789012", a.getString("reference"));
		assertEquals("Ayuntamiento", a.getString("adminName"));
		assertEquals("Aviso ", a.getString("errorMessage"));
		assertFalse(a.getBoolean("isVoluntario"));
		assertFalse(a.getBoolean("isExpiredPayment"));
		// The voluntary period that ends today still counts as voluntary, and its 5 cents also
		// appear as amountVol.
		assertEquals("0,05", b.getString("amount"));
		assertEquals("0,05", b.getString("amountVol"));
		assertTrue(b.getBoolean("isVoluntario"));
		assertFalse(b.getBoolean("hasErrorMessage"));
		JSONObject c = new JSONArray(json).getJSONObject(2);
		assertEquals("9052180", c.getString("cprCode"));
		assertFalse(c.has("amount"));
	}

	@Test
	void arrayMarks9052180PaymentExpiredWhenItsIdHoldsAPastLimitDate() {
		LocalDate today = LocalDate.now();
		// A 40-day margin keeps each limit date clearly on its side of today.
		Pago past = periodo(pago(idWithLimit(today.minusDays(40)), "9052180", "507"), "periodoNormal", "I", 100, null, true);
		Pago future = periodo(pago(idWithLimit(today.plusDays(40)), "9052180", "507"), "periodoNormal", "I", 100, null, true);
		JSONArray out = array(past, future);
		assertTrue(out.getJSONObject(0).getBoolean("isExpiredPayment"));
		assertFalse(out.getJSONObject(1).getBoolean("isExpiredPayment"));
	}

	@Test
	void arrayTakesSurchargePeriodOnceTheVoluntaryOneHasEnded() {
		String yesterday = ddMMyy(-1);
		Pago pago = periodo(pago("C", "9052180", "522"), "periodoVoluntario", "IV", 100, yesterday, true);
		periodo(pago, "periodoConRecargo", "IR", 150, ddMMyy(10), false);
		// The voluntary period ended yesterday, so the inactive surcharge period supplies amount
		// 1,50 while amountVol keeps the voluntary 1,00. The surcharge reference drops indices 10
		// and 11 of 12345678901234.
		JSONObject o = array(pago).getJSONObject(0);
		assertEquals("1,50", o.getString("amount"));
		assertEquals("1,00", o.getString("amountVol"));
		assertEquals("123456789034", o.getString("referenceRec"));
		assertEquals("IR", o.getString("identificationRec"));
		assertEquals("1,50", o.getJSONObject("periodoConRecargo").getString("amountRec"));
		assertFalse(o.getBoolean("isExpiredPayment"));
		// The composer writes back into its input, marking the ended voluntary period inactive.
		assertFalse(pago.datosPago.periodosPago.get("periodoVoluntario").activo);
	}

	private static Concepto concepto(final long importe, final long base, final long iva, final boolean repercutido) {
		Concepto c = new Concepto();
		c.descripcion.put("es", "C" + importe);
		c.importe = importe;
		c.baseImponible = base;
		c.importeIVA = iva;
		c.tieneIVARepercutido = repercutido;
		c.unidades = 1;
		return c;
	}

	@Test
	void receiptListsConceptsDateAndThirdPartyOfPaidPaymentsOnly() {
		Pago pagado = periodo(pago("P", "9052180", "507"), "periodoNormal", "ID1", 2920, null, true);
		// The repercussed 1000-cent concept and the 210-cent line after it merge into one entry of
		// 12,10 with VAT 2,10. The 1210-cent concept with IVA shows base 10,00, and the 500-cent
		// concept has no VAT, shown as -.
		pagado.conceptos.add(concepto(1000, 0, 0, true));
		pagado.conceptos.add(concepto(210, 0, 0, false));
		pagado.conceptos.add(concepto(1210, 1000, 210, false));
		pagado.conceptos.add(concepto(500, 0, 0, false));
		pagado.expediente.tercero.razonSocial = "X";
		pagado.expediente.tercero.segundoApellido = "Z";
		Pago noPagado = pago("N", "9052180", "507");
		PaymentStateData paid = state("P", "04");
		BackendData pending = new BackendData();
		// tipoOperacion -1 turns on the sign and SIPCA info flags and turns off the backend
		// confirmation flag.
		pending.value = "-1";
		paid.estado.backendDataMap.put("tipoOperacion", pending);
		JSONArray out = new JSONArray(JSONPaymentComposer.composeJSONPaymentForReceipt(
				paymentData(pagado, noPagado), result(paid, state("N", "01")), "es", true));

		// N has state 01, so only P gets a receipt entry.
		assertEquals(1, out.length());
		JSONObject r = out.getJSONObject(0);
		JSONArray concepts = r.getJSONArray("conceptList");
		assertEquals(3, concepts.length());
		assertEquals("12,10", concepts.getJSONObject(0).getString("conceptAmount"));
		assertEquals("2,10", concepts.getJSONObject(0).getString("conceptAmountVAT"));
		assertEquals("10,00", concepts.getJSONObject(1).getString("conceptAmountBase"));
		assertEquals("-", concepts.getJSONObject(2).getString("conceptAmountVAT"));
		// 1210 + 1210 + 500 = 2920 cents, which also equals the period amount shown as the CSB
		// amount.
		assertEquals("29,20", r.getString("amountTotal"));
		assertTrue(r.getBoolean("IVARepercutido") && r.getBoolean("SiIVA") && !r.getBoolean("NoIVA"));
		assertEquals("15/03/2024 [09:30:15]", r.getString("paymentDate"));
		// X and Z come out separated by two spaces.
		assertEquals("X  Z", r.getString("thirdName"));
		assertTrue(r.getBoolean("showThird") && r.getBoolean("hasSign") && r.getBoolean("needsSIPCAInfo"));
		assertFalse(r.getBoolean("hasBackendConfirmation"));
		assertEquals("ID1", r.getString("paymentCSBIdentification"));
		assertEquals("29,20", r.getString("paymentCSBAmount"));
	}

	@Test
	void receiptAddsCsbFieldsByFormat() {
		// A ddMMyy end date, shown for format 508 as 09/05/2031.
		String end = "090531";
		Pago f508 = periodo(pago("8", "9052180", "508"), "periodoNormal", "ID8", 700, end, true);
		f508.emisor.entidadTesorera = "Tesorera";
		Pago f522v = periodo(pago("V", "9052180", "522"), "periodoVoluntario", "IV", 100, end, true);
		periodo(f522v, "periodoConRecargo", "IR", 120, end, true);
		Pago f522r = periodo(pago("R", "9052180", "522"), "periodoVoluntario", "IV", 100, end, false);
		periodo(f522r, "periodoConRecargo", "IR", 120, end, true);
		Pago f523 = periodo(pago("3", "9052180", "523"), "periodoNormal", "I3", 300, end, true);
		f523.datosPago.numeroJustificante = "J1";
		f523.expediente.tercero.dniNif = "1A";
		JSONArray out = receipt(f508, f522v, f522r, f523);

		assertEquals("09/05/2031", out.getJSONObject(0).getString("paymentCSBLimitDate"));
		assertEquals("Tesorera", out.getJSONObject(0).getString("paymentCSBTesorera"));
		JSONObject v = out.getJSONObject(1);
		// With the voluntary period active, the reference keeps its first 12 characters and
		// volunteerAmount is the 100-cent voluntary amount.
		assertTrue(v.getBoolean("isVolunteerPeriod") && v.getBoolean("paymentCSBIsVolunteer"));
		assertEquals("123456789012", v.getString("paymentCSBReference"));
		assertEquals("1,00", v.getString("volunteerAmount"));
		JSONObject r = out.getJSONObject(2);
		// With the voluntary period inactive, the reference drops indices 10 and 11, and the
		// identification and amount come from the surcharge period.
		assertTrue(r.getBoolean("isRechargePeriod") && r.getBoolean("paymentCSBIsRecharge"));
		assertEquals("123456789034", r.getString("paymentCSBReference"));
		assertEquals("IR", r.getString("paymentCSBIdentification"));
		assertEquals("1,20", r.getString("rechargeAmount"));
		JSONObject j = out.getJSONObject(3);
		assertEquals("J1", j.getString("paymentCSBJustificante"));
		assertEquals("1A", j.getString("paymentCSBDNI"));
		assertEquals("3,00", j.getString("paymentCSBAmount"));
		// This Tercero has only a DNI set, and the third-party block is flagged as not shown.
		assertFalse(j.getBoolean("showThird"));
	}
}
