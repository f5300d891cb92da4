/*
 * Tests the cipher factory by encrypting and decrypting a fixed plaintext. Keys come from the key
 * manager singleton and IVs come from the security util. The AES-GCM test round-trips through both
 * the byte-array and the key/spec overloads. Other tests check that GCM rejects a tampered
 * ciphertext, that ECB round-trips with a null IV, and that RSA output matches the modulus size.
 * The last test checks that a rejected key makes both factory methods return null instead of
 * throwing.
 */
package com.siemens.logo.security;

import static com.siemens.logo.security.LogoSecurityConstants.*;
import static org.junit.jupiter.api.Assertions.*;

import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.junit.jupiter.api.Test;

public class LogoCipherFactoryTest {
	/**
	 * The plaintext is 32 ASCII bytes, exactly two 16-byte AES blocks.
	 */
	private final byte[] plain = "32 bytes of diagram, two blocks.".getBytes();

	@Test
	public void gcmRoundTripsOnBothOverloads() throws Exception {
		byte[] key = LogoKeyManager.getInstance().generateRandomAES256KeyValue();
		byte[] iv = LogoSecurityUtil.generateRandomIVValue();
		// The encrypt and decrypt ciphers are built separately from the same key and IV, so
		// equality shows that both directions agree.
		byte[] encrypted = LogoCipherFactory.getEncryptCiher(AES_GCM_ALGORITHM, key, iv).doFinal(plain);
		assertArrayEquals(plain, LogoCipherFactory.getDecryptCipher(AES_GCM_ALGORITHM, key, iv).doFinal(encrypted));

		SecretKey diagramKey = LogoKeyManager.getInstance().getLogoDiagramKey();
		// The second overload takes a SecretKey and an IvParameterSpec, built here from the same
		// IV bytes.
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		encrypted = LogoCipherFactory.getEncryptCiher(AES_GCM_ALGORITHM, diagramKey, ivSpec).doFinal(plain);
		assertArrayEquals(plain,
				LogoCipherFactory.getDecryptCipher(AES_GCM_ALGORITHM, diagramKey, ivSpec).doFinal(encrypted));
	}

	@Test
	public void gcmRejectsChangedCiphertext() throws Exception {
		byte[] key = LogoKeyManager.getInstance().generateRandomAES256KeyValue();
		byte[] iv = LogoSecurityUtil.generateRandomIVValue();
		byte[] encrypted = LogoCipherFactory.getEncryptCiher(AES_GCM_ALGORITHM, key, iv).doFinal(plain);
		// Flipping the lowest bit of the first byte must fail decryption, and any
		// GeneralSecurityException subtype satisfies assertThrows.
		encrypted[0] ^= 1;
		assertThrows(GeneralSecurityException.class,
				() -> LogoCipherFactory.getDecryptCipher(AES_GCM_ALGORITHM, key, iv).doFinal(encrypted));
	}

	@Test
	public void ecbRoundTripsWithoutIv() throws Exception {
		byte[] key = LogoKeyManager.getInstance().generateRandomAES256KeyValue();
		// ECB uses no IV, so null is passed on both sides.
		byte[] encrypted = LogoCipherFactory.getEncryptCiher(AES_ECB_ALGORITHM, key, null).doFinal(plain);
		assertArrayEquals(plain, LogoCipherFactory.getDecryptCipher(AES_ECB_ALGORITHM, key, null).doFinal(encrypted));
	}

	@Test
	public void rsaEncryptsWithProductKey() throws Exception {
		RSAPublicKey productKey = (RSAPublicKey) LogoKeyManager.getInstance().getLogoProductRSAKey();
		byte[] encrypted = LogoCipherFactory.getEncryptCiher(RSA_ALGORITHM, productKey, null).doFinal(plain);
		// The ciphertext length equals the modulus size in bytes, so a 2048-bit modulus gives 256
		// bytes.
		assertEquals(productKey.getModulus().bitLength() / 8, encrypted.length);
	}

	@Test
	public void rejectedKeyGivesNull() {
		// Five bytes is not an AES key length (16, 24 or 32), so both directions are expected to
		// return null.
		byte[] shortKey = new byte[5];
		byte[] iv = LogoSecurityUtil.generateRandomIVValue();
		assertNull(LogoCipherFactory.getEncryptCiher(AES_GCM_ALGORITHM, shortKey, iv));
		assertNull(LogoCipherFactory.getDecryptCipher(AES_GCM_ALGORITHM, shortKey, iv));
	}
}
