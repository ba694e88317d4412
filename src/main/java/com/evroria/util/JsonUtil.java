package com.evroria.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson in one place; null instead of an exception for text that does not parse.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        try {
            // Also null for null or empty json, because Gson returns null for those.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        // Null fields are left out of the output, which is Gson's default.
        return GSON.toJson(obj);
    }
}
