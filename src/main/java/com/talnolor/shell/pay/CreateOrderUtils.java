/*
 * Posts order info to an order server on a new thread and reports through OrderCallback on that
 * same thread, not the caller's. The body is one form field, info, URL-encoded as UTF-8. The reply
 * must be JSON in which code 0 means success and carries orderId and params strings.
 */
package com.talnolor.shell.pay;

import com.talnolor.shell.utils.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderUtils {
	public interface OrderCallback {
		void onSuccess(String orderId, String params);

		void onFailed(int erroCode);
	}

	// Sends the info to the order server, off the UI thread
	public static void createOrder(final String url, final String info, final OrderCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				// Stays -1 when the connection, an error status, reading the body or JSON parsing
				// fails before code is read; onFailed then gets -1.
				int code = -1;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(("info=" + URLEncoder.encode(info, "UTF-8")).getBytes("UTF-8"));
					out.close();
					// The \A delimiter makes next() return the whole response body as one token.
					result = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
					code = result.getInt("code");
				} catch (IOException e) {
					Log.e("CreateOrderUtils", "createOrder: " + e);
				} catch (JSONException e) {
					Log.e("CreateOrderUtils", "createOrder: " + e);
				}
				// code can only be 0 after the reply was parsed, so result is non-null in this
				// branch.
				if (code == 0) {
					callback.onSuccess(result.optString("orderId"), result.optString("params"));
				} else {
					callback.onFailed(code);
				}
			}
		}).start();
	}
}
