/*
 * Connects the game shell's Mofang API callbacks to the UC game SDK. onCreate reads the cp and
 * game ids from Config, checks the network, initialises the SDK and registers this activity as
 * every Mofang handler. Successful initialisation starts login. A successful login passes the UC
 * session id to the Mofang login delegate and shows the float button. Role data captured in
 * onEnterGame is kept in fields and reused by zone notification, role-data submission and payment,
 * while most UC callbacks answer code -10 by re-running sdkInit.
 */
package com.garronex.marpg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.gardenia.util.MD5;
import com.mofang.api.ICommonHandler;
import com.mofang.api.IEventsHandler;
import com.mofang.api.ILoginHandler;
import com.mofang.api.IPayHandler;
import com.mofang.api.MofangAPI;
import com.talnolor.shell.BaseActivity;
import com.talnolor.shell.Config;
import com.talnolor.shell.GardeniaLogin;
import com.talnolor.shell.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Gardenia_Game_Activity extends BaseActivity implements
		ILoginHandler, ICommonHandler, IEventsHandler, IPayHandler {
	/**
	 * Filled in onCreate from QD_Property1 and QD_Property2 and copied into GameParamInfo by
	 * sdkInit; an empty or non-numeric config value makes Integer.parseInt throw, so onCreate
	 * fails.
	 */
	private int cpId = 0;
	private int gameId = 0;
	private String TAG = "UCSDK";

	/**
	 * Role fields start with placeholder values and are overwritten by onEnterGame only for keys
	 * present in its JSON; sdkRecharge, ucSdkNotifyZone and ucSdkSubmitExtendData read them.
	 */
	private String mRoleName = "";
	private String mRoleLevel = "0";
	private String mServerName = "";
	private String mUnionName = "";
	private String munBindedGold = "0";
	private String mVipLevel = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The ids must be parsed before checkNetwork, because that call can reach sdkInit at once,
		// and sdkInit puts cpId and gameId into GameParamInfo.
		cpId = Integer.parseInt(Config.instance()
				.getString("QD_Property1", ""));
		gameId = Integer.parseInt(Config.instance().getString("QD_Property2",
				""));

		checkNetwork();

		MofangAPI.setLoginHandler(this);
		MofangAPI.setCommonHandler(this);
		MofangAPI.setEventsHandler(this);
		MofangAPI.setPayHandler(this);
		
	}

	public void checkNetwork() {
		Log.i(TAG, "check NetWord-------------------------");

		// Only the connected branch reaches sdkInit. When offline, the dialog either opens system
		// settings or ends the process with System.exit, and neither button calls sdkInit.
		if (!APNUtil.isNetworkAvailable(Gardenia_Game_Activity.this)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivityForResult(intent, 0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			ab.show();
		} else {
			sdkInit();
		}
	}

	private void sdkInit() {
		try {
			// Logout listener status handling: -10 re-initialises, -11 logs in again, 0 destroys
			// the float button and then logs in again, and -2 calls the UC logout; other codes are
			// only logged.
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String msg) {
							Log.e(TAG, "游戏接收到用户退出通知。" + msg + statuscode);
							if (statuscode == -10) {

								sdkInit();
							}

							if (statuscode == -11) {

								login();
							}

							if (statuscode == 0) {
								ucSdkDestoryFloatButton();
								login();
							}

							if (statuscode == -2) {

								ucSdkLogout();
							}
						}
					});
		} catch (UCCallbackListenerNullException e1) {

		}

		try {
			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(cpId);
			gpi.setGameId(gameId);
			// Server id 0 is used here and again in sdkRecharge's PaymentInfo.
			gpi.setServerId(0);
			gpi.setFeatureSwitch(new FeatureSwitch(true, false));
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
			UCGameSDK.defaultSDK()
					.setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
			UCGameSDK.defaultSDK().initSDK(this, UCLogLevel.DEBUG, false, gpi,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							Log.e(TAG, "UCGameSDK初始化接口返回数据" + " msg:" + msg
									+ ",code:" + code + ",debug:" + false + "\n");
							// Only code 0 moves on to login; any other init result is just logged
							// and leaves the player not logged in.
							switch (code) {
							case 0:
								login();
								break;
							default:
								break;
							}
						}

					});
		} catch (UCCallbackListenerNullException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {

			e1.printStackTrace();
		}
	}

	@Override
	public void onEvent(IEventsHandler.EventArgs eventArgs) {
		Log.i(TAG, "onEvent");
		String eventName = eventArgs.getEventData("eventName");
		Log.i(TAG, "eventName : " + eventName);
		// Events other than levelUp, createRole and install, and events with no eventName, are
		// ignored.
		if (eventName != null) {
			if (eventName.equals("levelUp")) {
				Integer.parseInt(eventArgs.getEventData("level"));
				Log.i("game123",
						"player level Up, level "
								+ eventArgs.getEventData("level"));
			} else if (eventName.equals("createRole")) {
				Log.i("game123",
						"AF player create role   "
								+ eventArgs.getEventData("roleName"));
			} else if (eventName.equals("install")) {
				Log.i("game123", "AF player install sucess");
			}
		}

	}

	@Override
	public void showExitDlg() {
		ucSdkExit();
	}

	@Override
	public void onLoginCompleted(com.mofang.api.EventArgs eventArg) {
		handleLoginCompleted(eventArg);
		Log.i(TAG, "onLoginCompleted");
	}

	@Override
	public void onLogin(com.mofang.api.EventArgs eventArgs) {
		login();
		Log.i(TAG, "onLogin");
	}

	@Override
	public void onLoginError(com.mofang.api.EventArgs eventArgs) {
		// The shell is asked to show its wait view with argument 3 after a login error; no UC call
		// is retried here.
		MofangAPI.getCommonDelegate().showWaitView(3);
		Log.i(TAG, "onLoginError");
	}

	private void login() {
		sdkLogin();
	}

	// uc sdk登录
	private void sdkLogin() {
		// Login is posted to the UI thread because it is reached from SDK callbacks and Mofang
		// handlers as well as from the UI.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {

						@Override
						public void callback(int code, String msg) {
							Log.e(TAG, "UCGameSdk登录接口返回数据:" + "code=" + code
									+ ",msg=" + msg);
							if (code == 0) {
								// On success the UC session id becomes the only login parameter,
								// under the key "sid". Then the wait view is hidden, and the float
								// button is created before it is shown.
								String sid = UCGameSDK.defaultSDK().getSid();
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("sid", sid));
								Log.i(TAG, "sid :" + sid);
								MofangAPI.getLoginDelegate().login(params);
								MofangAPI.getCommonDelegate().hideWaitView();

								ucSdkCreateFloatButton();
								ucSdkShowFloatButton();

							}
							if (code == -10) {

								sdkInit();
							}

						}
					};
					UCGameSDK.defaultSDK().login(Gardenia_Game_Activity.this,
							loginCallbackListener);

				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public void onPay(com.mofang.api.EventArgs eventArgs) {
		Log.i(TAG, "onPay eventArgs=" + eventArgs);
		createOrder(eventArgs);
	}

	@Override
	public void sdkRecharge(final com.mofang.api.EventArgs eventArgs, String orderId,
			String params) {

		Log.i(TAG, "Pay  OrderId :" + orderId);
		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setAllowContinuousPay(true);
		// The game's order id travels as the payment's custom info, so the UC order can be matched
		// to it.
		pInfo.setCustomInfo(orderId);
		pInfo.setServerId(0);
		pInfo.setRoleId(mRoleId);
		pInfo.setRoleName(mRoleName);
		pInfo.setGrade(mRoleLevel);
		// Amount parsing: "30" gives 30.0f, and a missing amount gives 0.0f. A non-numeric value
		// throws NumberFormatException before pay is called.
		int amount = 0;
		if (null != eventArgs.getEventData("amount")) {
			amount = Integer.valueOf(eventArgs.getEventData("amount"));
		}
		pInfo.setAmount(amount * 1.0f);

		try {
			UCGameSDK.defaultSDK().pay(getApplicationContext(), pInfo,
					payResultListener);

		} catch (UCCallbackListenerNullException e) {

		}
	}

	/**
	 * One listener is shared by every payment. Code -10 re-initialises the SDK, 0 with an
	 * OrderInfo prints the order details, and -500 logs a cancel; no result is passed back to the
	 * Mofang API.
	 */
	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {

		@Override
		public void callback(int statudcode, OrderInfo orderInfo) {
			if (statudcode == -10) {

				sdkInit();
			}

			if (statudcode == 0 && orderInfo != null) {
				String ordereId = orderInfo.getOrderId();
				float orderAmount = orderInfo.getOrderAmount();
				int payWay = orderInfo.getPayWay();
				String payWayName = orderInfo.getPayWayName();

				System.out.print(ordereId + "," + orderAmount + "," + payWay
						+ "," + payWayName);
			}
		
			if (statudcode == -500) {

				Log.i(TAG, "pay cancle");
			}
		}
	};

	@Override
	public String createMD5(com.mofang.api.EventArgs eventArgs) {

		// The signature is the MD5 digest of identityId, then the amount string, then this fixed
		// key, with no separators. For example, identityId "u1" and amount "30" make the digest
		// input "u130" followed by the key.
		String secret_creat = "pLcGnzZd3NL9lMQ9v";
		String price = eventArgs.getEventData("amount");
		String mdString = String.format("%s%s%s", identityId, price,
				secret_creat);
		return MD5.digest(mdString);
	}

	@Override
	public void onEnterGame(String extendData) {
		Log.i(TAG, "extendData  :" + extendData);

		try {
			// Malformed JSON throws JSONException, which skips both UC calls. Keys that are absent
			// keep the values from an earlier call.
			JSONObject data = new JSONObject(extendData);
			if (data.has("roleId")) {
				mRoleId = data.optString("roleId");
			}
			if (data.has("roleName")) {
				mRoleName = data.optString("roleName");
			}
			if (data.has("roleLevel")) {
				mRoleLevel = data.optString("roleLevel");
			}
			if (data.has("zoneName")) {
				mServerName = data.optString("zoneName");
			}
			if (data.has("unionName")) {
				mUnionName = data.optString("unionName");
			}
			if (data.has("unbindedGold")) {
				munBindedGold = data.optString("unbindedGold");
			}
			if (data.has("vipLevel")) {
				mVipLevel = data.optString("vipLevel");
			}
			// The zone is notified before role data is submitted. Exceptions from either call are
			// swallowed, so a failed notify also skips the submission.
			try {
				ucSdkNotifyZone();
				ucSdkSubmitExtendData();

			} catch (Exception e) {

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void ucSdkExit() {
		UCGameSDK.defaultSDK().exitSDK(Gardenia_Game_Activity.this,
				new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {
						// The condition reduces to code == -702. Only that code removes the float
						// button and finishes the activity; any other code leaves the game
						// running.
						if (-703 != code && -702 == code) {
							ucSdkDestoryFloatButton();
							finish();
						}
					}
				});
	}

	@Override
	public void showUserCenter() {
		try {
			UCGameSDK.defaultSDK().enterUserCenter(getApplicationContext(),
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String data) {
							// -10 re-initialises the SDK and -11 logs in again; other statuses are
							// ignored.
							switch (statuscode) {
							case -10:
								sdkInit();
								break;
							case -11:
								sdkLogin();
								break;
							}
						}
					});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void logout() {
		// The shell's GardeniaLogin is told about the logout, with false as its argument, before
		// the UC session is logged out.
		GardeniaLogin.sdkLogout(false);
		ucSdkLogout();
	}

	@Override
	public boolean isCustomAppUpdate() {
		// Returns false, which matches the empty customAppUpdate below.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Float button removal is posted first, then the whole process is ended with System.exit,
		// not only the activity.
		ucSdkDestoryFloatButton();
		super.onDestroy();
		System.exit(0);
	}

	@Override
	public void customAppUpdate(String url, String newVersion, boolean bForce) {

	}

	@Override
	public boolean isNeedPlatformInit() {
		return false;
	}

	@Override
	public void onPlatformInit() {

	}

	@Override
	public void onExit(com.mofang.api.EventArgs eventArgs) {

	}

	private void ucSdkLogout() {
		try {
			// Any UCCallbackListenerNullException from logout is swallowed.
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}

	}

	// 创建浮动按钮
	private void ucSdkCreateFloatButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The create callback only logs its status; creation errors are printed and
					// not retried.
					UCGameSDK.defaultSDK().createFloatButton(Gardenia_Game_Activity.this,
							new UCCallbackListener<String>() {
								@Override
								public void callback(int statuscode, String data) {
									Log.d("SelectServerActivity`floatButton Callback",
											"statusCode == " + statuscode + "  data == "
													+ data);
								}
							});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}

			}

		});
	}

	// 显示浮动按钮
	private void ucSdkShowFloatButton() {
		// Showing is posted after the creation runnable from sdkLogin, so the button exists before
		// it is shown on the UI thread queue.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(
							Gardenia_Game_Activity.this, 100, 50, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 销毁浮动按钮
	private void ucSdkDestoryFloatButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(
						Gardenia_Game_Activity.this);
			}
		});
	}

	// 调用“通知渠道用户进入不同的区服”接口
	private void ucSdkNotifyZone() {
		// Uses the zone name, role id and role name last stored by onEnterGame.
		UCGameSDK.defaultSDK().notifyZone(mServerName, mRoleId, mRoleName);
		Log.i(TAG, "NotifyDate");
	}

	// 调用uc sdk提交角色数据接口
	private void ucSdkSubmitExtendData() {
		try {
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", mRoleId);
			jsonExData.put("roleName", mRoleName);
			jsonExData.put("roleLevel", mRoleLevel);
			// zoneId comes from serverId while zoneName comes from mServerName. Any JSON or SDK
			// exception during submission is swallowed.
			jsonExData.put("zoneId", serverId);
			jsonExData.put("zoneName", mServerName);
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole",
					jsonExData);

		} catch (Exception e) {
		}
	}
}
