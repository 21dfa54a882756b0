// Stand-in for the bridge SDK's JsonUtils: objects to JSON text through Gson.
package com.bytedance.hybrid.bridge;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return o instanceof org.json.JSONObject || o instanceof org.json.JSONArray ? o.toString() : GSON.toJson(o);
    }
}
