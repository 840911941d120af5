/*
 * Checks the CSB table HTML that CSBComposer builds for each bank format. It covers which issuer
 * header is used and checks that only the active period's identification and amount appear. It
 * also covers how a ddMMyy limit date is shown, and how format 522 derives a 12-character
 * reference from the 14-character one depending on which period is active.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Pago;

class CSBComposerTest {

	/**
	 * Adds an inactive period NO and an active period ID1 of 123456 cents. The rendered 1.234,56
	 * and the absence of NO show that the active flag picks the period.
	 */
	private static Pago con(final String formato, final String fechaFin) {
		Pago pago = periodo(pago("1", "cpr", formato), "periodoInactivo", "NO", 1, fechaFin, false);
		return periodo(pago, "periodoNormal", "ID1", 123456, fechaFin, true);
	}

	/**
	 * The flag makes one of the two periods active: true gives the 10000-cent voluntary period,
	 * false the 11000-cent surcharge period.
	 */
	private static Pago pago522(final boolean voluntario) {
		Pago pago = periodo(pago("1", "cpr", "522"), "periodoVoluntario", "VOL", 10000, null, voluntario);
		return periodo(pago, "periodoConRecargo", "REC", 11000, null, !voluntario);
	}

	@Test
	void format507ShowsIssuingEntityAndTheActivePeriod() {
		String html = CSBComposer.composeCSB(con("507", null));
		assertShows(html, "CSB 507", lit("es", "introduccionPagos/cabeceras/entidadEmisora"),
				">123456<", ">12345678901234<", ">ID1<", "EUR ****", ">1.234,56<");
		assertHides(html, ">NO<");
	}

	@Test
	void formats502And521ShowTheIssuerHeader() {
		for (String formato : new String[] {"502", "521"}) {
			String html = CSBComposer.composeCSB(con(formato, null));
			assertShows(html, "CSB " + formato, lit("es", "introduccionPagos/cabeceras/emisor"), ">123456<", ">ID1<", ">1.234,56<");
			assertHides(html, lit("es", "introduccionPagos/cabeceras/entidadEmisora"));
		}
	}

	@Test
	void format508ShowsTreasuryAndLimitDate() {
		Pago pago = con("508", "311225");
		pago.emisor.entidadTesorera = "2095";
		assertShows(CSBComposer.composeCSB(pago), lit("es", "introduccionPagos/cabeceras/fechaLimite"),
				">2095<", ">31/12/2025<", ">123456<", ">ID1<", ">1.234,56<");
	}

	@Test
	void format522VoluntaryCutsTheReferenceToTwelve() {
		String html = CSBComposer.composeCSB(pago522(true));
		assertShows(html, lit("es", "introduccionPagos/cabeceras/periodoVoluntario"), ">123456789012<", ">VOL<", ">100,00<");
		assertHides(html, lit("es", "introduccionPagos/cabeceras/periodoConRecargo"), ">REC<");
	}

	@Test
	void format522SurchargeDropsReferenceCharactersTenAndEleven() {
		String html = CSBComposer.composeCSB(pago522(false));
		// Dropping the characters at zero-based indices 10 and 11 (the 1 and the 2) of
		// 12345678901234 leaves 123456789034. The voluntary case keeps the first twelve characters
		// instead.
		assertShows(html, lit("es", "introduccionPagos/cabeceras/periodoConRecargo"), ">123456789034<", ">REC<", ">110,00<");
		assertHides(html, lit("es", "introduccionPagos/cabeceras/periodoVoluntario"), ">VOL<");
	}
}
