/*
 * Wraps one shared Gson instance that turns JSON text into objects of a given class and turns
 * objects back into JSON.
 */
package com.bramero.app.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {
	private static Gson gson = new Gson();

	/**
	 * Returns null for a body that is not JSON of that shape.
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
