package cn.jalvodor.http;

import com.google.gson.Gson;

import java.util.Collection;

/**
 * JSON helpers for request parameters.
 */
public class JSONHelper {

	public static boolean isArray(Class<?> c) {
		return c.isArray();
	}

	public static boolean isCollection(Class<?> c) {
		return Collection.class.isAssignableFrom(c);
	}

	public static String toJSON(Object obj) {
		return new Gson().toJson(obj);
	}
}
