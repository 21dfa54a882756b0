package com.bytedance.read.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Local storage: named SharedPreferences, and an object cache on disk where each entry expires a
 * given number of seconds after it is written (a negative number keeps it for good). Entries are
 * grouped by owner, such as a book id; without one they belong to owner "0".
 */
public class LocalCache {

    private static final String DEFAULT_OWNER = "0";

    private static Context appContext;

    private LocalCache() {
    }

    /**
     * Called once at start-up with the application context.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return getPreferences(context, name);
    }

    public static SharedPreferences getCachePreferences(Context context, String name) {
        return getPreferences(context, name);
    }

    public static void put(String key, Serializable value, int expireSeconds) {
        put(DEFAULT_OWNER, key, value, expireSeconds);
    }

    public static void saveObject(String key, Serializable value, int expireSeconds) {
        put(DEFAULT_OWNER, key, value, expireSeconds);
    }

    public static void putObject(String owner, String key, Serializable value, int expireSeconds) {
        put(owner, key, value, expireSeconds);
    }

    public static void saveChapter(String bookId, String chapterId, String content, int expireSeconds) {
        put(bookId, chapterId, content, expireSeconds);
    }

    public static synchronized void put(String owner, String key, Serializable value, int expireSeconds) {
        File file = fileOf(owner, key);
        file.getParentFile().mkdirs();
        long expireAt = expireSeconds < 0 ? Long.MAX_VALUE
                : System.currentTimeMillis() + expireSeconds * 1000L;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeLong(expireAt);
            out.writeObject(value);
        } catch (Exception e) {
            // A value that cannot be written is not cached.
            file.delete();
        }
    }

    public static Object get(String key) {
        return get(DEFAULT_OWNER, key);
    }

    public static Object getObject(String owner, String key) {
        return get(owner, key);
    }

    public static String getChapter(String bookId, String chapterId) {
        return (String) get(bookId, chapterId);
    }

    /**
     * The stored value, or null when there is none or it has expired.
     */
    public static synchronized Object get(String owner, String key) {
        File file = fileOf(owner, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            if (System.currentTimeMillis() < in.readLong()) {
                return in.readObject();
            }
        } catch (Exception e) {
            // An unreadable entry counts as missing and is dropped below.
        }
        file.delete();
        return null;
    }

    public static synchronized void remove(String key) {
        fileOf(DEFAULT_OWNER, key).delete();
    }

    private static File fileOf(String owner, String key) {
        File dir = new File(appContext.getFilesDir(), "local_cache");
        return new File(new File(dir, encode(owner)), encode(key));
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
