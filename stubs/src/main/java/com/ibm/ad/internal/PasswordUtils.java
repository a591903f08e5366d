/*
 * Stand-in for the host's password decryption. The stand-in preference page stores the password
 * as typed, so there is nothing to decrypt.
 */
package com.ibm.ad.internal;

public class PasswordUtils {

	public static String decrypt(String stored) {
		return stored;
	}
}
