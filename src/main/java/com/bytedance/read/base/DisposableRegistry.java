/*
 * Static registry that keeps Disposables by name. A 5-second interval, started when the class is
 * first loaded, walks the map and removes every entry whose isDisposed is true. get, put and
 * remove do nothing, and return null where they return a value, when the name is null or empty.
 */
package com.bytedance.read.base;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 按名称管理Disposable，每5秒清理一次已dispose的项
 */

public class DisposableRegistry {

    /**
     * A ConcurrentHashMap lets the interval's sweep iterate and remove entries while other threads
     * call put and remove. It also rejects null values, which put already filters out.
     */
    private static final Map<String, Disposable> disposables = new ConcurrentHashMap<>();

    static {
        // The subscription's Disposable is not kept, so the sweep keeps running for as long as the
        // process lives.
        Observable.interval(5, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        removeDisposed(aLong);
                    }

                    public void removeDisposed(Long aLong) {
                        if (disposables.isEmpty()) {
                            return;
                        }

                        for (Iterator<Map.Entry<String, Disposable>> iterator = disposables.entrySet().iterator();iterator.hasNext();) {
                            if (iterator.next().getValue().isDisposed()) {
                                iterator.remove();
                            }
                        }
                    }
                });
    }

    @Nullable
    public static Disposable get(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return disposables.get(name);
    }

    public static void put(String name, Disposable disposable) {
        if (TextUtils.isEmpty(name) || disposable == null) {
            return;
        }

        // An earlier Disposable under the same name is replaced without being disposed here.
        disposables.put(name, disposable);
    }

    @Nullable
    public static Disposable remove(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        return disposables.remove(name);
    }


}
