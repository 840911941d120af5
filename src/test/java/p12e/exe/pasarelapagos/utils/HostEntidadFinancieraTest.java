/*
 * Checks four query methods of HostEntidadFinanciera and transaccionPago. Each query goes as a
 * Supplier to until, which repeats it until the wanted state turns up. paidData then vets the "04"
 * and "05" answers, and paid reads the amount.
 */
package p12e.exe.pasarelapagos.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/** The simulated host answers at random, so each query is repeated until the outcome under test shows up. */
class HostEntidadFinancieraTest {

	/**
	 * Bound on repetitions per outcome; once it is reached, until fails the test.
	 */
	private static final int TRIES = 2000;

	private static HostData until(final String estado, final Supplier<HostData> query) {
		for (int i = 0; i < TRIES; i++) {
			HostData hostData = query.get();
			if (estado.equals(hostData.estadoPago)) return hostData;
		}
		// fail always throws; its generic return type only lets it stand as this method's return
		// value.
		return fail("no \"" + estado + "\" in " + TRIES + " queries");
	}

	private static String now(final String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static int paid(final Supplier<HostData> query) {
		return Integer.parseInt(paidData(query).importe);
	}

	/**
	 * Asserts a "04" answer stamped with the current hour and returns it; also checks that "05" carries no payment data. The query runs
	 * in a time zone where it is 15h, so the hour must be read on the 24-hour clock.
	 */
	private static HostData paidData(final Supplier<HostData> query) {
		TimeZone zone = TimeZone.getDefault();
		int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
		// The offset puts local time at 15h whatever the UTC hour. At 10 UTC, floorMod(17, 24) -
		// 12 = +5 gives 15, and at 2 UTC, floorMod(25, 24) - 12 = -11 gives 15 of the day before.
		// Offsets stay within -12 to +11.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(27 - utcHour, 24) - 12)));
		HostData paid;
		try {
			// Stamps taken before and after the query both count, so an hour turning over during
			// it does not fail the test.
			String before = now("ddMMyyHH");
			paid = until("04", query);
			String stamp = paid.fechaPago + paid.horaPago.substring(0, 2);
			assertTrue(stamp.equals(before) || stamp.equals(now("ddMMyyHH")), stamp + " at " + before);
		} finally {
			// The default time zone is global, so it is restored even when an assertion fails.
			TimeZone.setDefault(zone);
		}
		assertTrue(paid.horaPago.matches("\\d{6}"), paid.horaPago);
		assertNotNull(paid.numeroOperacion);

		HostData notPaid = until("05", query);
		assertNull(notPaid.fechaPago);
		assertNull(notPaid.importe);
		return paid;
	}

	@Test
	void rafagaTakesTheAmountFromThePaymentCode() {
		// In both codes, the expected amount is the seven characters ending just before the last
		// one: 3456789 in 1234567890 and 0123450 in 00001234500.
		assertEquals(3456789, paid(() -> HostEntidadFinanciera.consultarPorRafaga("1234567890")));
		assertEquals(123450, paid(() -> HostEntidadFinanciera.consultarPorRafaga("00001234500")));
	}

	@Test
	void rafagaWithoutAnAmountInTheCodeGivesTheDraw() {
		int importe = paid(() -> HostEntidadFinanciera.consultarPorRafaga("12345678"));
		assertTrue(importe >= 0 && importe <= 5, "" + importe);
		importe = paid(() -> HostEntidadFinanciera.consultarPorRafaga(null));
		assertTrue(importe >= 0 && importe <= 5, "" + importe);
	}

	@Test
	void rafagaRefusesACodeWhoseAmountIsNotANumber() {
		assertThrows(NumberFormatException.class, () -> {
			// The loop repeats the query because answers are random, and the test passes as soon
			// as any call throws.
			for (int i = 0; i < TRIES; i++) HostEntidadFinanciera.consultarPorRafaga("12345A7890");
		});
	}

	@Test
	void consultarPorNRC() {
		int importe = paid(() -> HostEntidadFinanciera.consultarPorNRC("NRC1"));
		assertTrue(importe >= 0 && importe <= 30, "" + importe);
	}

	@Test
	void consultarPorCodigoKeepsTheOperationNumber() {
		HostData paid = paidData(() -> HostEntidadFinanciera.consultarPorCodigo("OP-77"));
		assertEquals("OP-77", paid.numeroOperacion);
		assertTrue(Integer.parseInt(paid.importe) <= 20, paid.importe);
	}

	@Test
	void consultarPorId() {
		int importe = paid(() -> HostEntidadFinanciera.consultarPorId("ID1"));
		assertTrue(importe >= 0 && importe <= 20, "" + importe);
	}

	@Test
	void transaccionPagoSucceeds() {
		assertEquals(0, HostEntidadFinanciera.transaccionPago("9052180", "1234567890"));
	}
}
