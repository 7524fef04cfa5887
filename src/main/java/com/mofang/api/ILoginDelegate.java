/*
 * Login entry taking form-style parameters, plus a per-server setting lookup by id and key.
 */
package com.mofang.api;

import java.util.List;

import org.apache.http.NameValuePair;

public interface ILoginDelegate {
	void login(List<NameValuePair> params);

	String getSelectServerParam(int serverId, String key);
}
