/*
 * Supplies small helpers for the cipher code: random 12-byte IVs, IvParameterSpec wrapping,
 * SHA-256 hashing of UTF-8 text, joining byte arrays into a ByteBuffer, and a platform-dependent
 * SecureRandom that LogoKeyManager also uses.
 */
package com.siemens.logo.security;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.spec.IvParameterSpec;

public class LogoSecurityUtil {
	
    public static byte[] generateRandomIVValue() {
    	SecureRandom secureRnd = getSecureRandom();
    	byte[] iv = new byte[12]; //NEVER USE THE SAME IV
        secureRnd.nextBytes(iv);
        
        return iv;
    }

    public static IvParameterSpec getIVParameterSpec(byte[] iv) {
        return new IvParameterSpec(iv);
    }
	
	public static byte[] calculateSHA256Hash(String input) {
		MessageDigest digest;
		byte[] hash = null;
		
		try {
			digest = MessageDigest.getInstance("SHA-256");
			// Hashes the UTF-8 bytes of the input and yields 32 bytes, or null if SHA-256 is
			// unavailable.
			hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return hash;
	}
	
	public static ByteBuffer getByteBuffer(byte[]... byteValue) {
		ByteBuffer byteBuffer;
		
		int byteBufferSize = 0;
		
		for(int i = 0; i < byteValue.length; i++){
			byteBufferSize += byteValue[i].length;
		}
		
		// Capacity is the summed lengths; for example, 12 and 32 bytes give 44. After the puts the
		// position is at the end, so read with array() or call flip first.
		byteBuffer = ByteBuffer.allocate(byteBufferSize);
		
		for(int i = 0; i < byteValue.length; i++){
			byteBuffer.put(byteValue[i]);
		}
		
		return byteBuffer;
	}
	
    static SecureRandom getSecureRandom() {
        SecureRandom secureRnd;

        // A case-insensitive match on os.name picks the non-blocking native generator on Linux.
        // Elsewhere it uses a generator seeded with 32 bytes from getSeed.
        if ((System.getProperty("os.name").toLowerCase()).indexOf("linux") != -1) {
            secureRnd = getNativeRandom();
        } else {
            secureRnd = getSeededRandom();
        }

        return secureRnd;
    }

    private static SecureRandom getNativeRandom() {
        SecureRandom nativeRandom = null;
        try {
            nativeRandom = SecureRandom.getInstance("NativePRNGNonBlocking");
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return nativeRandom;
    }

    private static SecureRandom getSeededRandom() {
        byte[] seed = SecureRandom.getSeed(32);
        return new SecureRandom(seed);
    }
}
