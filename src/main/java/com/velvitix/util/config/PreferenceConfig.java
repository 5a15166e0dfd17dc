package com.velvitix.util.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以SharedPreferences保存的配置，loadConfig之后可用
 */
public class PreferenceConfig implements IConfig {
	private static final String NAME = "config";
	private static PreferenceConfig preferenceConfig;
	private Context context;
	private SharedPreferences preferences;

	private PreferenceConfig(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized IConfig getPreferenceConfig(Context context) {
		if (preferenceConfig == null) {
			preferenceConfig = new PreferenceConfig(context);
		}
		return preferenceConfig;
	}

	@Override
	public void loadConfig() {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	@Override
	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	@Override
	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	@Override
	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	@Override
	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	@Override
	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	@Override
	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}
}
