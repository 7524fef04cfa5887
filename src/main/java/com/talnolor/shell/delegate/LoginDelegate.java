/*
 * Serves the game's login requests. login hands its parameters to GardeniaLogin with false, where
 * the tester view passes true. getSelectServerParam reads one server's field from the most
 * recently stored server-list JSON, for example servicesUrl of server 3.
 */
package com.talnolor.shell.delegate;

import com.mofang.api.ILoginDelegate;
import com.talnolor.shell.GardeniaLogin;
import com.talnolor.shell.utils.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDelegate implements ILoginDelegate {
	// The server list that the c++ layer sent
	private String mSrvListJson = "{}";

	public void setSrvListJson(String json) {
		mSrvListJson = json;
	}

	@Override
	public void login(List<NameValuePair> params) {
		GardeniaLogin.LoginSuccess(params, false);
	}

	@Override
	public String getSelectServerParam(int serverId, String key) {
		try {
			// A missing srvList or an entry without serverId throws, and the lookup falls back to
			// an empty string; the initial "{}" always does this.
			JSONArray srvList = new JSONObject(mSrvListJson).getJSONArray("srvList");
			for (int i = 0; i < srvList.length(); ++i) {
				JSONObject srv = srvList.getJSONObject(i);
				if (srv.getInt("serverId") == serverId) {
					// optString gives an empty string for a missing key, so callers cannot tell a
					// missing server from a missing field.
					return srv.optString(key);
				}
			}
		} catch (JSONException e) {
			Log.e("LoginDelegate", "srvList: " + e);
		}
		return "";
	}
}
