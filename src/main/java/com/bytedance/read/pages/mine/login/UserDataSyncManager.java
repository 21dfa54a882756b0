/*
 * Holds the process-wide sync state used around login. It keeps a snapshot of local reading
 * records taken before login and issues the calls that refresh the bookshelf, label preferences
 * and remote progress. Callers take the snapshot with loadLocalRecords first. After login they
 * call saveMergedRecords, which merges the snapshot by key with the records now in the repository
 * and writes the result back. A handler message, scheduled 20 s after a successful progress sync,
 * triggers one more progress fetch.
 */
package com.bytedance.read.pages.mine.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.base.utils.ThreadUtils;
import com.bytedance.read.local.db.entity.ReadRecord;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.pages.record.RecordRepository;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.user.AccountManager;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserDataSyncManager {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile UserDataSyncManager instance;

    private final Handler handler;
    /**
     * Written on a background thread by loadLocalRecords and read on an io thread by
     * saveMergedRecords.
     */
    private List<ReadRecord> cachedRecords;

    private UserDataSyncManager() {
        // Bound to the looper of the thread that first calls getInstance(). Message 100 is the
        // delayed re-fetch posted by requestRemoteProgress; other messages are consumed and
        // ignored.
        handler = new Handler(Looper.myLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 100) {
                    cancelProgress();
                }
                return true;
            }
        });
        cachedRecords = new ArrayList<>();
    }

    public static UserDataSyncManager getInstance() {
        if (instance == null) {
            synchronized (UserDataSyncManager.class) {
                if (instance == null) {
                    instance = new UserDataSyncManager();
                }
            }
        }
        return instance;
    }

    public void syncUserData(final OnSyncListener listener) {
        // Both requests run together on the io scheduler. The listener is called once on the main
        // thread: 8 when both complete, 9 as soon as either fails.
        Completable.mergeArray(
                BookshelfManager.getInstance().fetchBookshelf(AccountManager.getInstance().getUserId()).ignoreElement(),
                AccountManager.getInstance().updateUserPreference(AccountManager.getInstance().getLabelIds()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        Logger.debug("用户数据同步成功");

                        listener.onProgress(8);// 标签相关请求，完成了
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.info("用户数据同步失败，失败信息：%1s", throwable.getMessage());
                        listener.onProgress(9);
                    }
                });
    }


    public void loadLocalRecords() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<ReadRecord> records = RecordRepository.getInstance().getRecords();
                if (null == records) {
                    records = new ArrayList<>();
                }
                // Clearing first means each call replaces the snapshot instead of appending to it;
                // a null result leaves it empty.
                cachedRecords.clear();
                cachedRecords.addAll(records);
            }
        });
    }

    // 20s
    public void requestRemoteProgress() {
        BookProgressManager.getInstance().syncWithServer().
                observeOn(Schedulers.trampoline())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Schedules the follow-up fetch 20000 ms later on the handler's looper;
                        // trampoline keeps this callback on the thread that completed the sync.
                        handler.sendMessageDelayed(handler.obtainMessage(100), 20000L);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure, progresses are fetched at once instead of after the delay.
                        cancelProgress();
                        Logger.debug("请求同步远端的阅读进度失败，失败信息：%1s", throwable.getMessage());
                    }
                });
    }

    public void cancelProgress() {
        BookProgressManager.getInstance().fetchRemoteProgresses();
    }

    public void saveMergedRecords() {
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // Read at call time, so it holds whatever the repository contains then, after the
                // reloads done on login.
                List<ReadRecord> remoteRecords = RecordRepository.getInstance().getRecords();

                if (null == remoteRecords) {
                    remoteRecords = new ArrayList<>();
                }

                List<ReadRecord> mergedRecords = mergeRecords(cachedRecords, remoteRecords);
                // The merged list is handed to insertRecords on an io thread.
                RecordRepository.getInstance().insertRecords(mergedRecords);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Remote records go in first and local ones replace them per key, keeping the higher version.
     * Example: remote {A v3, B v1} and local {A v2, C v1} give A (the local object, set to v3), B
     * v1 and C v1. Local records are changed in place. With duplicate keys the last one in each
     * list wins, and the result follows HashMap order, not input order.
     */
    private List<ReadRecord> mergeRecords(List<ReadRecord> localList, List<ReadRecord> remoteList) {
        if (null == localList) {
            localList = new ArrayList<>();
        }

        if (null == remoteList) {
            remoteList = new ArrayList<>();
        }

        // 远端阅读记录集合转成map
        Map<String, ReadRecord> tempMap = new HashMap<>();
        for (ReadRecord remoteRecord : remoteList) {
            tempMap.put(remoteRecord.getKey(), remoteRecord);
        }

        // 比较本地阅读记录是否在远端集合中有相同的记录，存在的话需要更新版本号
        for (ReadRecord localRecord : localList) {
            if (tempMap.containsKey(localRecord.getKey())) {
                int maxVersion = Math.max(localRecord.getVersion(),
                        tempMap.get(localRecord.getKey()).getVersion());
                localRecord.setVersion(maxVersion);

            }
            tempMap.put(localRecord.getKey(), localRecord);
        }

        // 合并完成
        List<ReadRecord> res = new ArrayList<>();
        Set<Map.Entry<String, ReadRecord>> entries = tempMap.entrySet();
        for (Map.Entry<String, ReadRecord> entry : entries) {
            res.add(entry.getValue());
        }
        return res;
    }

    /**
     * Receives the result codes from syncUserData: 8 for success, 9 for failure.
     */
    public interface OnSyncListener {
        void onProgress(int progress);
    }
}
