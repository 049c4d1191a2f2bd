/*
 * Parses JSON text into objects through one shared Gson. The Type overload handles generic types
 * such as lists, which a Class cannot express.
 */
package com.privavo.tsf.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GSONUtils {
    private static final Gson GSON = new Gson();

    public static <T> T parseJson(Class<T> clazz, String json) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T parseJson(Type type, String json) {
        return GSON.fromJson(json, type);
    }
}
