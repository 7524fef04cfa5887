/*
 * An init hook whose body is empty, so calling it has no effect.
 */
package com.talnolor.shell;

public class GardeniaAnalyzer {
	public static void init() {
	}
}
