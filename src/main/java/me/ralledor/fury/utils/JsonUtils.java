/*
 * Parses JSON into the given class with one shared Gson instance, logging each parse failure and
 * giving null instead of throwing.
 */
package me.ralledor.fury.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 解析，解析失败返回 null。
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Only JsonParseException is caught; Gson itself gives null for a null or empty
            // string.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtils.e("fromJson fail ===>" + e.getMessage());
            return null;
        }
    }
}
