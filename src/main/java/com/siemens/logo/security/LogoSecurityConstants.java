/*
 * Transformation names for AES in GCM and ECB modes and for RSA with PKCS#1 padding, passed to the
 * cipher factory.
 */
package com.siemens.logo.security;

public class LogoSecurityConstants {
	public static final String AES_GCM_ALGORITHM = "AES/GCM/NoPadding";
	public static final String AES_ECB_ALGORITHM = "AES/ECB/NoPadding";
	public static final String RSA_ALGORITHM = "RSA/ECB/PKCS1Padding";
}
