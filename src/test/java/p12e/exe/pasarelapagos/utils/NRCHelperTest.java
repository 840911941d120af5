/*
 * Checks NRCHelper's MAC, key XOR and ASCII-to-EBCDIC conversion against results computed here
 * with the JCE. expectedMac recomputes the MAC with plain DES in CBC mode, and both MAC tests
 * compare NRCHelper.calcularMAC with it. The first MAC test chains all three helpers: it converts
 * the data to EBCDIC and XORs the two keys before taking the MAC. The other tests pin the XOR
 * result, the EBCDIC byte values and the exact exception messages.
 */
package p12e.exe.pasarelapagos.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/** NRC MAC: DES CBC-MAC (zero IV, zero padding) whose first 4 bytes of the last block are given as upper-case hex. */
class NRCHelperTest {

	private static final String CLAVE1 = "0123456789ABCDEF";
	private static final String CLAVE2 = "FEDCBA98765432F0";

	private static String expectedMac(final byte[] data, final byte[] key) throws Exception {
		Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
		// The all-zero eight-byte array is the CBC initial vector, so the first block is encrypted
		// as it stands.
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(new byte[8]));
		// Rounds the length up to a multiple of 8, and Arrays.copyOf fills the gap with zero
		// bytes: 23 bytes become 24, while 16 stay 16, so no extra block is added.
		byte[] cbc = des.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
		// Takes the first 4 bytes of the last 8-byte block as 8 upper-case hex digits; for a
		// 24-byte result these are bytes 16 to 19.
		return HexFormat.of().withUpperCase().formatHex(cbc, cbc.length - 8, cbc.length - 4);
	}

	@Test
	void macOfEbcdicDataUnderTheXoredKey() throws Exception {
		byte[] data = NRCHelper.fromASCII_to_EBCDIC("9052180ABC123456789012z".getBytes(StandardCharsets.US_ASCII));
		byte[] key = NRCHelper.doXOR(CLAVE1, CLAVE2);
		String mac = NRCHelper.calcularMAC(data, key);
		assertEquals(expectedMac(data, key), mac);
		assertEquals(8, mac.length());
	}

	@Test
	void macOfWholeBlocksAddsNoPaddingBlock() throws Exception {
		byte[] data = "ABCDEFGH12345678".getBytes(StandardCharsets.US_ASCII);
		byte[] key = HexFormat.of().parseHex(CLAVE1);
		assertEquals(expectedMac(data, key), NRCHelper.calcularMAC(data, key));
	}

	@Test
	void doXORCombinesTheKeysByteByByte() throws Exception {
		// Byte by byte, 0x01^0xFE through 0xCD^0x32 all give 0xFF, and the last pair 0xEF^0xF0
		// gives 0x1F.
		assertArrayEquals(HexFormat.of().parseHex("FFFFFFFFFFFFFF1F"), NRCHelper.doXOR(CLAVE1, CLAVE2));
		// A 16-character key against a 4-character one must throw rather than XOR only the
		// overlap.
		Exception e = assertThrows(Exception.class, () -> NRCHelper.doXOR(CLAVE1, "0123"));
		assertEquals("Las dos cadenas deben tener la misma longitud.", e.getMessage());
	}

	@Test
	void ebcdicOfLettersAndDigits() throws Exception {
		byte[] ascii = "AIJRSZaijrsz09".getBytes(StandardCharsets.US_ASCII);
		// The sample uses the ends of each EBCDIC letter run (A-I, J-R, S-Z, upper and lower case)
		// and of the digits, since EBCDIC codes jump between those runs.
		assertArrayEquals(HexFormat.of().parseHex("C1C9D1D9E2E981899199A2A9F0F9"),
				NRCHelper.fromASCII_to_EBCDIC(ascii));
	}

	@Test
	void ebcdicRefusesOtherCharacters() {
		// The '-' is neither a letter nor a digit, so the whole conversion fails instead of
		// skipping it.
		Exception e = assertThrows(Exception.class, () -> NRCHelper.fromASCII_to_EBCDIC("AB-1".getBytes(StandardCharsets.US_ASCII)));
		assertEquals("Caracter no válido", e.getMessage());
	}
}
