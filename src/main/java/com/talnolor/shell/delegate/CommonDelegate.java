/*
 * Serves the game's requests for toasts and the wait overlay. Toasts are posted to the UI thread
 * of GardeniaHelper's activity, so they may be called from any thread, while wait-view calls pass
 * straight to GardeniaLogin.
 */
package com.talnolor.shell.delegate;

import android.widget.Toast;

import com.mofang.api.ICommonDelegate;
import com.talnolor.shell.BaseActivity;
import com.talnolor.shell.GardeniaHelper;
import com.talnolor.shell.GardeniaLogin;

public class CommonDelegate implements ICommonDelegate {
	@Override
	public void showToast(final String text, final int duration) {
		// Needs GardeniaHelper.init to have run; a null activity throws here.
		final BaseActivity activity = GardeniaHelper.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, duration).show();
			}
		});
	}

	@Override
	public void showWaitView(int waitTimeSec) {
		GardeniaLogin.showWaitView(waitTimeSec);
	}

	@Override
	public void hideWaitView() {
		GardeniaLogin.hideWaitView();
	}
}
