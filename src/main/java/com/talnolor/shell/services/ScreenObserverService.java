/*
 * The constructor accepts the activity and does nothing with it.
 */
package com.talnolor.shell.services;

import com.talnolor.shell.BaseActivity;

public class ScreenObserverService {
	public ScreenObserverService(BaseActivity activity) {
	}
}
