package com.bytedance.read.base;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.reactivex.c.g;
import io.reactivex.disposables.b;
import io.reactivex.q;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 按名称管理Disposable，每5秒清理一次已dispose的项
 */

public class DisposableRegistry {

    private static final Map<String, b> disposables = new ConcurrentHashMap<>();

    static {
        // The static initializer starts a 5-second interval that runs for the life of the process.
        // The tick value is unused.
        q.a(5, TimeUnit.SECONDS).c(new g<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        removeDisposed(aLong);
                    }

                    public void removeDisposed(Long aLong) {
                        if (disposables.isEmpty()) {
                            return;
                        }

                        // A ConcurrentHashMap iterator tolerates concurrent puts and removals, so
                        // pruning needs no lock.
                        for (Iterator<Map.Entry<String, b>> iterator = disposables.entrySet().iterator();iterator.hasNext();) {
                            if (iterator.next().getValue().isDisposed()) {
                                iterator.remove();
                            }
                        }
                    }
                });
    }

    @Nullable
    public static b get(String name) {
        // Empty or null names are rejected by get, put and remove.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return disposables.get(name);
    }

    public static void put(String name, b disposable) {
        if (TextUtils.isEmpty(name) || disposable == null) {
            return;
        }

        // An existing entry under the same name is replaced without being disposed.
        disposables.put(name, disposable);
    }

    @Nullable
    public static b remove(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        return disposables.remove(name);
    }


}
