/*
 * Hosts the native game and manages the Android-side shell around it. On creation it registers the
 * SDK delegates and initializes the helper classes, then fades through a chain of up to three logo
 * images before scheduling an update check. Views are swapped in and out of mFrameLayout one at a
 * time through showView and hideView, and a separate waiting overlay is managed on the UI thread.
 * A login requested while the logo plays is deferred through bShowingLogo and bOnLogin until the
 * logo ends, and payment builds a pipe-separated info string from the login state stored by
 * handleLoginCompleted.
 */
package com.talnolor.shell;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cocos.CCPush;
import com.gardenia.shell.R;
import com.gardenia.util.AndroidUrlBase64;
import com.mofang.api.EventArgs;
import com.mofang.api.ISrvPartitionHandler;
import com.mofang.api.MofangAPI;
import com.talnolor.shell.delegate.CommonDelegate;
import com.talnolor.shell.delegate.LoginDelegate;
import com.talnolor.shell.delegate.PayDelegate;
import com.talnolor.shell.delegate.SrvPartitionDelegate;
import com.talnolor.shell.pay.CreateOrderUtils;
import com.talnolor.shell.services.ScreenObserverService;
import com.talnolor.shell.utils.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BaseActivity extends Cocos2dxActivity {
	/**
	 * Set from the login result in handleLoginCompleted; getPayExtraInfo parses serverId as an
	 * integer, so it must hold a decimal number before any order is created.
	 */
	public String serverId = "";
	public String identityId = "";
	public String userId = "";

	public String mRoleId = "";

	static {
		// Runs once when the class is first initialized, so the native library is loaded before
		// any activity instance exists.
		System.loadLibrary("game");
	}

	/**
	 * Created when the activity is constructed on the main thread, so the delayed logo and
	 * update-check callbacks run on the main looper.
	 */
	private Handler mHandler = new Handler();

	public Handler getHandler() {
		return mHandler;
	}

	private ScreenObserverService observer = new ScreenObserverService(this);

	public ScreenObserverService getScreenObserverService() {
		return observer;
	}

	/**
	 * Non-null only while the waiting overlay is attached; showWaiting and hideWaiting test it so
	 * repeated calls change nothing.
	 */
	private View mWaitingView = null;

	/**
	 * bShowingLogo is true from the first fade, 200 ms after showLogoView, until finishShowLogo;
	 * bOnLogin records a login request that arrived meanwhile so finishShowLogo can start it
	 * afterwards.
	 */
	public boolean bShowingLogo = false;
	public boolean bOnLogin = false;

	public void showWaiting() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A second call while the overlay is showing does nothing, so overlays never
				// stack.
				if (mWaitingView == null) {
					mWaitingView = getLayoutInflater().inflate(R.layout.gardenia_waiting, null);
					mFrameLayout.addView(mWaitingView);
					mWaitingView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void hideWaiting() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWaitingView != null) {
					mFrameLayout.removeView(mWaitingView);
					// Dropping the reference lets the next showWaiting inflate a fresh overlay.
					mWaitingView = null;
				}
			}
		});
	}

	/**
	 * The view placed by showView; showView detaches the previous one, so at most one such view is
	 * attached at a time.
	 */
	private View mCurrentView = null;

	public void showView(View view) {
		if (mCurrentView != null) {
			mFrameLayout.removeView(mCurrentView);
		}

		view.setVisibility(View.VISIBLE);

		// addView throws for a child that already has a parent, so a view being re-shown is
		// detached from mFrameLayout first.
		if (view.getParent() != null) {
			mFrameLayout.removeView(view);
		}

		mFrameLayout.addView(view);
		mCurrentView = view;
	}

	public void hideView(View view) {
		if (view != null) {
			// Null is ignored, and mCurrentView is cleared only when it is the view being hidden,
			// so hiding another view leaves showView's bookkeeping intact.
			if (mCurrentView == view) {
				mCurrentView = null;
			}
			view.setVisibility(View.GONE);
			mFrameLayout.removeView(view);
			mFrameLayout.requestLayout();
		}
	}

	private LinearLayout mLogoView = null;

	public View getLogoView() {
		return mLogoView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CCPush.init(this);

		CCPush.startPush(this);

		showLogoView();
	}

	@Override
	protected void onCreating(final Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		MofangAPI.setCommonDelegate(new CommonDelegate());
		MofangAPI.setLoginDelegate(new LoginDelegate());
		MofangAPI.setPayDelegate(new PayDelegate());
		MofangAPI.setSrvPartitionDelegate(new SrvPartitionDelegate());
		// When the server list arrives, the SDK login starts with empty event data; a failure only
		// shows a long toast and starts no login.
		MofangAPI.setSrvPartitionHandler(new ISrvPartitionHandler() {
			@Override
			public void onObtainFailed() {
				Toast.makeText(BaseActivity.this, "获取服务器列表失败!", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onObtainSucceeded(String srvData) {
				MofangAPI.getLoginHandler().onLogin(new EventArgs());
			}
		});

		// The helper classes receive the activity here; GardeniaLogin needs it before any dialog
		// or GL-thread call.
		GardeniaLogin.init(this);
		GardeniaHelper.init(this);
		GardeniaAnalyzer.init();
		GardeniaPay.init();
		GardeniaDeviceInfo.init(this);
		GardeniaGameConfig.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The process ends after the activity is destroyed, taking the static state of the helper
		// classes with it.
		System.exit(0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bResult;

		// Only the back key's press is consumed and opens the exit dialog; its release and every
		// other key go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			GardeniaHelper.showExitDialog();
			bResult = true;
		} else {
			bResult = super.dispatchKeyEvent(event);
		}

		return bResult;
	}

	/**
	 * Node of a singly linked list of logo drawable ids; a node whose child is null marks the end.
	 */
	public class LogoHander {
		public LogoHander getChild() {
			return _child;
		}

		public int getLogoId() {
			return _logoId;
		}

		public void setChild(LogoHander child, int logoId) {
			this._child = child;
			this._logoId = logoId;
		}

		private LogoHander _child;
		private int _logoId;

	}

	private LogoHander newLogoHander(LogoHander child, int logoId) {
		LogoHander lh = new LogoHander();
		lh.setChild(child, logoId);
		return lh;
	}

	private void showLogoView() {
		final int imgLogoId = getContext().getResources().getIdentifier("gardenia_logo", "drawable", getPackageName());
		final int logoId2 = getContext().getResources().getIdentifier("gardenia_logo2", "drawable", getPackageName());
		final int logoId3 = getContext().getResources().getIdentifier("gardenia_logo3", "drawable", getPackageName());
		// getIdentifier returns 0 for a missing drawable, so the logo view appears only if at
		// least one of the three exists.
		if (imgLogoId != 0 || logoId2 != 0 || logoId3 != 0) {
			mLogoView = (LinearLayout) getLayoutInflater().inflate(R.layout.gardenia_logo_view, null);
			final ImageView imgLogo = mLogoView.findViewById(R.id.imgLogo);
			imgLogo.setImageResource(imgLogoId);
			showView(mLogoView);
			long delayTime = 200;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Builds the chain first logo, second, third, end node, so playLogo walks the
					// ids in that order.
					LogoHander lh = newLogoHander(null, 0);
					lh = newLogoHander(lh, logoId3);
					lh = newLogoHander(lh, logoId2);
					lh = newLogoHander(lh, imgLogoId);

					bShowingLogo = true;
					playLogo(imgLogo, 1500, lh);
				}
			}, delayTime);

			// Delay before the update check, starting from 200 ms: with both extra logos it is 200
			// + 4500 + 300 = 5000 ms, with only the second 3500 ms, otherwise 1700 ms.
			if (logoId2 > 0 && logoId3 > 0)
				delayTime += 1500 * 3 + 300;
			else if (logoId2 > 0)
				delayTime += 1500 * 2 + 300;
			else
				delayTime += 1500;

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GardeniaUpdate.checkUpdateServices();
				}
			}, delayTime);
		}
	}

	/**
	 * Reached when the chain hits the end node or a zero id; a login requested during the logo is
	 * started here.
	 */
	private void finishShowLogo() {
		bShowingLogo = false;
		hideView(mLogoView);
		if (bOnLogin) {
			GardeniaLogin.login();
		}
	}

	private void playLogo(final ImageView imgLogo, final long durationTime, final LogoHander logoHander) {
		// Each step fades the image from opaque to transparent over 300 + durationTime ms (1800 ms
		// for 1500) and recurses into the child when the fade ends; a zero id stops the chain
		// there, so a missing second logo also skips the third.
		if (logoHander.getChild() != null && logoHander.getLogoId() > 0) {
			imgLogo.setImageResource(logoHander.getLogoId());
			Animation alphaAni = new AlphaAnimation(1.0f, 0.0f);
			alphaAni.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					playLogo(imgLogo, durationTime, logoHander.getChild());
				}

			});
			alphaAni.setDuration(300 + durationTime);
			imgLogo.startAnimation(alphaAni);
		} else {
			finishShowLogo();
		}
	}

	/**
	 * Called by GardeniaLogin.login while the logo is showing; the flag makes finishShowLogo start
	 * the login afterwards.
	 */
	public void onLogin() {
		bOnLogin = true;
	}

	/**
	 * Refuses the order with a short toast when the event carries "TELECOM" data or data under the
	 * key configured as QD_Key; otherwise posts the info string to CreateOrderUrl, and failures
	 * are only logged.
	 */
	public void createOrder(final EventArgs eventArgs) {
		String qdKey = Config.instance().getString("QD_Key", "");
		if (eventArgs.getEventData("TELECOM") != null || eventArgs.getEventData(qdKey) != null) {
			MofangAPI.getCommonDelegate().showToast("当前充值尚未开放", Toast.LENGTH_SHORT);
			return;
		}

		final String info = getPayExtraInfo(eventArgs);
		Log.i("UCGameSDK", "onPay info = " + info);

		String createOrderUrl = Config.instance().getString("CreateOrderUrl", "");
		CreateOrderUtils.createOrder(createOrderUrl, info, new CreateOrderUtils.OrderCallback() {

			@Override
			public void onSuccess(String orderId, String params) {
				Log.i("UCGameSDK", "Pay  OrderId :" + orderId + "   params  :" + params);
				final String packageName = getPackageName();
				Log.i("UCGameSDK", "packageName :" + packageName);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The order id and package name are joined with '|', e.g. order "A1" in
						// package "p.q" gives "A1|p.q"; the call is moved to the UI thread.
						sdkRecharge(eventArgs, orderId + "|" + packageName, params);
					}
				});

			}

			@Override
			public void onFailed(int erroCode) {
				Log.i("UCGameSDK", "Pay   erroCode: " + erroCode);
			}
		});
	}

	/**
	 * Fills a twelve-field, '|'-separated template in order: roleId, identityId, Base64 player
	 * name, Base64 notify URL, the two QD codes, game key, serverId, price, os, group name and
	 * sign; e.g. roleId 7 and serverId 3 give a string starting "7|" with 3 as the eighth field.
	 */
	public String getPayExtraInfo(EventArgs eventArgs) {
		String playerName = eventArgs.getEventData("playerName");

		String price = eventArgs.getEventData("amount");

		// Integer.valueOf throws on a serverId that is not a decimal number, so
		// handleLoginCompleted must have stored one first.
		String notifyGameServerUrl = MofangAPI.getLoginDelegate().getSelectServerParam(Integer.valueOf(serverId), "servicesUrl");
		Log.i("game123", "serverId = " + serverId);
		String info = "{roleId}|{playerId}|{playerName}|{eUrl}|{qd1}|{qd2}|{gameKey}|{serverId}|{price}|{os}|{groupName}|{sign}";
		info = info.replace("{roleId}", mRoleId);
		info = info.replace("{serverId}", serverId);
		info = info.replace("{playerId}", identityId);
		info = info.replace("{groupName}", Config.instance().getString("GroupName", ""));
		info = info.replace("{playerName}", AndroidUrlBase64.encode(playerName));
		info = info.replace("{eUrl}", AndroidUrlBase64.encode(notifyGameServerUrl));
		info = info.replace("{qd1}", String.valueOf(Config.instance().QD_Code1));
		info = info.replace("{qd2}", String.valueOf(Config.instance().QD_Code2));

		String gameKey = "lieyanzhetian";

		// String.replace throws on a null replacement, so the event must carry "amount".
		info = info.replace("{gameKey}", gameKey).replace("{price}", price);

		String osVersion = GardeniaDeviceInfo.getSystemVer();
		// e.g. a system version of 10 gives "android10".
		info = info.replace("{os}", "android" + osVersion);
		info = info.replace("{sign}", createMD5(eventArgs));
		return info;

	}

	public void sdkRecharge(EventArgs eventArgs, String orderId, String params) {

	}

	public String createMD5(EventArgs eventArgs) {
		return "";
	}

	/**
	 * Stores the login identifiers that getPayExtraInfo reads for every later order.
	 */
	public void handleLoginCompleted(EventArgs eventArg) {
		serverId = eventArg.getEventData("serverId");
		identityId = eventArg.getEventData("identityId");
		userId = eventArg.getEventData("userId");
	}
}
