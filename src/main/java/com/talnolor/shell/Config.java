/*
 * Lazily builds one shared Config that loads the config.properties asset as UTF-8 and parses
 * QD_Code1 and QD_Code2 as integers. The asset is opened through GameApplication's context, so
 * instance() must not run before the application's onCreate. A missing or unreadable file is only
 * logged; every lookup then returns its default, and both codes become 0.
 */
package com.talnolor.shell;

import com.talnolor.shell.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

// The channel's settings from assets/config.properties
public class Config {
	private static Config sInstance = null;
	private Properties mProperties = new Properties();

	public int QD_Code1;
	public int QD_Code2;

	public static synchronized Config instance() {
		if (sInstance == null) {
			sInstance = new Config();
		}
		return sInstance;
	}

	private Config() {
		try {
			InputStream in = GameApplication.getContext().getAssets().open("config.properties");
			mProperties.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			Log.e("Config", "config.properties: " + e);
		}
		// A value that is present but not an integer throws NumberFormatException out of the
		// constructor.
		QD_Code1 = Integer.parseInt(getString("QD_Code1", "0"));
		QD_Code2 = Integer.parseInt(getString("QD_Code2", "0"));
	}

	public String getString(String key, String defValue) {
		return mProperties.getProperty(key, defValue);
	}
}
