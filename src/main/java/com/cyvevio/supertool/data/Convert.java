/*
 * Static wrappers that send all JSON parsing and serialization through the single Gson instance in
 * GsonHolder, so every caller shares one configuration.
 */
package com.cyvevio.supertool.data;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {

	/**
	 * Returns the shared instance, built once by GsonHolder.
	 */
	private static Gson gson() {
		return GsonHolder.gson;
	}

	/**
	 * T is inferred at the call site, so a wrong target type shows up as a ClassCastException
	 * where the result is assigned, not here.
	 */
	public static <T> T fromJson(JsonReader reader, Type type) {
		return gson().<T> fromJson(reader, type);
	}

	public static <T> T fromJson(Reader reader, Class<T> classOfT) {
		return gson().<T> fromJson(reader, classOfT);
	}

	public static <T> T fromJson(Reader reader, Type type) {
		return gson().<T> fromJson(reader, type);
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return gson().<T> fromJson(json, classOfT);
	}

	public static <T> T fromJson(String json, Type type) {
		return gson().<T> fromJson(json, type);
	}

	public static String toJson(Object src) {
		return gson().toJson(src);
	}

	public static String toJson(Object src, Type typeOfSrc) {
		return gson().toJson(src, typeOfSrc);
	}
}
