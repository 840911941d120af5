/*
 * Provides three static byte-level helpers: a DES CBC-MAC rendered as uppercase hex, a byte-wise
 * XOR of two hex-encoded keys, and a conversion of ASCII letters and digits to EBCDIC. The class
 * keeps no mutable state, so each method works only on its arguments. The methods do not call one
 * another, but their outputs have the shape calcularMAC takes: doXOR yields raw key bytes and
 * fromASCII_to_EBCDIC yields data bytes.
 */
package p12e.exe.pasarelapagos.utils;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * Only static members; the constants below form the lookup table for fromASCII_to_EBCDIC, paired
 * by their shared letter or digit suffix.
 */
public class NRCHelper {

	/**
	 * Lowercase ASCII letters run contiguously from 0x61 to 0x7A. They are case labels in
	 * fromASCII_to_EBCDIC, so they must stay compile-time constants.
	 */
	static final byte ASCII_a = 0x61;
	static final byte ASCII_b = 0x62;
	static final byte ASCII_c = 0x63;
	static final byte ASCII_d = 0x64;
	static final byte ASCII_e = 0x65;
	static final byte ASCII_f = 0x66;
	static final byte ASCII_g = 0x67;
	static final byte ASCII_h = 0x68;
	static final byte ASCII_i = 0x69;
	static final byte ASCII_j = 0x6A;
	static final byte ASCII_k = 0x6B;
	static final byte ASCII_l = 0x6C;
	static final byte ASCII_m = 0x6D;
	static final byte ASCII_n = 0x6E;
	static final byte ASCII_o = 0x6F;
	static final byte ASCII_p = 0x70;
	static final byte ASCII_q = 0x71;
	static final byte ASCII_r = 0x72;
	static final byte ASCII_s = 0x73;
	static final byte ASCII_t = 0x74;
	static final byte ASCII_u = 0x75;
	static final byte ASCII_v = 0x76;
	static final byte ASCII_w = 0x77;
	static final byte ASCII_x = 0x78;
	static final byte ASCII_y = 0x79;
	static final byte ASCII_z = 0x7A;

	/**
	 * Uppercase ASCII letters run contiguously from 0x41 to 0x5A, exactly 0x20 below their
	 * lowercase forms.
	 */
	static final byte ASCII_A = 0x41;
	static final byte ASCII_B = 0x42;
	static final byte ASCII_C = 0x43;
	static final byte ASCII_D = 0x44;
	static final byte ASCII_E = 0x45;
	static final byte ASCII_F = 0x46;
	static final byte ASCII_G = 0x47;
	static final byte ASCII_H = 0x48;
	static final byte ASCII_I = 0x49;
	static final byte ASCII_J = 0x4A;
	static final byte ASCII_K = 0x4B;
	static final byte ASCII_L = 0x4C;
	static final byte ASCII_M = 0x4D;
	static final byte ASCII_N = 0x4E;
	static final byte ASCII_O = 0x4F;
	static final byte ASCII_P = 0x50;
	static final byte ASCII_Q = 0x51;
	static final byte ASCII_R = 0x52;
	static final byte ASCII_S = 0x53;
	static final byte ASCII_T = 0x54;
	static final byte ASCII_U = 0x55;
	static final byte ASCII_V = 0x56;
	static final byte ASCII_W = 0x57;
	static final byte ASCII_X = 0x58;
	static final byte ASCII_Y = 0x59;
	static final byte ASCII_Z = 0x5A;

	/**
	 * ASCII digits run contiguously from 0x30 to 0x39.
	 */
	static final byte ASCII_0 = 0x30;
	static final byte ASCII_1 = 0x31;
	static final byte ASCII_2 = 0x32;
	static final byte ASCII_3 = 0x33;
	static final byte ASCII_4 = 0x34;
	static final byte ASCII_5 = 0x35;
	static final byte ASCII_6 = 0x36;
	static final byte ASCII_7 = 0x37;
	static final byte ASCII_8 = 0x38;
	static final byte ASCII_9 = 0x39;

	/**
	 * The byte cast is required because these codes exceed 0x7F. Stored as signed bytes they read
	 * as negative numbers, for example 0x81 is -127. EBCDIC lowercase letters sit in three
	 * separate runs: a-i at 0x81-0x89, j-r at 0x91-0x99 and s-z at 0xA2-0xA9. Because of these
	 * gaps, no single offset from ASCII reproduces them.
	 */
	static final byte EBCDIC_a = (byte) 0x81;
	static final byte EBCDIC_b = (byte) 0x82;
	static final byte EBCDIC_c = (byte) 0x83;
	static final byte EBCDIC_d = (byte) 0x84;
	static final byte EBCDIC_e = (byte) 0x85;
	static final byte EBCDIC_f = (byte) 0x86;
	static final byte EBCDIC_g = (byte) 0x87;
	static final byte EBCDIC_h = (byte) 0x88;
	static final byte EBCDIC_i = (byte) 0x89;
	static final byte EBCDIC_j = (byte) 0x91;
	static final byte EBCDIC_k = (byte) 0x92;
	static final byte EBCDIC_l = (byte) 0x93;
	static final byte EBCDIC_m = (byte) 0x94;
	static final byte EBCDIC_n = (byte) 0x95;
	static final byte EBCDIC_o = (byte) 0x96;
	static final byte EBCDIC_p = (byte) 0x97;
	static final byte EBCDIC_q = (byte) 0x98;
	static final byte EBCDIC_r = (byte) 0x99;
	static final byte EBCDIC_s = (byte) 0xA2;
	static final byte EBCDIC_t = (byte) 0xA3;
	static final byte EBCDIC_u = (byte) 0xA4;
	static final byte EBCDIC_v = (byte) 0xA5;
	static final byte EBCDIC_w = (byte) 0xA6;
	static final byte EBCDIC_x = (byte) 0xA7;
	static final byte EBCDIC_y = (byte) 0xA8;
	static final byte EBCDIC_z = (byte) 0xA9;

	/**
	 * Uppercase letters use the same three-run layout 0x40 higher: A-I start at 0xC1, J-R at 0xD1
	 * and S-Z at 0xE2.
	 */
	static final byte EBCDIC_A = (byte) 0xC1;
	static final byte EBCDIC_B = (byte) 0xC2;
	static final byte EBCDIC_C = (byte) 0xC3;
	static final byte EBCDIC_D = (byte) 0xC4;
	static final byte EBCDIC_E = (byte) 0xC5;
	static final byte EBCDIC_F = (byte) 0xC6;
	static final byte EBCDIC_G = (byte) 0xC7;
	static final byte EBCDIC_H = (byte) 0xC8;
	static final byte EBCDIC_I = (byte) 0xC9;
	static final byte EBCDIC_J = (byte) 0xD1;
	static final byte EBCDIC_K = (byte) 0xD2;
	static final byte EBCDIC_L = (byte) 0xD3;
	static final byte EBCDIC_M = (byte) 0xD4;
	static final byte EBCDIC_N = (byte) 0xD5;
	static final byte EBCDIC_O = (byte) 0xD6;
	static final byte EBCDIC_P = (byte) 0xD7;
	static final byte EBCDIC_Q = (byte) 0xD8;
	static final byte EBCDIC_R = (byte) 0xD9;
	static final byte EBCDIC_S = (byte) 0xE2;
	static final byte EBCDIC_T = (byte) 0xE3;
	static final byte EBCDIC_U = (byte) 0xE4;
	static final byte EBCDIC_V = (byte) 0xE5;
	static final byte EBCDIC_W = (byte) 0xE6;
	static final byte EBCDIC_X = (byte) 0xE7;
	static final byte EBCDIC_Y = (byte) 0xE8;
	static final byte EBCDIC_Z = (byte) 0xE9;

	/**
	 * Digits are contiguous, so each EBCDIC digit is its ASCII digit plus 0xC0; for example '7'
	 * (0x37) becomes 0xF7.
	 */
	static final byte EBCDIC_0 = (byte) 0xF0;
	static final byte EBCDIC_1 = (byte) 0xF1;
	static final byte EBCDIC_2 = (byte) 0xF2;
	static final byte EBCDIC_3 = (byte) 0xF3;
	static final byte EBCDIC_4 = (byte) 0xF4;
	static final byte EBCDIC_5 = (byte) 0xF5;
	static final byte EBCDIC_6 = (byte) 0xF6;
	static final byte EBCDIC_7 = (byte) 0xF7;
	static final byte EBCDIC_8 = (byte) 0xF8;
	static final byte EBCDIC_9 = (byte) 0xF9;

	/**
	 * Computes a DES CBC-MAC of dataBytes under keyBytes, which DES expects to be 8 bytes, and
	 * returns it as 8 uppercase hex characters. No padding argument is given, so the library fills
	 * the last partial block with zero bytes. The MAC size also defaults to half the 8-byte DES
	 * block, that is 4 bytes.
	 */
	public static String calcularMAC(byte[] dataBytes, byte[] keyBytes) throws Exception {

		KeyParameter key = new KeyParameter(keyBytes);

		BlockCipher cipher = new DESEngine();
		// Each 8-byte block is XORed with the previous encrypted block before being encrypted, and
		// the MAC is taken from the last encrypted block.
		Mac mac = new CBCBlockCipherMac(cipher);
		mac.init(key);

		// Procesamos los datos con la clave...
		mac.update(dataBytes, 0, dataBytes.length);

		// Mensaje de salida...
		byte[] out = new byte[4];
		// The 4-byte buffer matches the default MAC size, so doFinal fills it exactly with the
		// leading bytes of the final cipher block.
		mac.doFinal(out, 0);

		// Hex.encode produces lowercase ASCII hex digits, which are uppercased here; for example,
		// the bytes 1A 2B 3C 4D become "1A2B3C4D".
		return new String(Hex.encode(out)).toUpperCase();
	}

	/**
	 * XORs two keys given as hex strings, byte by byte, and returns the raw result. For example,
	 * "0F00" and "F1FF" give the bytes FE FF.
	 */
	public static byte[] doXOR(String clave1, String clave2) throws Exception {

		// The check compares string lengths, so equal-length hex text decodes to arrays the loop
		// can walk in step. A null argument fails here with a NullPointerException.
		if (clave1.length() != clave2.length()) {
			throw new Exception("Las dos cadenas deben tener la misma longitud.");
		}

		byte[] keyBytes1 = Hex.decode(clave1);
		byte[] keyBytes2 = Hex.decode(clave2);
		byte[] keyBytesXOR = new byte[keyBytes1.length];

		for (int i = 0; i < keyBytesXOR.length; i++) {

			// intValue sign-extends each byte, but both high parts extend in the same way, so the
			// low 8 bits of the XOR are correct. Worked through for 0x0F and 0xF1: 15 ^ -15 gives
			// 0xFFFFFFFE, which is -2.
			int intValue = new Byte(keyBytes1[i]).intValue()
					^ new Byte(keyBytes2[i]).intValue();

			// byteValue keeps only the low 8 bits, so -2 turns back into 0xFE.
			keyBytesXOR[i] = new Integer(intValue).byteValue();
		}

		return keyBytesXOR;
	}

	/**
	 * Maps each ASCII letter or digit byte to its EBCDIC code in a new array of the same length,
	 * leaving the input untouched. Empty input yields an empty array. Any other byte, such as a
	 * space, punctuation or a non-ASCII byte, raises an exception, so a partial result is never
	 * returned.
	 */
	public static byte[] fromASCII_to_EBCDIC(byte[] dataBytes) throws Exception {

		byte[] dataBytes_EBCDIC = new byte[dataBytes.length];

		for (int i = 0; i < dataBytes.length; i++) {

			// Switching on the signed byte works because every case label lies between 0x30 and
			// 0x7A, inside the positive byte range. Bytes above 0x7F are negative and reach the
			// default branch.
			switch (dataBytes[i]) {

			case ASCII_0:
				dataBytes_EBCDIC[i] = EBCDIC_0;
				break;
			case ASCII_1:
				dataBytes_EBCDIC[i] = EBCDIC_1;
				break;
			case ASCII_2:
				dataBytes_EBCDIC[i] = EBCDIC_2;
				break;
			case ASCII_3:
				dataBytes_EBCDIC[i] = EBCDIC_3;
				break;
			case ASCII_4:
				dataBytes_EBCDIC[i] = EBCDIC_4;
				break;
			case ASCII_5:
				dataBytes_EBCDIC[i] = EBCDIC_5;
				break;
			case ASCII_6:
				dataBytes_EBCDIC[i] = EBCDIC_6;
				break;
			case ASCII_7:
				dataBytes_EBCDIC[i] = EBCDIC_7;
				break;
			case ASCII_8:
				dataBytes_EBCDIC[i] = EBCDIC_8;
				break;
			case ASCII_9:
				dataBytes_EBCDIC[i] = EBCDIC_9;
				break;

			case ASCII_A:
				dataBytes_EBCDIC[i] = EBCDIC_A;
				break;
			case ASCII_B:
				dataBytes_EBCDIC[i] = EBCDIC_B;
				break;
			case ASCII_C:
				dataBytes_EBCDIC[i] = EBCDIC_C;
				break;
			case ASCII_D:
				dataBytes_EBCDIC[i] = EBCDIC_D;
				break;
			case ASCII_E:
				dataBytes_EBCDIC[i] = EBCDIC_E;
				break;
			case ASCII_F:
				dataBytes_EBCDIC[i] = EBCDIC_F;
				break;
			case ASCII_G:
				dataBytes_EBCDIC[i] = EBCDIC_G;
				break;
			case ASCII_H:
				dataBytes_EBCDIC[i] = EBCDIC_H;
				break;
			case ASCII_I:
				dataBytes_EBCDIC[i] = EBCDIC_I;
				break;
			case ASCII_J:
				dataBytes_EBCDIC[i] = EBCDIC_J;
				break;
			case ASCII_K:
				dataBytes_EBCDIC[i] = EBCDIC_K;
				break;
			case ASCII_L:
				dataBytes_EBCDIC[i] = EBCDIC_L;
				break;
			case ASCII_M:
				dataBytes_EBCDIC[i] = EBCDIC_M;
				break;
			case ASCII_N:
				dataBytes_EBCDIC[i] = EBCDIC_N;
				break;
			case ASCII_O:
				dataBytes_EBCDIC[i] = EBCDIC_O;
				break;
			case ASCII_P:
				dataBytes_EBCDIC[i] = EBCDIC_P;
				break;
			case ASCII_Q:
				dataBytes_EBCDIC[i] = EBCDIC_Q;
				break;
			case ASCII_R:
				dataBytes_EBCDIC[i] = EBCDIC_R;
				break;
			case ASCII_S:
				dataBytes_EBCDIC[i] = EBCDIC_S;
				break;
			case ASCII_T:
				dataBytes_EBCDIC[i] = EBCDIC_T;
				break;
			case ASCII_U:
				dataBytes_EBCDIC[i] = EBCDIC_U;
				break;
			case ASCII_V:
				dataBytes_EBCDIC[i] = EBCDIC_V;
				break;
			case ASCII_W:
				dataBytes_EBCDIC[i] = EBCDIC_W;
				break;
			case ASCII_X:
				dataBytes_EBCDIC[i] = EBCDIC_X;
				break;
			case ASCII_Y:
				dataBytes_EBCDIC[i] = EBCDIC_Y;
				break;
			case ASCII_Z:
				dataBytes_EBCDIC[i] = EBCDIC_Z;
				break;

			// Lowercase letters map to the split EBCDIC runs, so a maps to 0x81 while j maps to
			// 0x91, not 0x8A.
			case ASCII_a:
				dataBytes_EBCDIC[i] = EBCDIC_a;
				break;
			case ASCII_b:
				dataBytes_EBCDIC[i] = EBCDIC_b;
				break;
			case ASCII_c:
				dataBytes_EBCDIC[i] = EBCDIC_c;
				break;
			case ASCII_d:
				dataBytes_EBCDIC[i] = EBCDIC_d;
				break;
			case ASCII_e:
				dataBytes_EBCDIC[i] = EBCDIC_e;
				break;
			case ASCII_f:
				dataBytes_EBCDIC[i] = EBCDIC_f;
				break;
			case ASCII_g:
				dataBytes_EBCDIC[i] = EBCDIC_g;
				break;
			case ASCII_h:
				dataBytes_EBCDIC[i] = EBCDIC_h;
				break;
			case ASCII_i:
				dataBytes_EBCDIC[i] = EBCDIC_i;
				break;
			case ASCII_j:
				dataBytes_EBCDIC[i] = EBCDIC_j;
				break;
			case ASCII_k:
				dataBytes_EBCDIC[i] = EBCDIC_k;
				break;
			case ASCII_l:
				dataBytes_EBCDIC[i] = EBCDIC_l;
				break;
			case ASCII_m:
				dataBytes_EBCDIC[i] = EBCDIC_m;
				break;
			case ASCII_n:
				dataBytes_EBCDIC[i] = EBCDIC_n;
				break;
			case ASCII_o:
				dataBytes_EBCDIC[i] = EBCDIC_o;
				break;
			case ASCII_p:
				dataBytes_EBCDIC[i] = EBCDIC_p;
				break;
			case ASCII_q:
				dataBytes_EBCDIC[i] = EBCDIC_q;
				break;
			case ASCII_r:
				dataBytes_EBCDIC[i] = EBCDIC_r;
				break;
			case ASCII_s:
				dataBytes_EBCDIC[i] = EBCDIC_s;
				break;
			case ASCII_t:
				dataBytes_EBCDIC[i] = EBCDIC_t;
				break;
			case ASCII_u:
				dataBytes_EBCDIC[i] = EBCDIC_u;
				break;
			case ASCII_v:
				dataBytes_EBCDIC[i] = EBCDIC_v;
				break;
			case ASCII_w:
				dataBytes_EBCDIC[i] = EBCDIC_w;
				break;
			case ASCII_x:
				dataBytes_EBCDIC[i] = EBCDIC_x;
				break;
			case ASCII_y:
				dataBytes_EBCDIC[i] = EBCDIC_y;
				break;
			case ASCII_z:
				dataBytes_EBCDIC[i] = EBCDIC_z;
				break;

			// Any byte without a case label ends the whole conversion here instead of being copied
			// or skipped.
			default:
				throw new Exception("Caracter no válido");
			}
		}

		return dataBytes_EBCDIC;
	}
}
