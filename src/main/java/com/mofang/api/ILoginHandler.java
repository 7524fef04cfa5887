/*
 * Login lifecycle callbacks; a login error carries a numeric code in LoginErrorEventArgs alongside
 * its event data.
 */
package com.mofang.api;

public interface ILoginHandler {
	void onLogin(EventArgs eventArgs);

	void onLoginCompleted(EventArgs eventArgs);

	void onLoginError(EventArgs eventArgs);

	void onEnterGame(String extendData);

	class LoginErrorEventArgs extends EventArgs {
		public int code;
	}
}
