/*
 * Account, app-update and exit requests that the common handler registered with MofangAPI
 * receives.
 */
package com.mofang.api;

public interface ICommonHandler {
	void showExitDlg();

	void showUserCenter();

	void logout();

	boolean isCustomAppUpdate();

	void customAppUpdate(String url, String newVersion, boolean bForce);

	boolean isNeedPlatformInit();

	void onPlatformInit();

	void onExit(EventArgs eventArgs);
}
