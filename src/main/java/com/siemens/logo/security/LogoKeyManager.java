/*
 * Holds long-lived key material, loaded once from classpath resources: an AES secret key from a
 * JCEKS keystore, a public key from an X.509 certificate, and a keystore of the platform default
 * type. getInstance creates the single instance lazily, and its constructor fills static fields
 * that the getters return. It also wraps raw bytes as AES keys and generates new 256-bit AES key
 * bytes.
 */
package com.siemens.logo.security;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Base64;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class LogoKeyManager {
	private static LogoKeyManager instance = null;

	private static SecretKey logoDiagramKey = null;
	private static PublicKey logoProductRSAKey = null;
	private static KeyStore logoRootKeyStore = null;

	private LogoKeyManager() {
		logoDiagramKey = loadDiagramKey();
		logoProductRSAKey = loadProductRSAKey();
		logoRootKeyStore = loadRootKeyStore();
	}

	public static LogoKeyManager getInstance() {
		// The first call builds the instance and so loads all three resources. Later calls return
		// the same object.
		if (instance == null) {
			instance = new LogoKeyManager();
		}

		return instance;
	}
	
	public SecretKey getLogoDiagramKey() {
		return logoDiagramKey;
	}

	public PublicKey getLogoProductRSAKey() {
		return logoProductRSAKey;
	}

	public KeyStore getLogoRootKeyStore() {
		return logoRootKeyStore;
	}

	private SecretKey loadDiagramKey() {
		InputStream is = null;
		KeyStore ks = null;
		SecretKey key = null;

		try {
			is = this.getClass().getClassLoader().getResourceAsStream("ldKey.ks");
			ks = KeyStore.getInstance("JCEKS");

			char[] storePass = "<DIAGRAM_KEYSTORE_PASSWORD>".toCharArray();
			char[] keyPass = "<DIAGRAM_KEY_PASSWORD>".toCharArray();

			ks.load(is, storePass);
			// getKey returns null when the alias is absent, and any load failure is printed, so
			// getLogoDiagramKey may return null.
			key = (SecretKey) ks.getKey("aes-alias", keyPass);
		} catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException
				| UnrecoverableKeyException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}

		return key;
	}

	private PublicKey loadProductRSAKey() {
		InputStream is = null;
		PublicKey publicKey = null;
		CertificateFactory cf;

		try {
			is = this.getClass().getClassLoader().getResourceAsStream("LOGO_ProductCA.pem");

			cf = CertificateFactory.getInstance("X.509");
			// Reads one certificate from the PEM resource and keeps only its public key. On a
			// parse failure the field stays null.
			publicKey = cf.generateCertificate(is).getPublicKey();
		} catch (CertificateException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return publicKey;
	}

	private KeyStore loadRootKeyStore() {
		KeyStore ks = null;
		InputStream is = null;

		try {
			// Uses the JVM's default keystore type. An exception leaves ks either null or created
			// but not loaded.
			ks = KeyStore.getInstance(KeyStore.getDefaultType());
			is = this.getClass().getClassLoader().getResourceAsStream("lr.jks");
			char[] storePass = "<ROOT_KEYSTORE_PASSWORD>".toCharArray();

			ks.load(is, storePass);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ks;
	}
	
	public SecretKey generateRandomAES256SecretKey(byte[] key) {
        // Wraps the caller's bytes as an AES key without generating anything. The array length
        // sets the key size; for example, 32 bytes give AES-256.
        return new SecretKeySpec(key, "AES");
    }
	
	public byte[] generateRandomAES256KeyValue() {
    	SecretKey key = generateAes256Key();
        
        return key.getEncoded();
    }
	
	private static SecretKey generateAes256Key() {
		SecretKey key = null;
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			
			// Uses a 256-bit size and the randomness source chosen by LogoSecurityUtil, so
			// generateRandomAES256KeyValue returns 32 bytes.
			keyGen.init(256, LogoSecurityUtil.getSecureRandom());
			key = keyGen.generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return key;
	}
	
	public static void main(String[] args) {
		// Prints the Base64 form of the certificate's encoded public key.
		PublicKey publicKey = LogoKeyManager.getInstance().getLogoProductRSAKey();
		System.out.println(Base64.getEncoder().encodeToString(publicKey.getEncoded()));
	}
}
