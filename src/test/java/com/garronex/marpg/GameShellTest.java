/*
 * Drives Gardenia_Game_Activity under Robolectric and checks the shell through ShadowLog messages,
 * ShadowGardeniaLogin.calls, dialogs and toasts. Channel SDK answers are posted to the main
 * looper, so tests call idleFor to run them before asserting, and three seconds of idling is
 * treated as the end of the logo. Static state such as MofangAPI's registrations, Config and the
 * order server carries over from test to test. The order server is started lazily by pay and
 * stopped once after all tests.
 */
package com.garronex.marpg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import cn.uc.gamesdk.UCGameSDK;

import com.gardenia.util.AndroidUrlBase64;
import com.gardenia.util.MD5;
import com.mofang.api.IEventsHandler;
import com.mofang.api.MofangAPI;
import com.sun.net.httpserver.HttpServer;
import com.talnolor.shell.Config;
import com.talnolor.shell.GardeniaLogin;
import com.talnolor.shell.delegate.LoginDelegate;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import orderserver.OrderServer;

// One test for each job of the shell, through the launched activity; ShadowGardeniaLogin plays the native side.
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowGardeniaLogin.class)
public class GameShellTest {
	/**
	 * The servicesUrl that getSelectServerParam must return for server 3, and that the pay info
	 * carries Base64-encoded.
	 */
	private static final String SERVICES_URL = "http://localhost/pay/notify";
	/**
	 * One server with id 3. The notice test swaps the empty noticeUrl by plain string replacement,
	 * so this exact "noticeUrl": "" spelling matters.
	 */
	private static final String SRV_LIST = "{\"noticeUrl\": \"\", \"srvList\": [{\"serverId\": 3, \"servicesUrl\": \"" + SERVICES_URL + "\"}]}";
	/**
	 * Started at most once, by pay, on the port of the configured CreateOrderUrl.
	 */
	private static HttpServer sOrderServer = null;

	@Before
	public void clearNativeCalls() {
		// Native calls recorded by an earlier test would otherwise satisfy later contains checks.
		ShadowGardeniaLogin.calls.clear();
	}

	@AfterClass
	public static void stopOrderServer() {
		if (sOrderServer != null) {
			// stop(0) closes the server without waiting for open exchanges to finish.
			sOrderServer.stop(0);
		}
	}

	private static void idleFor(long millis) {
		// Advances the main looper's clock and runs the posted and delayed runnables that fall due
		// in that window; threads of their own are not advanced.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// Start, past the logo, with the channel signed in.
	private static Gardenia_Game_Activity launch() {
		// setup() takes the activity through create, start and resume before the three seconds of
		// idling.
		Gardenia_Game_Activity activity = Robolectric.buildActivity(Gardenia_Game_Activity.class).setup().get();
		idleFor(3000);
		return activity;
	}

	private static long logCount(String tag, String text) {
		// Substring match, so a short text also counts longer messages that contain it.
		return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
	}

	private static boolean logged(String tag, String text) {
		return logCount(tag, text) > 0;
	}

	/**
	 * The channel SDK's current session id: replaced on each login, null after init or logout, so
	 * comparing it before and after shows whether a new login happened.
	 */
	private static String sid() {
		return UCGameSDK.defaultSDK().getSid();
	}

	/**
	 * Builds event data from alternating key and value arguments; args("amount", "6") gives
	 * {amount=6}, and an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static IEventsHandler.EventArgs args(String... keyValues) {
		Map<String, String> data = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			data.put(keyValues[i], keyValues[i + 1]);
		}
		IEventsHandler.EventArgs args = new IEventsHandler.EventArgs();
		args.setEventData(data);
		return args;
	}

	private static ConnectivityManager connectivity() {
		return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
	}

	/**
	 * null makes getActiveNetworkInfo return null, which the shell reads as no network.
	 */
	private static void setNetwork(NetworkInfo info) {
		shadowOf(connectivity()).setActiveNetworkInfo(info);
	}

	private static NetworkInfo network(int type) {
		// A connected, available NetworkInfo of the given type with subtype 0.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void start() {
		// Built without idling, so the logo is still attached and the native server list has not
		// been asked for yet.
		Gardenia_Game_Activity activity = Robolectric.buildActivity(Gardenia_Game_Activity.class).setup().get();
		assertSame(activity, MofangAPI.getLoginHandler());
		assertSame(activity, MofangAPI.getCommonHandler());
		assertSame(activity, MofangAPI.getEventsHandler());
		assertSame(activity, MofangAPI.getPayHandler());
		assertTrue(MofangAPI.getLoginDelegate() instanceof LoginDelegate);
		Config config = Config.instance();
		// The expected text is assembled from two config values, so it follows whatever
		// config.properties holds.
		assertTrue(logged("UCGameSDK", "cpId=" + config.getString("QD_Property1", "") + " gameId=" + config.getString("QD_Property2", "")));
		assertTrue(logged("CCPush", "startPush"));
		assertNotNull(activity.getLogoView().getParent());
		assertFalse(ShadowGardeniaLogin.calls.contains("getServerList"));

		// Only after three seconds is the logo removed and the server list requested from the
		// native side.
		idleFor(3000);
		assertNull(activity.getLogoView().getParent());
		assertTrue(ShadowGardeniaLogin.calls.contains("getServerList"));
	}

	@Test
	public void noNetworkAsksForSettings() {
		// With no active network the activity is expected to show a settings prompt and not
		// initialise the channel SDK.
		setNetwork(null);
		Gardenia_Game_Activity activity = Robolectric.buildActivity(Gardenia_Game_Activity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
		assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(logged("UCGameSDK", "initSDK"));

		// The positive button is expected to open the system settings screen for a result.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void channelLoginPassesTheSid() {
		launch();
		// launch's idling lets the init and login answers run, so the auth data is sid= followed
		// by the session id the SDK issued.
		assertEquals("sid=" + sid(), GardeniaLogin.getAuthData());
		assertTrue(ShadowGardeniaLogin.calls.contains("loginSuccess, auth data: sid=" + sid()));
		assertTrue(logged("UCGameSDK", "createFloatButton"));
		assertTrue(logged("UCGameSDK", "showFloatButton"));
	}

	@Test
	public void serverListWithNoticeLogsInWhenClosed() {
		launch();
		String sid = sid();
		// A non-empty noticeUrl makes the shell show the notice in a WebView dialog; the loaded
		// URL gains a _t query parameter.
		GardeniaLogin.getSrvListSuccess(SRV_LIST.replace("\"noticeUrl\": \"\"", "\"noticeUrl\": \"http://localhost/notice\""));
		idleFor(100);
		assertEquals(SERVICES_URL, MofangAPI.getLoginDelegate().getSelectServerParam(3, "servicesUrl"));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		WebView page = (WebView) shadowOf(notice).getView();
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://localhost/notice?_t="));
		// No new login happens while the notice is open; closing it with the positive button logs
		// in again, which gives a new sid.
		assertEquals(sid, sid());

		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertNotEquals(sid, sid());
		assertEquals("sid=" + sid(), GardeniaLogin.getAuthData());
	}

	@Test
	public void serverListDuringLogoLogsInWhenLogoEnds() {
		// Pausing the choreographer is expected to hold the logo, so the server list arrives while
		// the logo is still attached.
		ShadowChoreographer.setPaused(true);
		Gardenia_Game_Activity activity = Robolectric.buildActivity(Gardenia_Game_Activity.class).setup().get();
		idleFor(500);
		String sid = sid();
		GardeniaLogin.getSrvListSuccess(SRV_LIST);
		idleFor(100);
		// The login is deferred: the sid stays the same until the logo ends, and only then
		// changes.
		assertEquals(sid, sid());
		assertNotNull(activity.getLogoView().getParent());

		ShadowChoreographer.setPaused(false);
		idleFor(3000);
		assertNull(activity.getLogoView().getParent());
		assertNotEquals(sid, sid());
	}

	@Test
	public void testerBackLoginUsesTheHelperUuid() throws Exception {
		// The helper file sits on mounted external storage and holds URL-safe Base64 of JSON that
		// marks a tester with back-login and a uuid.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File helper = new File(Environment.getExternalStorageDirectory(), "xiantuHelper/helper.txt");
		helper.getParentFile().mkdirs();
		String json = "{\"tester\": true, \"backLogin\": true, \"uuid\": \"tester-7\"}";
		Files.write(helper.toPath(), AndroidUrlBase64.encode(json).getBytes("UTF-8"));
		launch();
		GardeniaLogin.getSrvListSuccess(SRV_LIST);
		idleFor(100);
		// With that file present, the server list opens LoginView prefilled with the helper's uuid
		// and does not run a channel login.
		AlertDialog loginView = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("tester-7", ((EditText) shadowOf(loginView).getView()).getText().toString());

		loginView.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertEquals("uuid=tester-7", GardeniaLogin.getAuthData());
		assertTrue(ShadowGardeniaLogin.calls.contains("loginSuccess, auth data: uuid=tester-7"));
	}

	@Test
	public void loginCompletedSetsTheIds() {
		Gardenia_Game_Activity activity = launch();
		// bridgeAuthSuccess is expected to copy serverId, identityId and userId onto the activity
		// as strings, so serverId 3 becomes "3".
		GardeniaLogin.bridgeAuthSuccess("{\"code\": 0, \"serverId\": 3, \"identityId\": \"77\", \"userId\": \"u9\", \"userName\": \"a%20b\"}");
		idleFor(100);
		assertEquals("3", activity.serverId);
		assertEquals("77", activity.identityId);
		assertEquals("u9", activity.userId);

		// Unparseable text is logged after response: and leaves the earlier ids untouched.
		GardeniaLogin.bridgeAuthSuccess("not json");
		idleFor(100);
		assertTrue(logged("GardeniaLogin", "response:not json"));
		assertEquals("3", activity.serverId);
	}

	@Test
	public void loginErrorShowsTheWaitView() {
		launch();
		// A login error, here code 5, is expected to show the native wait view for 3 seconds.
		GardeniaLogin.loginError(5);
		idleFor(100);
		assertTrue(ShadowGardeniaLogin.calls.contains("showWaitView 3"));
	}

	/**
	 * The order the pay and notify tests rely on: server list, auth for server 3 and identity 77,
	 * then role data for r1 in zone S3.
	 */
	private static void enterGame() {
		GardeniaLogin.getSrvListSuccess(SRV_LIST);
		GardeniaLogin.bridgeAuthSuccess("{\"serverId\": 3, \"identityId\": \"77\", \"userId\": \"u9\"}");
		idleFor(100);
		GardeniaLogin.submitExtendData("{\"roleId\": \"r1\", \"roleName\": \"Hero\", \"roleLevel\": \"12\", \"zoneName\": \"S3\", \"vipLevel\": \"2\"}");
		idleFor(100);
	}

	@Test
	public void enterGameNotifiesTheChannel() {
		launch();
		enterGame();
		// Role data reaches the channel as a zone notice and as loginGameRole extend data carrying
		// zoneId 3.
		assertTrue(logged("UCGameSDK", "notifyZone zone=S3 roleId=r1 roleName=Hero"));
		assertTrue(logged("UCGameSDK", "submitExtendData loginGameRole"));
		assertTrue(logged("UCGameSDK", "\"zoneId\":\"3\""));
	}

	/**
	 * Starts the order server once, triggers onPay, then polls up to 100 times (50 ms real sleep
	 * plus 10 ms of idling, about five seconds in all) until the awaited log appears. The sleep
	 * lets the order thread progress, and the idling delivers callbacks posted to the main looper.
	 */
	private static void pay(IEventsHandler.EventArgs args, String awaitTag, String awaitText) throws Exception {
		if (sOrderServer == null) {
			// Listening on the configured CreateOrderUrl's port is what lets CreateOrderUtils
			// reach this server.
			sOrderServer = OrderServer.start(new URL(Config.instance().getString("CreateOrderUrl", "")).getPort());
		}
		MofangAPI.getPayHandler().onPay(args);
		for (int i = 0; i < 100 && !logged(awaitTag, awaitText); i++) {
			Thread.sleep(50);
			idleFor(10);
		}
		assertTrue(awaitText, logged(awaitTag, awaitText));
	}

	@Test
	public void payCreatesTheOrderAndCallsTheChannelPay() throws Exception {
		launch();
		enterGame();
		// Waits for the channel's unpaid answer, which is logged under the UCSDK tag.
		pay(args("amount", "6", "playerName", "Hero"), "UCSDK", "pay cancle");
		// Takes the info that onPay logged and strips its fixed prefix.
		String info = ShadowLog.getLogsForTag("UCGameSDK").stream().filter(log -> log.msg.startsWith("onPay info = "))
				.findFirst().get().msg.substring("onPay info = ".length());
		Config config = Config.instance();
		// Twelve pipe-joined fields in order: role id, identity id, Base64 player name, Base64
		// services URL, both QD codes, a fixed string, server id, amount, android plus the OS
		// release, group name, and the MD5 of identity id, amount and a fixed string.
		String[] expected = { "r1", "77", AndroidUrlBase64.encode("Hero"), AndroidUrlBase64.encode(SERVICES_URL),
				String.valueOf(config.QD_Code1), String.valueOf(config.QD_Code2), "lieyanzhetian", "3", "6",
				"android" + Build.VERSION.RELEASE, config.getString("GroupName", ""), MD5.digest("77" + "6" + "pLpMesBa7TE4pHH2s") };
		assertEquals(String.join("|", expected), info);
		assertTrue(logged("UCGameSDK", "params  :amount=6&serverId=3"));
		// The channel pay is expected to receive custom info of digits then |com.gardenia.shell,
		// role r1 and the amount as 6.0.
		assertTrue(ShadowLog.getLogsForTag("UCGameSDK").stream()
				.anyMatch(log -> log.msg.matches("pay customInfo=\\d+\\|com\\.gardenia\\.shell roleId=r1 .* amount=6\\.0: unpaid")));
	}

	@Test
	public void payOnAClosedChannelOnlyToasts() throws Exception {
		launch();
		enterGame();
		// A TELECOM flag, or a flag named by the QD_Key config value, is expected to only toast
		// that top-up is closed, so no order info is logged.
		MofangAPI.getPayHandler().onPay(args("amount", "6", "playerName", "Hero", "TELECOM", "1"));
		assertEquals("当前充值尚未开放", ShadowToast.getTextOfLatestToast());
		// Reset so the second check cannot pass on the first toast.
		ShadowToast.reset();
		MofangAPI.getPayHandler().onPay(args("amount", "6", "playerName", "Hero", Config.instance().getString("QD_Key", ""), "1"));
		assertEquals("当前充值尚未开放", ShadowToast.getTextOfLatestToast());
		assertFalse(logged("UCGameSDK", "onPay info"));
	}

	@Test
	public void refusedOrderLogsItsCode() throws Exception {
		launch();
		enterGame();
		// Amount 0 is expected to make the order server answer code 1, which is logged and stops
		// the flow before the channel pay.
		pay(args("amount", "0", "playerName", "Hero"), "UCGameSDK", "Pay   erroCode: 1");
		assertFalse(logged("UCGameSDK", "pay customInfo"));
	}

	@Test
	public void userCenterLogsInWhenNotSignedIn() {
		// Only created, so the channel login that launch would wait for has not run.
		Robolectric.buildActivity(Gardenia_Game_Activity.class).create();
		GardeniaLogin.showUserCenter();
		idleFor(100);
		// Two login-result logs are expected after the first call; the second call is expected to
		// add none.
		assertEquals(2, logCount("UCSDK", "UCGameSdk登录接口返回数据"));

		GardeniaLogin.showUserCenter();
		idleFor(100);
		assertEquals(2, logCount("UCSDK", "UCGameSdk登录接口返回数据"));
	}

	@Test
	public void logoutSignsOutAndLogsInAgain() throws Exception {
		launch();
		String sid = sid();
		// Logout is expected to sign out and log in again at once, which gives a new sid, while
		// the native sdkLogout is held back.
		GardeniaLogin.logout();
		idleFor(100);
		assertNotEquals(sid, sid());
		assertEquals("sid=" + sid(), GardeniaLogin.getAuthData());
		assertFalse(ShadowGardeniaLogin.calls.contains("sdkLogout false"));

		// The native sdkLogout(false) is expected only after about 1.3 seconds of real time, so
		// the test sleeps before idling.
		Thread.sleep(1300);
		idleFor(100);
		assertTrue(ShadowGardeniaLogin.calls.contains("sdkLogout false"));
	}

	@Test
	public void backKeyExitsThroughTheChannel() {
		Gardenia_Game_Activity activity = launch();
		// Back is expected to go through the channel's exit, whose confirmation finishes the
		// activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleFor(100);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eventsAreLogged() {
		launch();
		// Each eventName is expected to log its own line under the game123 tag; levelUp and
		// createRole also include their extra values.
		MofangAPI.getEventsHandler().onEvent(args("eventName", "levelUp", "level", "12"));
		MofangAPI.getEventsHandler().onEvent(args("eventName", "createRole", "roleName", "Hero"));
		MofangAPI.getEventsHandler().onEvent(args("eventName", "install"));
		assertTrue(logged("game123", "player level Up, level 12"));
		assertTrue(logged("game123", "AF player create role   Hero"));
		assertTrue(logged("game123", "AF player install sucess"));
	}

	@Test
	public void serverPartitionsLogInOrToast() {
		launch();
		String sid = sid();
		// A successful partition result is expected to trigger a new login; a failure only toasts.
		MofangAPI.getSrvPartitionHandler().onObtainSucceeded("{}");
		idleFor(100);
		assertNotEquals(sid, sid());

		MofangAPI.getSrvPartitionHandler().onObtainFailed();
		assertEquals("获取服务器列表失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void waitingOverlayIsAddedOnceThenRemoved() {
		Gardenia_Game_Activity activity = launch();
		// The frame that receives the overlay is the first child of the content view.
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		int children = frame.getChildCount();
		activity.showWaiting();
		// A second showWaiting is expected to add nothing while an overlay is already shown.
		activity.showWaiting();
		assertEquals(children + 1, frame.getChildCount());

		activity.hideWaiting();
		assertEquals(children, frame.getChildCount());
	}

	@Test
	public void networkType() {
		// The expected getCurNetWork codes: 1 for no network, 2 for Wi-Fi, 3 for mobile.
		setNetwork(null);
		assertEquals(1, GardeniaLogin.getCurNetWork());
		setNetwork(network(ConnectivityManager.TYPE_WIFI));
		assertEquals(2, GardeniaLogin.getCurNetWork());
		setNetwork(network(ConnectivityManager.TYPE_MOBILE));
		assertEquals(3, GardeniaLogin.getCurNetWork());
	}

	@Test
	public void nativeBridgesReachTheNativeSide() {
		launch();
		// Cleared after launch so that only the five calls below appear, in the order they were
		// made.
		ShadowGardeniaLogin.calls.clear();
		GardeniaLogin.showWaitView(5);
		GardeniaLogin.hideWaitView();
		GardeniaLogin.cancelUpdate();
		GardeniaLogin.disConnectGameServer();
		GardeniaLogin.onPayState(1, 2);
		idleFor(100);
		assertEquals("[showWaitView 5, hideWaitView, cancelUpdate, disConnectGameServer, onPayState 1 2]", ShadowGardeniaLogin.calls.toString());
		// getSelectServer is expected to pass on the 7 that ShadowGardeniaLogin returns.
		assertEquals(7, GardeniaLogin.getSelectServer());
	}
}
