/*
 * Keeps the activity given to init for static callers (null before init) and forwards exit
 * requests to MofangAPI's common handler.
 */
package com.talnolor.shell;

import com.mofang.api.MofangAPI;

public class GardeniaHelper {
	private static BaseActivity sActivity = null;

	public static void init(BaseActivity activity) {
		sActivity = activity;
	}

	public static BaseActivity getActivity() {
		return sActivity;
	}

	public static void showExitDialog() {
		MofangAPI.getCommonHandler().showExitDlg();
	}
}
