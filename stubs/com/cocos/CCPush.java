// Stand-in for the push service's SDK, which this repository does not hold: it only logs its calls.
package com.cocos;

import android.content.Context;
import android.util.Log;

public class CCPush {
	public static void init(Context context) {
		Log.i("CCPush", "init " + context.getPackageName());
	}

	public static void startPush(Context context) {
		Log.i("CCPush", "startPush " + context.getPackageName());
	}
}
