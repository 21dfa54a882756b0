/*
 * Resolves typed configuration values by string key. register stores a value class and an
 * interface class per key. get passes the key and value class to b.a, and when that yields null it
 * falls back to reflection: it calls the single method of the registered interface on the object
 * that settings.c.a returns for it. A key must be registered before get, or both lookups find no
 * class. Reflected methods are cached per interface in a concurrent map.
 */
package com.bytedance.read.base.ssconfig;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.dataplatform.b;
import com.bytedance.read.base.AppLogger.Logger;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigStore {
    /**
     * All three maps are ConcurrentHashMaps, so a null key or value makes put or get throw
     * NullPointerException; a null key passed to get fails here.
     */
    private static final Map<String, Class> valueClasses = new ConcurrentHashMap<>();
    private static final Map<String, Class> interfaceClasses = new ConcurrentHashMap<>();
    /**
     * Only interfaces with exactly one declared method get an entry; for any other interface each
     * call repeats getDeclaredMethods and logs again.
     */
    private static final Map<Class, Method> cachedMethods = new ConcurrentHashMap<>();

    /**
     * A second call with the same key replaces both classes for that key.
     */
    public static void register(@NonNull String key, @NonNull Class valueClass, @NonNull Class<?> interfaceClass) {
        interfaceClasses.put(key, interfaceClass);
        valueClasses.put(key, valueClass);
    }



    public static @Nullable
    <T> T get(String key) {
        return get(key, true);
    }

    public static @Nullable
    <T> T get(String key, boolean useDefault) {
        // useLocal is fixed to false and no default value is given; an unregistered key passes a
        // null class.
        return (T) getWithDefault(key, valueClasses.get(key), null, false, useDefault);
    }

    public static @Nullable
    <T> T getWithDefault(String key, Class<T> clazz, T defaultValue, boolean useLocal, boolean useDefault) {
        T ret = b.a(key, clazz, defaultValue, useLocal, useDefault);
        // Only a null result triggers the interface fallback; any non-null value returned by b.a
        // is used as is.
        if (ret == null) {
            return getByInterface(interfaceClasses.get(key));
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    public static @Nullable
    <T> T getByInterface(Class clazz) {
        return invokeGetter(com.bytedance.news.common.settings.c.a(clazz), clazz);
    }


    private static @Nullable
    <T> T invokeGetter(Object obj, Class clazz) {
        // This returns null without reflection when no interface was registered for the key or no
        // object was supplied.
        if (obj == null || clazz == null) {
            return null;
        }
        try {
            Method method = cachedMethods.get(clazz);
            if (method == null) {
                Method[] methods = clazz.getDeclaredMethods();
                // A single declared method is required because nothing here tells which of several
                // methods to call.
                if (methods.length == 1) {
                    method = methods[0];
                    cachedMethods.put(clazz, method);
                } else {
                    Logger.d("无法调用settings接口的方法，class=%s，current_length = %s", clazz, methods.length);
                }
            }
            if (method != null) {
                // The method is called with no arguments; one that needs parameters throws
                // IllegalArgumentException, which is caught below and gives null.
                return (T) method.invoke(obj);
            }
        } catch (Exception e) {
            Logger.d("无法调用settings接口的方法，object = %s,interface = %s,error = %s", obj, clazz, e);
        }
        return null;
    }
}
