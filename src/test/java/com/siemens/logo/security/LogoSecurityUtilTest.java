/*
 * Tests the security util's IV generation for length and freshness, checks SHA-256 of strings
 * against fixed hex digests, and checks ordered concatenation into a ByteBuffer.
 */
package com.siemens.logo.security;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

public class LogoSecurityUtilTest {

	@Test
	public void ivIsTwelveFreshBytes() {
		byte[] first = LogoSecurityUtil.generateRandomIVValue();
		// Twelve bytes is the 96-bit IV length commonly used with GCM.
		assertEquals(12, first.length);
		assertFalse(Arrays.equals(first, LogoSecurityUtil.generateRandomIVValue()));
	}

	@Test
	public void sha256HashesUtf8Bytes() {
		// Digests are compared as lowercase hex produced by HexFormat.
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				HexFormat.of().formatHex(LogoSecurityUtil.calculateSHA256Hash("abc")));
		// The surefire JVM runs with an ASCII default charset, where "Passw?rt" would be hashed
		assertEquals("ab6980fd9356dd4b5364c024ef4807e50a1e7b131a0cc299dc1bb04f31a5fc3c",
				HexFormat.of().formatHex(LogoSecurityUtil.calculateSHA256Hash("Passw\u00f6rt")));
	}

	@Test
	public void byteBufferConcatenatesInOrder() {
		ByteBuffer buffer = LogoSecurityUtil.getByteBuffer(new byte[] { 1, 2 }, new byte[] { 3 });
		// The array() call returns the whole backing array, so this also proves it is sized
		// exactly 3.
		assertArrayEquals(new byte[] { 1, 2, 3 }, buffer.array());
		// A position of 3 shows the buffer is left after the writes without a flip.
		assertEquals(3, buffer.position());
	}
}
