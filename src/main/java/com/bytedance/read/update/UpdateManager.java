/*
 * Lazily created singleton that looks up UpdateService once through d.a and forwards check, exit
 * and listener-removal calls to it. When that lookup returned null, every call is skipped, and
 * only checkUpdate logs that it did so.
 */
package com.bytedance.read.update;

import com.bytedance.news.common.service.manager.d;
import com.bytedance.read.base.AppLogger.Logger;
import com.ss.android.update.OnUpdateStatusChangedListener;
import com.ss.android.update.UpdateService;

public class UpdateManager {

    private UpdateService updateService;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance, so
     * callers stop taking the lock once it is set.
     */
    private static volatile UpdateManager instance;


    private UpdateManager() {
        // Looked up once, and a null result here is never retried for the life of the singleton.
        updateService = d.a(UpdateService.class);
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检测升级
     */
    public void checkUpdate(int clickType, OnUpdateStatusChangedListener listener) {
        if (updateService != null) {
            Logger.info("Update checkUpdate begin");
            updateService.checkUpdate(clickType, listener);
        } else {
            Logger.info("Update updateService == null");
        }
    }

    public void exitUpdate() {
        if (updateService != null) {
            updateService.exitUpdate();
        }
    }

    public void removeStatusListener(OnUpdateStatusChangedListener listener) {
        // A null listener returns early before the service is reached.
        if (listener == null) {
            return;
        }
        if (updateService != null) {
            updateService.removeUpdateStatusListener(listener);
        }
    }
}
