/*
 * An init hook whose body is empty, so calling it has no effect.
 */
package com.talnolor.shell;

public class GardeniaPay {
	public static void init() {
	}
}
