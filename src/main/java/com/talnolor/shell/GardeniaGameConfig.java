/*
 * init only forces the shared Config to load its properties early.
 */
package com.talnolor.shell;

public class GardeniaGameConfig {
	public static void init() {
		Config.instance();
	}
}
