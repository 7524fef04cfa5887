// Stand-in for the channel's sign-in and billing SDK, which this repository does not hold. It answers on the
// main thread after each call returns: init 0; login 0 with a fresh sid; every pay unpaid (-500, no order);
// logout 0 to the logout listener when signed in, else -11; the user center -11 when not signed in, else 0;
// exit -702 (exit confirmed). The float button, zone and role data calls only log what they get.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
	private static final String TAG = "UCGameSDK";
	private static final UCGameSDK sDefaultSDK = new UCGameSDK();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private UCCallbackListener<String> mLogoutListener = null;
	private String mSid = null;

	public static UCGameSDK defaultSDK() {
		return sDefaultSDK;
	}

	private <T> void answer(final UCCallbackListener<T> listener, final int code, final T data)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		post(listener, code, data);
	}

	private <T> void post(final UCCallbackListener<T> listener, final int code, final T data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.callback(code, data);
			}
		});
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		mLogoutListener = listener;
	}

	public void setOrientation(UCOrientation orientation) {
	}

	public void setLoginUISwitch(UCLoginFaceType faceType) {
	}

	// A new session: nobody is signed in.
	public void initSDK(Context context, UCLogLevel logLevel, boolean debug, GameParamInfo gpi,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		Log.i(TAG, "initSDK " + gpi);
		mSid = null;
		answer(listener, 0, "init ok");
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		mSid = UUID.randomUUID().toString();
		answer(listener, 0, "login ok");
	}

	public String getSid() {
		return mSid;
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		Log.i(TAG, "pay " + info + ": unpaid");
		answer(listener, -500, null);
	}

	public void logout() throws UCCallbackListenerNullException {
		int code = mSid != null ? 0 : -11;
		mSid = null;
		answer(mLogoutListener, code, "logout");
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		answer(listener, mSid != null ? 0 : -11, "user center");
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		post(listener, -702, "exit");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		Log.i(TAG, "createFloatButton");
		answer(listener, 0, "float button created");
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		Log.i(TAG, "showFloatButton x=" + x + " y=" + y + " visible=" + visible);
	}

	public void destoryFloatButton(Activity activity) {
		Log.i(TAG, "destoryFloatButton");
	}

	public void notifyZone(String zoneName, String roleId, String roleName) {
		Log.i(TAG, "notifyZone zone=" + zoneName + " roleId=" + roleId + " roleName=" + roleName);
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}
}
