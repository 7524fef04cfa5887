/*
 * Reports the Android release string; init takes the activity but does nothing with it.
 */
package com.talnolor.shell;

import android.os.Build;

public class GardeniaDeviceInfo {
	public static void init(BaseActivity activity) {
	}

	public static String getSystemVer() {
		return Build.VERSION.RELEASE;
	}
}
