package com.jalvodor.data;

import com.jalvodor.common.Convert;
import com.jalvodor.crypto.Base64Codex;

import java.util.Random;

/**
 * <p>Data transformer used to mildly obfuscate data with a symmetrical key.
 * This algorithm should not be used to protect important information. This
 * algorithm should be used to discourage novices and crawlers. Transformations
 * will begin with a specified or randomly generated key byte. The rest of the
 * data is XORed with the key, has its nibbles swapped and is Base64 encoded.</p>
 *
 * <p>Unobfuscation only succeeds if the data is not tampered with and the
 * same methodology is used as the implementation.</p>
 */
public class Obfuscator {

	/**
	 * <p>Obfuscates with a specified key.</p>
	 */
	public static String obfuscate(byte key, String plaintext) {

		byte[] source = Convert.getUtf8Bytes(plaintext);
		String s;

		if(source == null) {
			s = null;
		} else if(source.length == 0) {
			s = "";
		} else {

			byte[] target = new byte[source.length + 1];

			// The key is masked to 0..255 so that a negative byte does not sign-extend into the
			// XOR.
			int xor = key & 0xff;

			for(int i = 0; i < source.length; ++i) {
				int value = (source[i] & 0xff) ^ xor;
					// Each byte is XORed and then its two nibbles swapped; for example, 0x41 with
					// key 0x03 gives 0x42, and the swap turns that into 0x24.
					value = ((value & 0x0f) << 4) | (value >> 4);
					target[i + 1] = (byte)value;
			}

			target[0] = key;

			s = Base64Codex.encode(target);

		}

		return s;

	}

	/**
	 * <p>Obfuscates with a random key.</p>
	 */
	public static String obfuscate(String plaintext) {
		byte[] keys = new byte[1];
		// A plain Random is used because the key only varies the output and is stored in clear as
		// the first byte.
		Random random = new Random();
		random.nextBytes(keys);
		return obfuscate(keys[0], plaintext);
	}

	/**
	 * <p>Unobfuscates.</p>
	 */
	public static String unobfuscate(String ciphertext) {

		byte[] source = Base64Codex.decode(ciphertext);
		String s;

		if(source == null) {
			s = null;
		} else if(source.length <= 1) {
			s = "";
		} else {

			byte[] target = new byte[source.length - 1];

			int xor = source[0] & 0xff;

			for(int i = 1; i < source.length; ++i) {
				int value = source[i] & 0xff;
					value = ((value & 0x0f) << 4) | (value >> 4);
					value ^= xor;
					target[i-1] = (byte)value;
			}

			s = Convert.getUtf8String(target);

		}

		return s;

	}

}
