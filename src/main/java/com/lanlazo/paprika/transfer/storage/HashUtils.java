/*
 * Hashes a string with MD5 over its bytes in the platform default charset and returns the digest
 * as lowercase hexadecimal, or null if MD5 is unavailable.
 */
package com.lanlazo.paprika.transfer.storage;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
	@SuppressWarnings("unused")
	public static String md5(String org) {
		String MD5 = "MD5";
		String str = null;
		try {
			byte[] bytes = org.getBytes();
			MessageDigest digest = MessageDigest.getInstance(MD5);
			digest.update(bytes, 0, bytes.length);
			bytes = digest.digest();

			// The digest is read as a positive number, so leading zero bytes are dropped from the
			// hex text.
			BigInteger bigint = new BigInteger(1, bytes);
			return bigint.toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return str;
	}
}
