/*
 * Round-trips text through URL-safe Base64 on a single unwrapped line. encode takes the UTF-8
 * bytes, and decode reverses both steps with the same flags.
 */
package com.gardenia.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

// URL-safe Base64 of UTF-8 text.
public class AndroidUrlBase64 {
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
	}

	public static String decode(String text) {
		return new String(Base64.decode(text, FLAGS), StandardCharsets.UTF_8);
	}
}
