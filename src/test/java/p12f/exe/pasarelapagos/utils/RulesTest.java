/*
 * Tests the rules for amount formatting, limit dates and payment totals, in one nested class per
 * rule. The date tests build their inputs from LocalDate.now(), so they hold on whatever day they
 * run. The payment-ID test builds IDs from fixed fields with its id helper and then breaks one
 * field at a time. The amount tests build payments whose periods are active when the given amount
 * is positive.
 */
package p12f.exe.pasarelapagos.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.DatosPago;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PeriodoPago;

/** The amount, limit-date and payment-total rules the payment jobs rest on. */
class RulesTest {

	@Nested
	class FormatearImporte {
		@Test
		void formatsCentsWithThousandsAndKeepsTheSign() {
			// Amounts are in cents: 5 gives "0,05" and 123456 gives "1.234,56", with a dot for
			// thousands and a comma for decimals.
			assertEquals("0,05", NumberFormatter.formatearImporte(5));
			assertEquals("1.234,56", NumberFormatter.formatearImporte(123456));
			assertEquals("-1.234,56", NumberFormatter.formatearImporte(-123456));
		}
	}

	@Nested
	class ComprobarFecha {
		private final DateTimeFormatter ddMMyy = DateTimeFormatter.ofPattern("ddMMyy");

		@Test
		void holdsUntilTheEndOfTheLimitDay() {
			LocalDate today = LocalDate.now();
			// Yesterday fails but today passes, so the limit day itself still counts.
			assertFalse(LimitDateHelper.comprobarFecha(today.minusDays(1).format(ddMMyy)));
			assertTrue(LimitDateHelper.comprobarFecha(today.format(ddMMyy)));
			assertTrue(LimitDateHelper.comprobarFecha(today.plusDays(1).format(ddMMyy)));
		}

		@Test
		void failsOnWhatIsNotADate() {
			// 310225 is the 31st of February, which must be rejected rather than rolled into
			// March. A non-digit and null also give false rather than throwing.
			assertFalse(LimitDateHelper.comprobarFecha("310225"));
			assertFalse(LimitDateHelper.comprobarFecha("1a0125"));
			assertFalse(LimitDateHelper.comprobarFecha(null));
		}
	}

	@Nested
	class FechaLimiteDePagoID {
		/** "90521" + issuer(6) + reference(12) + identification(10) + amount(8) + "0". */
		private String id(final int lastYearDigit, final int dayOfYear) {
			// The identification is "12345", the last year digit, the day of the year in three
			// digits, and "7". For example, digit 4 and day 32 give "1234540327".
			String identificacion = "12345" + lastYearDigit + String.format("%03d", dayOfYear) + "7";
			// The parts have 5+6+12+10+8+1 characters, so a well-formed ID is 42 characters long.
			return "90521" + "123456" + "000000001234" + identificacion + "00012345" + "0";
		}

		private Date startOf(final LocalDate day) {
			return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
		}

		@Test
		void readsTheLimitDateInTheNearestYear() {
			LocalDate past = LocalDate.now().minusYears(2);
			LocalDate future = LocalDate.now().plusYears(3);
			// The ID holds only one year digit, so both two years back and three years ahead must
			// come back in the right decade, as midnight in the system zone.
			assertEquals(startOf(past), LimitDateHelper.obtenerFechaLimiteDePagoID(id(past.getYear() % 10, past.getDayOfYear())));
			assertEquals(startOf(future), LimitDateHelper.obtenerFechaLimiteDePagoID(id(future.getYear() % 10, future.getDayOfYear())));
		}

		@Test
		void givesNullForAnyOtherId() {
			String good = id(LocalDate.now().getYear() % 10, 1);
			// Day of year 0 is not a day.
			assertNull(LimitDateHelper.obtenerFechaLimiteDePagoID(id(0, 0)));
			// Only the "90521" prefix is accepted.
			assertNull(LimitDateHelper.obtenerFechaLimiteDePagoID("90522" + good.substring(5)));
			// Keeps the length at 42 but makes the last character "1" instead of "0".
			assertNull(LimitDateHelper.obtenerFechaLimiteDePagoID(good.substring(0, 41) + "1"));
			// Drops the first character, giving 41 characters.
			assertNull(LimitDateHelper.obtenerFechaLimiteDePagoID(good.substring(1)));
			assertNull(LimitDateHelper.obtenerFechaLimiteDePagoID(null));
		}
	}

	@Nested
	class Importes {
		/**
		 * Each argument becomes a period holding its absolute value, active only when the argument
		 * is positive, under the keys p0, p1 and so on.
		 */
		private Pago pago(final long... importesActivoSiPositivo) {
			Pago pago = new Pago();
			pago.datosPago = new DatosPago();
			int n = 0;
			for (long importe : importesActivoSiPositivo) {
				PeriodoPago periodo = new PeriodoPago();
				periodo.importe = Math.abs(importe);
				periodo.activo = importe > 0;
				pago.datosPago.periodosPago.put("p" + n++, periodo);
			}
			return pago;
		}

		@Test
		void takesTheFirstActivePeriod() {
			// The -100 period is inactive, so 500 is the first active one, and the active 700
			// after it is not added.
			assertEquals(500, pago(-100, 500, 700).getImporte());
		}

		@Test
		void isZeroWithoutAnActivePeriod() {
			assertEquals(0, pago(-100).getImporte());
			// A Pago built with no datosPago assigned also gives 0.
			assertEquals(0, new Pago().getImporte());
		}

		@Test
		void showImporteTotalAddsThePaymentsAndFormatsTheSum() {
			PaymentData data = new PaymentData();
			data.pagos.put("a", pago(123400));
			data.pagos.put("b", pago(-9, 56));
			data.pagos.put("c", pago());
			// 123400 + 56 = 123456 cents. The inactive 9 is left out, and the payment with no
			// periods adds 0.
			assertEquals("1.234,56", data.showImporteTotal());
		}
	}
}
