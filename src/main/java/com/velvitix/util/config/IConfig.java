package com.velvitix.util.config;

/**
 * 配置读写
 */
public interface IConfig {

	void loadConfig();

	String getString(String key, String defValue);

	int getInt(String key, int defValue);

	boolean getBoolean(String key, boolean defValue);

	void setString(String key, String value);

	void setInt(String key, int value);

	void setBoolean(String key, boolean value);

	void remove(String key);
}
