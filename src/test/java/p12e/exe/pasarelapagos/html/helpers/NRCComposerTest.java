/*
 * Checks composeNRC, which works with a null first argument. A state whose NRC is null renders
 * nothing. Otherwise the NRC, its formatted date and time and two further codes of the state
 * appear under the Spanish header.
 */
package p12e.exe.pasarelapagos.html.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static p12e.exe.pasarelapagos.html.helpers.ComposerTestSupport.*;

import org.junit.jupiter.api.Test;

import p12f.exe.pasarelapagos.objects.PaymentStateData;

class NRCComposerTest {

	@Test
	void noNrcGivesNothing() {
		PaymentStateData state = state("1", "04");
		state.estado.nrc = null;
		assertEquals("", NRCComposer.composeNRC(null, state));
	}

	@Test
	void showsNrcWithDateAndTimeFormatted() {
		String html = NRCComposer.composeNRC(null, state("1", "04"));
		assertShows(html, lit("es", "introduccionPagos/cabeceras/NRC"), ">NRC1<", ">15/03/2024 [09:30:15]<", ">2095<", ">0001<");
	}
}
