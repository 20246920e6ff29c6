package com.tool;

/**
 * The dictionary file's own encoding: each byte is XORed with a repeating key, so the same call
 * encrypts and decrypts. A null or empty key means the built-in key. The input is left unchanged.
 */
public class JEncrypt {
	private static final byte[] KEY = { 0x5a, 0x13, 0x77, 0x2c, 0x41, 0x08, 0x6e, 0x39 };

	public byte[] DecryptData(byte[] data, byte[] key) {
		if (data == null)
			return null;
		if (key == null || key.length == 0)
			key = KEY;
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return out;
	}
}
