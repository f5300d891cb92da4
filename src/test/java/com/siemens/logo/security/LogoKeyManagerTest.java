/*
 * Checks the key manager singleton against a product CA certificate loaded from the test
 * classpath. The tests cover what main prints, the diagram key's size, equality of the product RSA
 * key, whether the root keystore signed the certificate, and the freshness of random AES keys.
 */
package com.siemens.logo.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

public class LogoKeyManagerTest {
	private final LogoKeyManager manager = LogoKeyManager.getInstance();

	/**
	 * The certificate is parsed anew from the classpath on each call.
	 */
	private Certificate productCertificate() throws Exception {
		return CertificateFactory.getInstance("X.509")
				.generateCertificate(getClass().getClassLoader().getResourceAsStream("LOGO_ProductCA.pem"));
	}

	@Test
	public void mainPrintsProductKeyAsBase64() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is redirected with autoflush on, and the finally block restores it even
		// if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			LogoKeyManager.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The trim drops any trailing line break, so only the Base64 of the key's encoded form is
		// compared.
		assertEquals(Base64.getEncoder().encodeToString(productCertificate().getPublicKey().getEncoded()),
				printed.toString().trim());
	}

	@Test
	public void diagramKeyIsAes256() {
		SecretKey key = manager.getLogoDiagramKey();
		assertEquals("AES", key.getAlgorithm());
		// Thirty-two encoded bytes means a 256-bit key.
		assertEquals(32, key.getEncoded().length);
	}

	@Test
	public void productKeyIsThatOfProductCertificate() throws Exception {
		assertEquals(productCertificate().getPublicKey(), manager.getLogoProductRSAKey());
	}

	@Test
	public void rootKeyStoreHoldsIssuerOfProductCertificate() throws Exception {
		KeyStore ks = manager.getLogoRootKeyStore();
		// Only the first alias is inspected.
		String alias = ks.aliases().nextElement();
		assertTrue(ks.isCertificateEntry(alias));
		// The verify call throws if that certificate's key did not sign the product certificate,
		// which fails the test without an assert.
		productCertificate().verify(ks.getCertificate(alias).getPublicKey());
	}

	@Test
	public void newAes256KeysAreFresh() {
		byte[] first = manager.generateRandomAES256KeyValue();
		byte[] second = manager.generateRandomAES256KeyValue();
		assertEquals(32, first.length);
		// Two independent 32-byte draws collide with a chance of 1 in 2^256.
		assertFalse(Arrays.equals(first, second));
		SecretKey key = manager.generateRandomAES256SecretKey(first);
		assertEquals("AES", key.getAlgorithm());
		// The given bytes are wrapped unchanged.
		assertArrayEquals(first, key.getEncoded());
	}
}
