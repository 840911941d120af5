/*
 * Checks ConceptoComposer's tables of payment concepts. It covers a single concept, alone or
 * paired with its repercussed-IVA line, and lists rendered with repercussed IVA, without IVA or
 * with IVA, each with its total. Amounts are cents rendered with a comma for decimals and a dot
 * for thousands.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.Concepto;

class ConceptoComposerTest {

	private static final String TOTAL = "justificante/total";

	/**
	 * Every concept has 3 units, and its eu description is the es one plus " eu", so the output
	 * shows which language was used.
	 */
	private static Concepto concepto(final String texto, final long importe, final long base, final long iva) {
		Concepto concepto = new Concepto();
		concepto.descripcion.put("es", texto);
		concepto.descripcion.put("eu", texto + " eu");
		concepto.importe = importe;
		concepto.baseImponible = base;
		concepto.importeIVA = iva;
		concepto.unidades = 3;
		return concepto;
	}

	private static Concepto repercutido(final String texto, final long importe) {
		Concepto concepto = concepto(texto, importe, 0, 0);
		concepto.tieneIVARepercutido = true;
		return concepto;
	}

	@Test
	void singleWithRepercussedIvaShowsBothRowsAndTheirTotal() {
		// The 1000-cent service and its 210-cent IVA line give 10,00 and 2,10, plus a total of
		// 1210 cents, shown as 12,10. With eu the descriptions come out in their Basque form.
		String html = ConceptoComposer.composeConcepto(repercutido("Servicio", 1000), concepto("IVA 21%", 210, 0, 0), "eu");
		assertShows(html, ">Servicio eu<", ">IVA 21% eu<", ">10,00<", ">2,10<", ">12,10<", lit("es", TOTAL));
	}

	@Test
	void singleWithoutIvaShowsOnlyTheAmount() {
		// importeIVA is set here but the base is zero, and the output still has no base column or
		// total row.
		String html = ConceptoComposer.composeConcepto(concepto("Tasa", 2500, 0, 2500), null, "es");
		assertShows(html, ">Tasa<", ">25,00<", lit("es", "introduccionPagos/cabeceras/concepto"));
		assertHides(html, lit("es", TOTAL), lit("es", "introduccionPagos/cabeceras/base"));
	}

	@Test
	void singleWithIvaShowsUnitsBaseIvaAndAmount() {
		String html = ConceptoComposer.composeConcepto(concepto("Obra", 12100, 10000, 2100), null, "es");
		assertShows(html, lit("es", "introduccionPagos/cabeceras/base"), lit("es", "introduccionPagos/cabeceras/IVA"),
				">Obra<", ">3<", ">100,00<", ">21,00<", ">121,00<");
		assertHides(html, lit("es", TOTAL));
	}

	@Test
	void listWithRepercussedIvaTotalsEveryPair() {
		// The pair totals sum to 1000 + 210 + 500 + 105 = 1815 cents, shown as 18,15.
		String html = ConceptoComposer.composeConceptosIVARepercutido(List.of(repercutido("A", 1000), concepto("IVA A", 210, 0, 0),
				repercutido("B", 500), concepto("IVA B", 105, 0, 0)), "es");
		assertShows(html, ">IVA A<", ">5,00<", ">1,05<", lit("es", TOTAL), ">18,15<");
	}

	@Test
	void listWithoutIvaTotalsTheAmounts() {
		// The amounts sum to 2500 + 123456 = 125956 cents, shown as 1.259,56.
		String html = ConceptoComposer.composeConceptosSinIVA(List.of(concepto("A", 2500, 0, 0), concepto("B", 123456, 0, 0)), "es");
		assertShows(html, ">A<", ">1.234,56<", lit("es", TOTAL), ">1.259,56<");
	}

	@Test
	void listWithIvaTotalsTheAmountsOnly() {
		String html = ConceptoComposer.composeConceptosConIVA(List.of(concepto("A", 12100, 10000, 2100), concepto("B", 6050, 5000, 1050)), "es");
		// Only importe is summed: 12100 + 6050 = 18150 cents, shown as 181,50. No summed base
		// (150,00) or summed IVA (31,50) appears.
		assertShows(html, ">100,00<", ">10,50<", ">60,50<", lit("es", TOTAL), ">181,50<");
		assertHides(html, ">150,00<", ">31,50<");
	}
}
