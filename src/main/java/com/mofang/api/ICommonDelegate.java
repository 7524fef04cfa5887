/*
 * Shell services the game can call: toasts and a timed wait overlay.
 */
package com.mofang.api;

public interface ICommonDelegate {
	void showToast(String text, int duration);

	void showWaitView(int waitTimeSec);

	void hideWaitView();
}
