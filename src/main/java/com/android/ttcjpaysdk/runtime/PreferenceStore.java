package com.android.ttcjpaysdk.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;

/**
 * Static helpers over the default shared preferences. The overloads without a context use
 * PayManager's context and return the default, or do nothing, when it is unavailable.
 */
public class PreferenceStore {
    public static int getInt(String key, int defaultValue) {
        if (com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance() == null
                || com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getContext() == null) {
            return defaultValue;
        }
        return getInt(key, defaultValue, com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getContext());
    }

    public static int getInt(String key, int defaultValue, Context context) {
        if (context == null) {
            return defaultValue;
        }

        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void putString3(String key, String value) {
        if (com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance() == null
                || com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getContext() == null) {
            return;
        }
        putString(key, value, com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getContext());
    }

    public static void putString(String key, String value, Context context) {
        if (context == null) {
            return;
        }
        // commit() writes synchronously before returning.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString3(String key) {
        if (com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance() == null
                || com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getContext() == null) {
            return null;
        }
        // Missing keys read as null.
        return getString(key, null, com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getContext());
    }

    public static String getString(String key, String defaultValue, Context context) {
        if (context == null) {
            return defaultValue;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static Map<String, String> getMap(String key) {
        if (com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance() == null
                || com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getContext() == null) {
            return null;
        }
        return getMap(key, com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getContext());
    }

    public static Map<String, String> getMap(String key, Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, String> entries = null;
        ObjectInputStream ois = null;
        ByteArrayInputStream bais = null;
        try {
            // "NO" marks a missing key, so a stored value of exactly "NO" also reads as absent and
            // yields null.
            String productBase64 = preferences.getString(key, "NO");

            if ("NO".equals(productBase64)) {
                return entries;
            }

            // The stored value is the Base64 form, without line breaks, of a Java-serialized
            // Map<String, String>.
            byte[] base64Bytes = Base64.decode(productBase64, Base64.NO_WRAP);
            bais = new ByteArrayInputStream(base64Bytes);
            ois = new ObjectInputStream(bais);
            entries = (Map<String, String>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }

                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return entries;
    }
}
