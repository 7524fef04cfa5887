/*
 * Bridges the SDK login flow, the native game code and an optional helper file on external
 * storage. Methods that show dialogs or reach the GL thread use the activity stored by init, so
 * init must run before them. After getSrvListSuccess stores the server list, an optional notice
 * dialog is shown, and login then starts either through LoginView with the helper's uuid, when the
 * helper asks for back login, or through the SDK login handler. SDK results return through
 * bridgeAuthSuccess and loginError, which post to the login handler on this class's handler, while
 * calls into native code are queued with runOnGLThread.
 */
package com.talnolor.shell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.gardenia.util.AndroidUrlBase64;
import com.gardenia.util.TxtUtil;
import com.mofang.api.EventArgs;
import com.mofang.api.ILoginHandler;
import com.mofang.api.MofangAPI;
import com.talnolor.shell.delegate.LoginDelegate;
import com.talnolor.shell.view.LoginView;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// This class provides a number of methods for various actions,
// including the login actions, and passes them to the C++ layer.
public class GardeniaLogin {
	private static BaseActivity mAcitivity = null;
	/**
	 * Starts with a separator so it can be appended straight to the external storage root path.
	 */
	private static final String HELPER_PATH = File.separator.concat("xiantuHelper").concat(File.separator).concat("helper.txt");
	/**
	 * Empty until LoginSuccess writes the joined parameters on the GL thread; getAuthData returns
	 * it.
	 */
	private static String _bridgeAuthData = "";
	/**
	 * Bound to the looper of the thread that first initializes this class; login, loginError and
	 * bridgeAuthSuccess post their SDK callbacks to it.
	 */
	private static Handler handler = new Handler();

	public static void init(BaseActivity activity) {
		mAcitivity = activity;
	}

	/**
	 * Returns the Base64-decoded JSON of the helper file, or null when storage is not mounted, the
	 * file is missing, or reading or parsing fails; each caller reads the file again.
	 */
	private static JSONObject getHelperTxt() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File txt = new File(Environment.getExternalStorageDirectory().getPath().concat(HELPER_PATH));
			if (txt.exists()) {
				try {
					// Read the helper
					String content = AndroidUrlBase64.decode(TxtUtil.readTxt(txt));
					return new JSONObject(content);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	// Indicate whether it is a testing account.
	private static boolean isTester() {
		boolean result = false;
		try {
			JSONObject obj = getHelperTxt();
			if (obj != null) {
				// A missing "tester" key makes getBoolean throw, which is caught, so the result
				// falls back to false.
				result = obj.getBoolean("tester");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static boolean isBackLogin() {
		boolean result = false;
		try {
			JSONObject obj = getHelperTxt();
			if (obj != null) {
				// As with "tester", a missing "backLogin" key leaves the result false.
				result = obj.getBoolean("backLogin");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static String getHelperUUID() {
		// Stays null when the file is absent or has no "uuid" key.
		String uuid = null;
		try {
			JSONObject obj = getHelperTxt();
			if (obj != null) {
				uuid = obj.getString("uuid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return uuid;
	}

	// Shows the notice page, its URL with a timestamp parameter, in a dialog; closing it runs closeCallBack.
	private static void showNoticeView(String noticeUrl, final Runnable closeCallBack) {
		String url = "";
		// A '?' after the first character means a query exists, so "a/n?x=1" becomes "a/n?x=1&_t="
		// plus the current milliseconds, while "a/n" becomes "a/n?_t=" plus milliseconds, giving
		// each request a distinct URL.
		if (noticeUrl.indexOf("?") > 0) {
			url = noticeUrl + "&_t=" + System.currentTimeMillis();
		} else {
			url = noticeUrl + "?_t=" + System.currentTimeMillis();
		}
		final String noticePage = url;
		mAcitivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebView webView = new WebView(mAcitivity);
				webView.loadUrl(noticePage);
				AlertDialog dialog = new AlertDialog.Builder(mAcitivity).setView(webView).setPositiveButton("关闭", null).create();
				// The dismiss listener fires however the dialog is closed, by its button or
				// otherwise, so the callback follows every close.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						closeCallBack.run();
					}
				});
				dialog.show();
			}
		});
	}

	// Defers the login while the logo is showing, otherwise starts it on the handler thread.
	static void login() {
		// The flag check and onLogin hand the request to BaseActivity.finishShowLogo, which calls
		// login again when the logo ends.
		if (mAcitivity.bShowingLogo) {
			mAcitivity.onLogin();
		} else {
			Runnable mRunnable = new Runnable() {
				@Override
				public void run() {
					// Removes the logo view if still attached; hideView ignores a null logo view.
					GardeniaHelper.getActivity().hideView(GardeniaHelper.getActivity().getLogoView());
					// Back login opens LoginView with the helper uuid, which is null without a
					// helper file; otherwise the SDK login handler starts with empty event data.
					if (isBackLogin()) {
						new LoginView().show(getHelperUUID(), MofangAPI.getLoginHandler());
					} else {
						MofangAPI.getLoginHandler().onLogin(new EventArgs());
					}
				}
			};
			handler.post(mRunnable);
		}
	}

	public static void getSrvListSuccess(String json) {
		LoginDelegate delegate = (LoginDelegate) MofangAPI.getLoginDelegate();

		// The list is stored even while an update downloads; in that case this method starts
		// neither the notice nor the login.
		delegate.setSrvListJson(json);
		// If the version is currently being downloaded, do not open the announcement sub view
		if (!GardeniaUpdate.IsDownloading()) {
			try {
				JSONObject jbase = new JSONObject(json);

				String noticeUrl = jbase.getString("noticeUrl");
				// With a non-empty notice URL, login waits until the notice dialog closes, and the
				// return keeps it from starting twice.
				if (noticeUrl != null && !noticeUrl.equals("")) {
					Log.i(GardeniaLogin.class.getSimpleName(), noticeUrl);
					showNoticeView(noticeUrl, new Runnable() {

						@Override
						public void run() {
							login();
						}

					});
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Invalid JSON or a missing noticeUrl key throws, is caught, and falls through to an
			// immediate login.
			login();
		}
	}

	public static void loginError(final int errCode) {
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				ILoginHandler.LoginErrorEventArgs argv = new ILoginHandler.LoginErrorEventArgs();
				argv.code = errCode;
				MofangAPI.getLoginHandler().onLoginError(argv);
			}
		};
		handler.post(mRunnable);
	}

	public static void bridgeAuthSuccess(String response) {
		// Without a login handler, the response is only logged and dropped.
		if (MofangAPI.getLoginHandler() == null) {
			Log.e("GardeniaLogin", " MofangAPI.getLoginHandler() == null response:" + response);
			return;
		}

		try {
			Log.i("game123", "bridgeAuthSuccess = " + response);
			JSONObject jsonObject = new JSONObject(response);
			final Map<String, String> stringMap = new HashMap<String, String>();

			// Only keys present in the response are copied; numeric code, serverId and tstamp
			// become decimal strings, e.g. serverId 12 becomes "12".
			if (jsonObject.has("code")) {
				// Result code
				String strCode = Integer.toString(jsonObject.getInt("code"));
				stringMap.put("code", strCode);
			}
			if (jsonObject.has("serverId")) {
				// ID of the server
				String strServer = Integer.toString(jsonObject.getInt("serverId"));
				stringMap.put("serverId", strServer);
			}
			if (jsonObject.has("tstamp")) {
				// Login time stamp
				String strTime = Long.toString(jsonObject.getInt("tstamp"));
				stringMap.put("tstamp", strTime);
			}
			if (jsonObject.has("userId")) {
				// User ID
				stringMap.put("userId", jsonObject.getString("userId"));
			}
			// Login name
			if (jsonObject.has("userName")) {
				// URLDecoder turns escapes and '+' into plain text, e.g. "a+b%21" becomes "a b!".
				stringMap.put("userName", URLDecoder.decode(jsonObject.getString("userName")));
			}
			// Identity ID
			if (jsonObject.has("identityId")) {
				stringMap.put("identityId", jsonObject.getString("identityId"));
			}
			// Identity name
			if (jsonObject.has("identityName")) {
				stringMap.put("identityName", URLDecoder.decode(jsonObject.getString("identityName")));
			}

			if (jsonObject.has("userName")) {
				Log.i("game123", "userName = " + URLDecoder.decode(jsonObject.getString("userName")));
			}

			// Authentication signature
			if (jsonObject.has("sign")) {
				stringMap.put("sign", jsonObject.getString("sign"));
			}
			// Exception handling message text
			if (jsonObject.has("remarks")) {
				// "remarks" is always in the map, empty when the response has none.
				stringMap.put("remarks", jsonObject.getString("remarks"));
			} else {
				stringMap.put("remarks", "");
			}

			// The completed event is posted to the handler, so onLoginCompleted runs on that
			// looper's thread rather than the caller's.
			Runnable mRunnable = new Runnable() {
				@Override
				public void run() {
					// Login successful
					EventArgs argv = new EventArgs();
					argv.setEventData(stringMap);
					MofangAPI.getLoginHandler().onLoginCompleted(argv);

					Log.i("game123", "onLoginCompleted");
				}
			};
			handler.post(mRunnable);
		} catch (JSONException e) {
			// A malformed response is logged with the exception, and no login event is sent.
			Log.e("GardeniaLogin", "response:" + response, e);
		}
	}

	public static void cancelUpdate() {
		mAcitivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				native_cancelUpdate();
			}
		});
	}

	/**
	 * Joins the pairs on the GL thread as name=value with '&', without encoding, e.g. (a,1),(b,2)
	 * gives "a=1&b=2"; the string is stored before native_loginSuccess runs, so getAuthData
	 * returns it from then on.
	 */
	public static void LoginSuccess(final List<NameValuePair> bridgeAuthParams, final boolean isBackLogin) {
		mAcitivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				String bridgeAuthStr = "";
				for (int i = 0; i < bridgeAuthParams.size(); ++i) {
					if (bridgeAuthStr.length() != 0) {
						bridgeAuthStr += "&";
					}
					bridgeAuthStr += bridgeAuthParams.get(i).getName();
					bridgeAuthStr += "=";
					bridgeAuthStr += bridgeAuthParams.get(i).getValue();
				}
				_bridgeAuthData = bridgeAuthStr;
				native_loginSuccess();
			}
		});
	}

	/**
	 * Unlike the other native wrappers, this calls native code on the caller's thread.
	 */
	public static int getSelectServer() {
		return native_getSelectServer();
	}

	public static native void native_excuteLogOutCallBack();

	public static native String native_getCurrentPlayerInfo();

	public static native void native_getServerList();

	private static native void native_loginSuccess();

	public static native void native_cancelUpdate();

	private static native int native_getSelectServer();

	// Returns the current network type
	public static int getCurNetWork() {
		// 1: no network
		// 2: WIFI
		// 3: other network
		int networkType = 1;
		// Any active connection other than Wi-Fi, such as mobile data, yields 3; a missing
		// connectivity service or no active network yields 1.
		ConnectivityManager conMan = (ConnectivityManager) GameApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMan != null) {
			NetworkInfo activeNetworkInfo = conMan.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				switch (activeNetworkInfo.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					networkType = 2;
					break;

				default:
					networkType = 3;
					break;
				}
			} else {
				networkType = 1;
			}
		} else {
			networkType = 1;
		}

		return networkType;
	}

	private static native void native_showWaitView(int waitTimeSec);

	/**
	 * Like cancelUpdate, these wait-view, disconnect and pay-state wrappers queue their native
	 * call on the GL thread instead of calling it directly.
	 */
	public static void showWaitView(final int waitTimeSec) {
		mAcitivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				native_showWaitView(waitTimeSec);
			}
		});
	}

	private static native void native_hideWaitView();

	public native static void native_disConnectGameServer();

	public static void hideWaitView() {
		mAcitivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				native_hideWaitView();
			}
		});
	}

	public static void disConnectGameServer() {
		mAcitivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				native_disConnectGameServer();
			}
		});
	}

	public native static void native_onPayState(int payType, int param);

	public static void onPayState(final int payType, final int param) {
		mAcitivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				native_onPayState(payType, param);
			}
		});
	}

	// Passes the extended data to the SDK login handler on entering the game
	public static void submitExtendData(String jsonData) {
		MofangAPI.getLoginHandler().onEnterGame(jsonData);
	}

	// Get login authentication
	public static String getAuthData() {
		// Returns an empty string until LoginSuccess has run.
		return _bridgeAuthData;
	}

	// Shows the SDK user center
	public static void showUserCenter() {
		Log.i("game123", "showUserCenter");
		// showUserCenter and logout call the SDK common handler directly on the caller's thread.
		MofangAPI.getCommonHandler().showUserCenter();
	}

	public static void logout() {
		Log.i("game123", "call logout");
		MofangAPI.getCommonHandler().logout();
	}

	/**
	 * The task first runs after 1000 ms and cancels its own timer, so despite the 1000 ms period
	 * it fires once, then queues native_sdkLogout on the GL thread.
	 */
	public static void sdkLogout(final boolean bNeedShowLogin) {
		Timer timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				mAcitivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						native_sdkLogout(bNeedShowLogin);
					}
				});
			}
		};
		timer.schedule(tt, 1000, 1000);
	}

	private static native void native_sdkLogout(boolean bNeedShowLogin);
}
