/*
 * Reuses one Gson instance, and any JsonParseException, including malformed syntax, becomes a null
 * result, so callers must check for null.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 解析助手。字符串解析失败时返回 null，而不是抛出异常。
 */
public class GsonHelper {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
