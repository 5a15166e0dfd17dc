package com.velvitix.util.json;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * JSON helpers on Gson. Keys are read from the top-level object of a reply; a missing key or a JSON
 * null gives null.
 */
public class FTJsonUtil {

	private static final Gson gson = new Gson();

	/** Value under the top-level key, or null. */
	private static JsonElement get(String json, String key) {
		JsonElement root = JsonParser.parseString(json);
		if (!root.isJsonObject()) {
			return null;
		}
		JsonElement element = root.getAsJsonObject().get(key);
		return element == null || element.isJsonNull() ? null : element;
	}

	/** The value under key converted to type (a list, an object or a number). */
	public static <T> T jsonToList(String json, String key, Type type) {
		JsonElement element = get(json, key);
		return element == null ? null : gson.<T>fromJson(element, type);
	}

	public static <T> T jsonToObject(String json, String key, Class<T> clazz) {
		JsonElement element = get(json, key);
		return element == null ? null : gson.fromJson(element, clazz);
	}

	public static <T> T jsonToObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/** The top-level value under key as text (a file url or group name of an upload reply). */
	public static String jsonToObjectFile(String json, String key) {
		JsonElement element = get(json, key);
		if (element == null) {
			return null;
		}
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	public static Map<String, String> jsonToMap(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static String listToJson(List<?> list) {
		return gson.toJson(list);
	}

	/** True when text is a JSON object or array. */
	public static boolean checkJsonValid(String json) {
		try {
			JsonElement root = JsonParser.parseString(json);
			return root.isJsonObject() || root.isJsonArray();
		} catch (Exception e) {
			return false;
		}
	}
}
