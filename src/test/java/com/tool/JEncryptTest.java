/*
 * Checks that DecryptData is its own inverse: applied twice it gives the input back with a null,
 * empty or one-byte second argument, and the input array is left unchanged.
 */
package com.tool;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.AppRunner;

@RunWith(AppRunner.class)
public class JEncryptTest {

	@Test
	public void roundTripLeavesTheInputUnchanged() throws Exception {
		JEncrypt j = new JEncrypt();
		byte[] plain = "<b>apple</b> 苹果".getBytes("gb2312");
		byte[] copy = plain.clone();
		byte[] secret = j.DecryptData(plain, null);
		assertArrayEquals(copy, plain);
		assertFalse(java.util.Arrays.equals(plain, secret));
		byte[] back = j.DecryptData(secret, new byte[0]);
		// The result is a new array, not the one passed in.
		assertNotSame(secret, back);
		assertArrayEquals(plain, back);
		assertArrayEquals(plain, j.DecryptData(j.DecryptData(plain, new byte[] { 7 }), new byte[] { 7 }));
	}
}
