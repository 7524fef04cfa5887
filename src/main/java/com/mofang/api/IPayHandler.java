/*
 * Receives a pay request whose details travel as EventArgs key-value strings.
 */
package com.mofang.api;

public interface IPayHandler {
	void onPay(EventArgs eventArgs);
}
