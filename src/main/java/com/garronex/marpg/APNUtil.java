/*
 * Reports whether there is an active, connected network; a missing connectivity service and no
 * active network both count as offline.
 */
package com.garronex.marpg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class APNUtil {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan == null ? null : conMan.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
