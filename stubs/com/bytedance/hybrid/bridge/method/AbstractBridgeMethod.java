// Stand-in for the bridge SDK's method base: process(context, params) gives the result of one JS
// call; the params come from the page's JSON as the class's P type.
package com.bytedance.hybrid.bridge.method;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Single;

public abstract class AbstractBridgeMethod<R, P> {
    /** JSON objects among the params (a JSONObject field) are kept as org.json objects. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(JSONObject.class,
            (JsonDeserializer<JSONObject>) (json, t, c) -> {
                try {
                    return new JSONObject(json.toString());
                } catch (org.json.JSONException e) {
                    throw new com.google.gson.JsonParseException(e);
                }
            }).create();

    protected abstract Single<R> process(BridgeContext context, P params);

    /** Parses the page's JSON into P and runs the method. */
    @SuppressWarnings("unchecked")
    public Single<R> call(BridgeContext context, String paramsJson) throws Exception {
        Type type = paramsType();
        P params;
        if (type == Void.class || paramsJson == null || paramsJson.isEmpty()) {
            params = null;
        } else if (type == JSONObject.class) {
            params = (P) new JSONObject(paramsJson);
        } else {
            params = GSON.fromJson(paramsJson, type);
        }
        return process(context, params);
    }

    private Type paramsType() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType
                    && AbstractBridgeMethod.class.isAssignableFrom((Class<?>) ((ParameterizedType) t).getRawType())) {
                return ((ParameterizedType) t).getActualTypeArguments()[1];
            }
        }
        return Object.class;
    }
}
