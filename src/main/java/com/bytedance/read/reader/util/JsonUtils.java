/*
 * Wraps one shared Gson instance and a few org.json helpers. toJson and fromJson throw on bad
 * input, while safeFromJson, parseMap and parseJsonObject turn failures into null. copyJson and
 * mergeJson copy top-level key/value pairs between JSONObjects.
 */
package com.bytedance.read.reader.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Json utils that based on gson
 */
public class JsonUtils {

    private static final Gson gson = createGson();

    private static Gson createGson() {
        // HTML escaping is off, so characters such as <, >, & and = are written as-is rather than
        // as unicode escapes.
        return new GsonBuilder().disableHtmlEscaping().create();
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * parse map object from json
     */
    @Nullable
    public static <K, V> Map<K, V> parseMap(String json, TypeToken<Map<K, V>> typeToken) {
        try {
            // Any parse or type failure, including malformed JSON, returns null instead of
            // throwing.
            return gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static <T> T safeFromJson(String json, Type type) {
        try {
            return fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 安全地将json解析为JSONObject
     */
    @Nullable
    public static JSONObject parseJsonObject(String json) {
        // Null or empty input returns null without building a JSONObject; malformed text prints a
        // stack trace and also returns null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 将json的所有key/value复制到新的json中
     */
    @NonNull
    public static JSONObject copyJson(JSONObject json) {
        final JSONObject result = new JSONObject();

        // Null or empty input still yields a new empty object, never null.
        if (json == null || json.length() == 0) {
            return result;
        }

        try {
            final Iterator<String> keyIt = json.keys();
            while (keyIt.hasNext()) {
                final String key = keyIt.next();
                // Values are carried over by reference, so nested JSONObject or JSONArray values
                // are shared between the source and the copy.
                result.putOpt(key, json.opt(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 安全地将from的所有key/value复制到to中
     */
    @NonNull
    public static void mergeJson(JSONObject to, JSONObject from) {
        if (to == null || from == null || from.length() == 0) {
            return;
        }

        try {
            final Iterator<String> keyIt = from.keys();
            while (keyIt.hasNext()) {
                final String key = keyIt.next();
                // Keys already in to are overwritten by from's values; if an exception stops the
                // loop, the keys copied so far remain.
                to.putOpt(key, from.opt(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
