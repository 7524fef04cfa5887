package com.talnolor.shell;

import com.talnolor.shell.utils.Log;

public class GardeniaUpdate {
	// Ask the c++ layer for the server list; the answer comes back through GardeniaLogin.getSrvListSuccess
	public static void checkUpdateServices() {
		Log.i("GardeniaUpdate", "checkUpdateServices: asking the native side for the server list");
		GardeniaHelper.getActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GardeniaLogin.native_getServerList();
			}
		});
	}

	// The shell downloads no version of its own.
	public static boolean IsDownloading() {
		return false;
	}
}
