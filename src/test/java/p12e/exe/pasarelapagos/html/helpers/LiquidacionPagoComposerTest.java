/*
 * Checks the payment-summary page from LiquidacionPagoComposer for each format. It covers the
 * header data, the period shown, the raw limit date for 508, and the warnings that follow from
 * period end dates relative to today.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Pago;

class LiquidacionPagoComposerTest {

	private static final String AVISOS = "introduccionPagos/avisos/";

	private static String normal(final String formato, final String fechaFin) {
		// Builds an active normal period of 123456 cents, with treasury entity 2095 set for every
		// format.
		Pago pago = periodo(pago("1", "9050794", formato), "periodoNormal", "ID1", 123456, fechaFin, true);
		pago.emisor.entidadTesorera = "2095";
		return LiquidacionPagoComposer.composeLiquidacionPago(pago, "es");
	}

	/** 522 with the voluntary period ending volDays from today and the surcharge one recDays from today. */
	private static String p522(final int volDays, final long recargo, final int recDays) {
		// The voluntary period is active at 10000 cents and the surcharge period is inactive, so
		// tests vary only the two end dates and the surcharge amount.
		Pago pago = periodo(pago("1", "9052180", "522"), "periodoVoluntario", "VOL", 10000, ddMMyy(volDays), true);
		return LiquidacionPagoComposer.composeLiquidacionPago(periodo(pago, "periodoConRecargo", "REC", recargo, ddMMyy(recDays), false), "es");
	}

	@Test
	void format507ShowsHeaderDataAndNoMessages() {
		String html = normal("507", null);
		assertShows(html, ">Ayuntamiento<", ">Impuesto<", ">9050794<", "</p>123456<", "</p>12345678901234<", "</p>ID1<",
				"EUR **** 1.234,56", lit("es", "introduccionPagos/cabeceras/identificacionCuaderno57"), lit("es", "introduccionPagos/botones/cerrar"));
		// No p12cajasblanca element appears when the period has no end date.
		assertHides(html, "p12cajasblanca");
	}

	@Test
	void format502ShowsTheNormalPeriod() {
		assertShows(normal("502", null), "p12datosdetalle4_2", "</p>ID1<", "EUR **** 1.234,56");
	}

	@Test
	void format521PastItsDateWarnsThatThePeriodIsOver() {
		// The period ended yesterday: it is still shown, followed by the period-over warning and
		// the continue warning.
		String html = normal("521", ddMMyy(-1));
		assertShows(html, "</p>ID1<", lit("es", AVISOS + "periodoNormal"), lit("es", AVISOS + "continuar2"));
	}

	@Test
	void format508ShowsTreasuryAndRawLimitDate() {
		// Unlike in the CSB table, the limit date stays in its raw ddMMyy form.
		assertShows(normal("508", "311225"), lit("es", "introduccionPagos/cabeceras/entidadTesorera"), "</p>2095<", "</p>311225<",
				"</p>ID1<", "EUR **** 1.234,56");
	}

	@Test
	void format522WithoutSurchargeShowsOnlyTheVoluntaryPeriodAndItsWarning() {
		// The voluntary period ends today and the surcharge amount is zero, so only the voluntary
		// part and its warning appear, with no continue warning.
		String html = p522(0, 0, 30);
		assertShows(html, "</p>123456789012<", "</p>VOL<", "EUR **** 100,00", lit("es", AVISOS + "periodoVoluntario"));
		assertHides(html, lit("es", "introduccionPagos/cabeceras/periodoConRecargo"), "</p>REC<", lit("es", AVISOS + "continuar2"));
	}

	@Test
	void format522InSurchargeShowsBothPeriodsAndTheSurchargeWarning() {
		// The voluntary period ended yesterday and the surcharge period ends today, so both
		// periods are listed and the 11000-cent surcharge amount is the one shown.
		String html = p522(-1, 11000, 0);
		assertShows(html, lit("es", "introduccionPagos/cabeceras/periodoVoluntario"), lit("es", "introduccionPagos/cabeceras/periodoConRecargo"),
				"</p>123456789012<", "</p>123456789034<", "</p>VOL<", "</p>REC<", "EUR **** 110,00",
				lit("es", AVISOS + "periodoConRecargo"), lit("es", AVISOS + "continuar2"));
	}

	@Test
	void format522PastBothDatesWarnsThatThePeriodsAreOver() {
		// Both dates are past, so the periods-over warning replaces the surcharge warning.
		String html = p522(-40, 11000, -1);
		assertShows(html, lit("es", AVISOS + "periodoSuperado"), lit("es", AVISOS + "continuar2"));
		assertHides(html, lit("es", AVISOS + "periodoConRecargo"));
	}
}
