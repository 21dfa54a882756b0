package com.bytedance.read.msg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.app.AppLifecycleMonitor;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.msg.model.SyncData;
import com.bytedance.read.msg.model.SyncDataListModel;
import com.bytedance.read.msg.model.SyncDataReq;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Syncs the server's messages (/reading/msgapi/syncAll/v1/): news raise the unread count, a screen
 * ad goes to ScreenAdManager, and each kind received is announced by the local broadcast
 * "action_reading_msg_sync" with key_msg_type. A sync runs when the main page is created, when it
 * resumes and when the app comes to the foreground, at most once a minute.
 */
public class MessageCenter {

    public static final int MSG_TYPE_BADGE = 1;
    public static final int MSG_TYPE_SCREEN_AD = 2;

    static final long MIN_SYNC_INTERVAL_MS = 60 * 1000L;

    private static final String KEY_LAST_MSG_ID = "key.last.msg.id";
    private static final String KEY_UNREAD = "key.unread.count";

    private static final MessageCenter INSTANCE = new MessageCenter();

    private long lastSyncTime;
    private boolean syncing;

    MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    /** Syncs whenever the app comes to the foreground. */
    public void init() {
        AppLifecycleMonitor.getInstance().addListener(new AppLifecycleMonitor.AppLifecycleListener() {
            @Override
            public void onEnterForeground() {
                sync();
            }

            @Override
            public void onEnterBackground() {
            }
        });
    }

    public void onMainCreate() {
        sync();
    }

    public void onMainResume() {
        sync();
    }

    /** A screen ad shows only over pages opened from the main page. */
    public boolean canShowScreenAd() {
        return AppGlobals.isMainActivityCreated();
    }

    public int getUnreadCount() {
        return prefs().getInt(KEY_UNREAD, 0);
    }

    public void resetUnread() {
        prefs().edit().putInt(KEY_UNREAD, 0).apply();
    }

    /** Forgets every message, so the next sync fetches them all again. */
    public void clearMessages() {
        prefs().edit().remove(KEY_LAST_MSG_ID).remove(KEY_UNREAD).apply();
        ScreenAdManager.getInstance().clear();
        lastSyncTime = 0;
    }

    /** Asks the server for the messages newer than the newest one held. */
    public synchronized void sync() {
        long now = System.currentTimeMillis();
        if (syncing || now - lastSyncTime < MIN_SYNC_INTERVAL_MS) {
            return;
        }
        syncing = true;
        lastSyncTime = now;
        MsgApiFactory.getMsgApi().sync(new SyncDataReq(prefs().getLong(KEY_LAST_MSG_ID, 0)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<List<SyncDataListModel>>>() {
                    @Override
                    public void accept(HttpResponse<List<SyncDataListModel>> response) {
                        syncing = false;
                        if (response.isSuccess()) {
                            onSynced(response.data);
                        } else {
                            Logger.error("message sync failed, code = %s, message = %s", response.code, response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        syncing = false;
                        Logger.error("message sync failed: %s", throwable);
                    }
                });
    }

    /** Takes in the synced messages and announces each kind received. */
    void onSynced(List<SyncDataListModel> models) {
        if (models == null) {
            return;
        }
        SharedPreferences prefs = prefs();
        long lastMsgId = prefs.getLong(KEY_LAST_MSG_ID, 0);
        long newestMsgId = lastMsgId;
        int unread = prefs.getInt(KEY_UNREAD, 0);
        boolean news = false;
        boolean screenAd = false;
        for (SyncDataListModel model : models) {
            if (model == null || model.dataList == null) {
                continue;
            }
            for (SyncData data : model.dataList) {
                if (data == null || data.msgId <= lastMsgId) {
                    continue;
                }
                newestMsgId = Math.max(newestMsgId, data.msgId);
                if (model.msgType == MSG_TYPE_SCREEN_AD) {
                    ScreenAdManager.getInstance().updateScreenAdData(data);
                    screenAd = true;
                } else if (model.msgType == MSG_TYPE_BADGE) {
                    unread++;
                    news = true;
                }
            }
        }
        prefs.edit().putLong(KEY_LAST_MSG_ID, newestMsgId).putInt(KEY_UNREAD, unread).apply();
        if (news) {
            announce(MSG_TYPE_BADGE);
        }
        if (screenAd) {
            announce(MSG_TYPE_SCREEN_AD);
        }
    }

    private void announce(int msgType) {
        Intent intent = new Intent("action_reading_msg_sync");
        intent.putExtra("key_msg_type", msgType);
        AppGlobals.sendLocalBroadcast(intent);
    }

    private SharedPreferences prefs() {
        return LocalCache.getPreferences(AppGlobals.getApplication(), "msg_config");
    }
}
