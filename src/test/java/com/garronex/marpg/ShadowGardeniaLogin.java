/*
 * Robolectric runs these static methods in place of GardeniaLogin's native ones, so the Java shell
 * works without a native library. Each one writes a line under the native tag and appends a short
 * text to the shared calls list. GameShellTest clears that list before each test and checks it by
 * content and order.
 */
package com.garronex.marpg;

import android.util.Log;

import com.talnolor.shell.GardeniaLogin;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Plays the game's native side: records each native_* call that reaches it.
@Implements(GardeniaLogin.class)
public class ShadowGardeniaLogin {
	/**
	 * Package-private so GameShellTest can read and clear it; the entries are plain texts such as
	 * "showWaitView 5".
	 */
	static final List<String> calls = new ArrayList<String>();

	private static void call(String call) {
		Log.i("native", call);
		calls.add(call);
	}

	@Implementation
	protected static void native_getServerList() {
		call("getServerList");
	}

	@Implementation
	protected static void native_loginSuccess() {
		// Reads the auth data at the moment of the call, so the entry shows what the shell had set
		// before asking the native side to log in.
		call("loginSuccess, auth data: " + GardeniaLogin.getAuthData());
	}

	@Implementation
	protected static void native_cancelUpdate() {
		call("cancelUpdate");
	}

	@Implementation
	protected static int native_getSelectServer() {
		call("getSelectServer");
		// A fixed answer the test compares getSelectServer against.
		return 7;
	}

	@Implementation
	protected static void native_showWaitView(int waitTimeSec) {
		call("showWaitView " + waitTimeSec);
	}

	@Implementation
	protected static void native_hideWaitView() {
		call("hideWaitView");
	}

	@Implementation
	protected static void native_disConnectGameServer() {
		call("disConnectGameServer");
	}

	@Implementation
	protected static void native_onPayState(int payType, int param) {
		// Both arguments are kept in call order, so onPayState(1, 2) is recorded as "onPayState 1
		// 2".
		call("onPayState " + payType + " " + param);
	}

	@Implementation
	protected static void native_sdkLogout(boolean bNeedShowLogin) {
		call("sdkLogout " + bNeedShowLogin);
	}
}
