/*
 * Keeps per-book reading progress in a local DAO chosen by the current user id, fronted by a
 * bounded in-memory cache, and reconciles it with the server. A local update is always saved
 * first; it is uploaded only when the book or chapter changes or the book is finished.
 * syncUnsynced pushes records whose sync status is 0 and then pulls the remote list. When there is
 * nothing to push, it pulls at once. Pulled records are merged into the local ones, marked as
 * status 1 and saved, and then the synced rows beyond the first 100 are trimmed. reload must be
 * called after the user changes so that the DAO is swapped and the cache emptied.
 */
package com.bytedance.read.progress;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.app.SingleAppContext;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.base.utils.ThreadUtils;
import com.bytedance.read.local.db.BookProgressDao;
import com.bytedance.read.local.db.DBManager;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.progress.api.ProgressApiProvider;
import com.bytedance.read.progress.api.model.ProgressRecord;
import com.bytedance.read.progress.api.model.SyncRequest;
import com.bytedance.read.reader.api.model.ProgressUploadRequest;
import com.bytedance.read.reader.api.model.ProgressUploadRequest.ProgressUploadItem;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.NumberUtils;
import com.bytedance.read.util.RxUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookProgressManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static BookProgressManager instance;

    private BookProgressDao progressDao;

    /**
     * Keyed by bookId and filled only by saveProgresses. The map keeps insertion order, so
     * re-saving an existing book does not move it forward.
     */
    private final Map<String, ReadProgress> progressCache =
            Collections.synchronizedMap(new LinkedHashMap<String, ReadProgress>() {
                @Override
                protected boolean removeEldestEntry(final Map.Entry<String, ReadProgress> eldest) {
                    // removeEldestEntry runs after each insert, so the map holds at most 999
                    // entries. When a 1000th distinct book is added, the size reaches 1000 and the
                    // earliest-inserted book is dropped.
                    return size() >= 1000;
                }
            });

    private BookProgressManager() {
        reload();
    }

    public void reload() {
        // The DAO is bound to the user id read at this moment. Progress of the previous user stays
        // in its own store, and the cleared cache stops getProgress from returning it.
        progressDao = DBManager.getHistoryDaoOf(AccountManager.getInstance().getUserId());
        progressCache.clear();
    }

    public static BookProgressManager getInstance() {
        if (instance == null) {
            synchronized (BookProgressManager.class) {
                if (instance == null) {
                    instance = new BookProgressManager();
                }
            }
        }

        return instance;
    }

    public void addOrUpdateProgresses(List<ReadProgress> readProgresses) {
        Logger.info("BPM addOrUpdateProgress()");
        if (readProgresses == null) {
            return;
        }

        // The list is copied into an array on the calling thread. Structural changes to the
        // caller's list after this point do not change what the background task saves.
        final ReadProgress[] readProgresses1 = readProgresses.toArray(new ReadProgress[readProgresses.size()]);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                saveProgresses(readProgresses1);
                Logger.info("BPM progressDao.insertOrReplaceBookRecords()");
            }
        });
    }

    public void updateProgress(final ReadProgress progress) {
        if (progress == null) {
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                saveProgresses(progress);
                Logger.info("阅读器进度 更新进度：%1s", progress.toString());
                // An upload happens on the first update seen by this instance, on a change of book
                // or chapter, or when the rate reaches 1. For example, two updates of the same
                // book and chapter at 0.3 and then 0.5 are only saved locally; the second is not
                // uploaded.
                if (lastProgress == null
                        || !lastProgress.getBookId().equals(progress.getBookId())
                        || !lastProgress.getItemId().equals(progress.getItemId())
                        || progress.getProgressRate() >= 1f) {
                    // 书或章发生切换
                    List<ReadProgress> readProgresses = new ArrayList<>();
                    readProgresses.add(progress);
                    // refetch is false, so on success only this one record is merged with the
                    // server reply and re-saved, without pulling the full remote list.
                    uploadProgresses(readProgresses, false);
                    Logger.info("阅读器进度 换书或切章，updateProgresses()");
                }
                // lastProgress is assigned after every update, whether or not it was uploaded. It
                // is therefore the baseline for the next comparison.
                lastProgress = progress;
            }
        });
    }

    /**
     * Holds the previous progress passed to updateProgress. It is read and written only inside the
     * background runnable.
     */
    private ReadProgress lastProgress;

    private void saveProgresses(ReadProgress... readProgresses) {
        for (ReadProgress progress : readProgresses) {
            // The cache is written before the DAO insert. When the same bookId appears more than
            // once in one call, the last entry wins in the cache.
            progressCache.put(progress.getBookId(), progress);
        }
        progressDao.insert(readProgresses);
        // The broadcast is sent after the insert, so receivers that query the DAO see the new
        // rows.
        AppGlobals.sendLocalBroadcast(new Intent("action_progress_change"));
    }

    @Nullable
    public ReadProgress getProgress(final String bookId) {
        // Reads only the cache, never the DAO. After reload, or for a book evicted from the cache,
        // this returns null until that book is saved again.
        return progressCache.get(bookId);
    }

    public List<ReadProgress> queryProgressesById2(List<String> ids) {
        Logger.info("BPM queryProgressesById()");
        return this.progressDao.getByBookIds(ids);
    }

    public ReadProgress queryProgressById(String bookId) {
        List<String> bookIds = new ArrayList<>();
        bookIds.add(bookId);
        List<ReadProgress> progressList = this.progressDao.getByBookIds(bookIds);
        // An empty or null DAO result gives null. Otherwise the DAO's first match is returned.
        if (CollectionUtils.isEmpty(progressList)) {
            return null;
        } else {
            return progressList.get(0);
        }
    }

    public void syncUnsynced() {
        Logger.info("BPM updateProgresses()");

        Single.create(new SingleOnSubscribe<List<ReadProgress>>() {
            @Override
            public void subscribe(SingleEmitter<List<ReadProgress>> e) throws Exception {
                // Status 0 marks records that were saved locally but not confirmed by the server.
                // A null result is treated as an empty list, so the consumer below never sees
                // null.
                List<ReadProgress> unsyncedRecords = progressDao.getBySync(0);
                if (unsyncedRecords == null) {
                    unsyncedRecords = new ArrayList<>();
                }
                Logger.info("BPM 读取未同步进度成功");
                e.onSuccess(unsyncedRecords);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<ReadProgress>>() {
                    @Override
                    public void accept(List<ReadProgress> progresses) throws Exception {
                        if (progresses.isEmpty()) {
                            Logger.info("BPM 未同步数据为空");
                            fetchRemoteProgresses();
                        } else {
                            Logger.info("BPM 未同步数据不为空");
                            // refetch is true, so a successful upload is followed by
                            // fetchRemoteProgresses. Local changes therefore reach the server
                            // before the remote list is pulled and merged.
                            uploadProgresses(progresses, true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("数据库读取未同步进度失败，失败信息：%1s", throwable.getMessage());
                    }
                });
    }

    private void removeInvalid(List<ProgressRecord> records) {
        for (Iterator<ProgressRecord> iterator = records.iterator(); iterator.hasNext(); ) {
            ProgressRecord progressRecord = iterator.next();
            // Entries without a bookId are dropped because mergeSyncResult keys every record by
            // bookId.
            if (progressRecord == null || TextUtils.isEmpty(progressRecord.bookId)) {
                iterator.remove();
            }
        }
    }

    private void logRemoteProgresses(List<ProgressRecord> records) {
        for (ProgressRecord progressRecord : records) {
            Logger.debug("BookProgressManager",
                    "remote progress rsp:"
                            + progressRecord.bookName + ","
                            + progressRecord.progressRate + ","
                            + progressRecord.title + ","
                            + progressRecord.bookId + ","
                            + progressRecord.itemId);
        }
    }

    public void fetchRemoteProgresses() {
        Logger.info("BPM 从网络获取阅读进度");
        ProgressApiProvider.getProgressApi().requestProgresses()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<List<ProgressRecord>>>() {
                    @Override
                    public void accept(HttpResponse<List<ProgressRecord>> response) throws Exception {
                        Logger.info("BPM 从网络获取阅读进度成功");
                        RxUtils.checkResponse(response);

                        logRemoteProgresses(response.data);
                        removeInvalid(response.data);

                        List<ReadProgress> localRecords = progressDao.getAll();
                        if (localRecords == null) {
                            localRecords = new ArrayList<>();
                        }
                        // Every local row, not only the changed ones, comes back with status 1 and
                        // is saved again through addOrUpdateProgresses.
                        mergeSyncResult(localRecords, response.data, 1);
                        addOrUpdateProgresses(localRecords);
                        // subscribe() starts the trim on the io scheduler without waiting for its
                        // result.
                        trimSyncedRecords().subscribe();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("网络获取阅读进度失败，失败信息：%1s", throwable.getMessage());
                    }
                });
    }

    public void uploadProgresses(final List<ReadProgress> localProgresses, final boolean refetch) {
        Logger.info("BPM 上传阅读进度");
        if (CollectionUtils.isEmpty(localProgresses)) {
            return;
        }

        List<ProgressUploadItem> items = new ArrayList<>();
        for (ReadProgress progress : localProgresses) {
            // The rate is sent as text from String.valueOf(float). For example, 0.5f is sent as
            // "0.5".
            items.add(new ProgressUploadItem(progress.getBookId(),
                    progress.getItemId(), String.valueOf(progress.getProgressRate())));
        }

        ProgressApiProvider.getProgressApi()
                .uploadProgress(new ProgressUploadRequest(items))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResponse<List<ProgressRecord>>>() {
                    @Override
                    public void accept(HttpResponse<List<ProgressRecord>> response) throws Exception {
                        // Only code 0 counts as success. Any other code is logged and nothing is
                        // saved, so the records keep whatever sync status they already had.
                        if (response.code == 0) {
                            Logger.info("BPM 上传阅读进度成功");
                            if (refetch) {
                                fetchRemoteProgresses();
                            } else {
                                mergeSyncResult(localProgresses, response.data, 1);
                                addOrUpdateProgresses(localProgresses);
                            }
                        } else {
                            Logger.info("上传阅读进度返回码：%1s，返回信息：%2s", response.code, response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("上传阅读进度失败，失败信息：%1s", throwable.getMessage());
                        // Records are marked unsynced (status 0) only when the device is offline.
                        // Other failures are logged and leave the stored status unchanged.
                        if (!NetworkUtils.isNetworkAvailable(AppGlobals.getApplication())) {
                            // 这种情况不 refetch，直接存未同步
                            mergeSyncResult(localProgresses, null, 0);
                            addOrUpdateProgresses(localProgresses);
                        }
                    }
                });
    }

    /**
     * Mutates localRecords in place, so the list must be modifiable. A syncResult of 1 merges the
     * remote data and marks records as synced. Any other value only sets each record's status to
     * 0. If remoteProgressList is null or empty and syncResult is 1, the list is left unchanged.
     */
    private void mergeSyncResult(List<ReadProgress> localRecords, List<ProgressRecord> remoteProgressList, int syncResult) {
        Logger.info("BPM mergeData syncResult：%1s", syncResult);
        if (syncResult == 1) {
            if (!CollectionUtils.isEmpty(localRecords) && !CollectionUtils.isEmpty(remoteProgressList)) {
                Map<String, ReadProgress> localRecordMap = new HashMap<>();
                for (ReadProgress record : localRecords) {
                    // When two local records share a bookId, the later one replaces the earlier.
                    // Because the list is rebuilt from this map, the earlier record drops out of
                    // it.
                    localRecordMap.put(record.getBookId(), record);
                }

                for (ProgressRecord remoteRecord : remoteProgressList) {
                    try {
                        // A remote book with no local match becomes a new record through
                        // toProgress. A matched local record has its time, title and chapter
                        // overwritten by the remote values.
                        ReadProgress localReadRecord = localRecordMap.get(remoteRecord.bookId);
                        if (localReadRecord == null) {
                            localReadRecord = toProgress(remoteRecord);
                            localRecordMap.put(remoteRecord.bookId, localReadRecord);
                        } else {
                            // The remote timestamp is in seconds and is scaled to milliseconds.
                            // For example, "120" becomes 120000, and an unparseable value becomes
                            // 0.
                            localReadRecord.setReadTimestamp(NumberUtils.parseLongOr(remoteRecord.readTimestamp, 0) * 1000);
                            localReadRecord.setTitle(remoteRecord.title);
                            localReadRecord.setItemId(remoteRecord.itemId);
                            // An empty remote rate keeps the local rate, so an empty field cannot
                            // reset progress to 0.
                            if (!TextUtils.isEmpty(remoteRecord.progressRate)) {
                                localReadRecord.setProgressRate((float) NumberUtils.parseDoubleOr(remoteRecord.progressRate, 0.0));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The rebuilt list follows HashMap iteration order, not the original order of the
                // list, and every record in it, matched or not, is set to status 1.
                localRecords.clear();
                for (Map.Entry<String, ReadProgress> entry : localRecordMap.entrySet()) {
                    ReadProgress localReadRecord = entry.getValue();
                    localReadRecord.setSyncStatus(1);
                    localRecords.add(localReadRecord);
                }
            } else if (!CollectionUtils.isEmpty(remoteProgressList)) {
                for (ProgressRecord remoteRecord : remoteProgressList) {
                    long time;
                    try {
                        // A null or malformed timestamp raises NumberFormatException and falls
                        // back to 0. toProgress uses the current time in the same case.
                        time = Long.parseLong(remoteRecord.readTimestamp) * 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        time = 0;
                    }
                    float rate;
                    try {
                        // parseFloat throws NullPointerException on a null rate, which the broad
                        // catch also turns into 0.
                        rate = Float.parseFloat(remoteRecord.progressRate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        rate = 0;
                    }
                    localRecords.add(new ReadProgress(remoteRecord.bookId, remoteRecord.itemId, -1, remoteRecord.title, 0, 1, time, rate));
                }
            }
        } else {
            for (ReadProgress readProgress : localRecords) {
                readProgress.setSyncStatus(0);
            }
        }
    }

    private ReadProgress toProgress(final ProgressRecord remoteRecord) {
        long progressTime;
        try {
            // Seconds are scaled to milliseconds. Unlike the bulk branch of mergeSyncResult, an
            // unparseable timestamp falls back to the current time, not 0.
            progressTime = Long.parseLong(remoteRecord.readTimestamp) * 1000;
        } catch (NumberFormatException e) {
            progressTime = System.currentTimeMillis();
        }
        float progressRate;
        try {
            progressRate = Float.parseFloat(remoteRecord.progressRate);
        } catch (Exception e) {
            e.printStackTrace();
            progressRate = 0;
        }
        return new ReadProgress(remoteRecord.bookId, remoteRecord.itemId, 0, remoteRecord.title, 0, 1, progressTime, progressRate);
    }

    public Completable trimSyncedRecords() {
        // Nothing runs until the Completable is subscribed, and the work then runs on the io
        // scheduler. Only ids the DAO reports as synced are candidates for deletion.
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                List<String> ids = progressDao.getSyncedBookIds();
                // Past 100 ids, everything from index 100 on is deleted, e.g. 150 ids delete 50 and
                // keep the first 100 in the DAO's order.
                if (ids != null && ids.size() > 100) {
                    Logger.info("BPM 已同步的阅读记录超过限制，需要清除超过限制的部分");
                    List<String> subList = new ArrayList<>();
                    for (int i = 100; i < ids.size(); i++) {
                        subList.add(ids.get(i));
                    }
                    progressDao.deleteByBookIds(subList.toArray(new String[subList.size()]));
                } else {
                    Logger.info("BPM 已同步的阅读记录没有超过限制");
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Single<List<ReadProgress>> queryLocalProgresses() {
        return Single.create(new SingleOnSubscribe<List<ReadProgress>>() {
            @Override
            public void subscribe(SingleEmitter<List<ReadProgress>> emitter) throws Exception {
                List<ReadProgress> records = progressDao.getAll();
                // A null DAO result is replaced by an empty list, so subscribers never receive
                // null.
                emitter.onSuccess(records == null ? new ArrayList<>() : records);
            }
        }).subscribeOn(Schedulers.io());
    }

    public Completable syncWithServer() {
        return ProgressApiProvider.getProgressApi()
                .syncProgresses(
                        new SyncRequest(Long.parseLong(SingleAppContext.inst(AppGlobals.getApplication()).getDeviceId()),
                                Long.parseLong(AccountManager.getInstance().getUserId())))
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(new Function<HttpResponse<String>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(HttpResponse<String> response) throws Exception {
                        // A non-success reply is only logged, and the Completable still completes.
                        // Only errors from the request itself reach the subscriber as errors.
                        if (!response.isSuccess()) {
                            Logger.info("请求同步远端的阅读进度返回码错误，返回码：%1s，返回信息：%2s", response.code, response.message);
                        }
                        return Completable.complete();
                    }
                });
    }

}
