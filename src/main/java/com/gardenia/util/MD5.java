/*
 * Hashes the UTF-8 bytes of text with MD5 and formats the digest as hex.
 */
package com.gardenia.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	// Lower-case hex of the MD5 of the UTF-8 text.
	public static String digest(String text) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// The positive BigInteger drops leading zero bytes, so %032x pads back to exactly 32
			// digits; a digest starting 0x0a prints as 0a, not a.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
