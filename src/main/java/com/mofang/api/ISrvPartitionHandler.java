/*
 * Reports whether the server list was obtained, and passes the server data text on success.
 */
package com.mofang.api;

public interface ISrvPartitionHandler {
	void onObtainFailed();

	void onObtainSucceeded(String srvData);
}
