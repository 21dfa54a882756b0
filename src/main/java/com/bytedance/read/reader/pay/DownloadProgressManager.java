/*
 * Keeps one BehaviorSubject of progress per book and runs each download as a task on the RxJava io
 * scheduler. startTracking publishes 0 before it schedules the work, so a second call sees a
 * non-negative value and returns; only a failure, which publishes -1, lets a later call start
 * again. download fetches the chapter id list, then fetches the chapters in batches, stores each
 * one through saveChapter and publishes the fraction after every batch. publish sends each value
 * both to the book's subject and as a local broadcast.
 */
package com.bytedance.read.reader.pay;

import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.ssconfig.model.CacheExpireConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReadingConstConfig;
import com.bytedance.read.base.util.Logger;
import com.bytedance.read.http.ReaderCommonApiHolder;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.reader.CatalogManager;
import com.bytedance.read.reader.api.BookReaderApiProvider;
import com.bytedance.read.reader.api.model.CatalogIdList;
import com.bytedance.read.reader.api.model.ChapterContentResp;
import com.bytedance.read.reader.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a whole book for offline reading (the encrypted chapters, into the same local cache
 * the reader reads) and tells the reader menu and the detail page how far it got: the fraction
 * done, 1 when finished, -1 after a failure. Progress goes out as the local broadcast
 * action_chapter_download_progress (category = book id, extra key_download_percent) and through
 * observeProgress.
 */
public class DownloadProgressManager {

    /**
     * With 250 chapter ids this gives three requests, and the published progress is 0.4, 0.8 and
     * then 1.0.
     */
    private static final int BATCH_SIZE = 100;
    /**
     * Created eagerly; the private constructor leaves this as the only instance.
     */
    private static final DownloadProgressManager INSTANCE = new DownloadProgressManager();

    /**
     * One subject per book id, created on first use and never removed here. A BehaviorSubject
     * replays its last value, so a page that subscribes late still sees the current state.
     */
    private final Map<String, BehaviorSubject<Float>> progresses = new ConcurrentHashMap<>();
    /**
     * Only read for the completion log line in download.
     */
    private final Map<String, String> sources = new ConcurrentHashMap<>();

    public static DownloadProgressManager getInstance() {
        return INSTANCE;
    }

    private DownloadProgressManager() {
    }

    /**
     * Remembers where the reader of this book came from, for the download's log.
     */
    public void record(String bookId, String from) {
        // An empty id or a null source is ignored; a later call for the same book overwrites the
        // earlier source.
        if (!TextUtils.isEmpty(bookId) && from != null) {
            sources.put(bookId, from);
        }
    }

    public Observable<Float> observeProgress(String bookId) {
        // hide() gives subscribers an Observable they cannot cast back to the subject, so values
        // still come only from publish.
        return subjectOf(bookId).hide();
    }

    /**
     * Starts the download unless one is running or done for this book.
     */
    public synchronized void startTracking(final String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // null means the book was never tracked and -1 means the last attempt failed: both let a
        // download start. Any value from 0 to 1 means it is running or finished.
        Float last = subjectOf(bookId).getValue();
        if (last != null && last >= 0) {
            return;
        }
        // Published inside the synchronized method before the task is scheduled, so a call that
        // arrives while the task waits to run already sees 0 and returns.
        publish(bookId, 0f);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception thrown by download, from the network or from the checks below,
                    // lands here.
                    download(bookId);
                } catch (Exception e) {
                    Logger.error("下载书籍失败，bookId = %s, error = %s", bookId, e);
                    // Publishing -1 reopens startTracking for this book, so a later call retries
                    // the whole download.
                    publish(bookId, -1f);
                }
            }
        });
    }

    private void download(String bookId) throws Exception {
        // blockingGet is run on the io thread this method is called from.
        HttpResponse<CatalogIdList> resp = BookReaderApiProvider.getBookReaderApi().getBookCatalogIdList(bookId).blockingGet();
        // A non-zero code or an empty id list counts as a failure, and the catch in startTracking
        // turns it into -1.
        if (resp.code != 0 || resp.data == null || resp.data.ids == null || resp.data.ids.isEmpty()) {
            throw new IllegalStateException("no chapters, code = " + resp.code);
        }
        List<String> ids = resp.data.ids;
        // The expiry is read once and used for every chapter of this download.
        int expire = getExpireSeconds();
        for (int start = 0; start < ids.size(); start += BATCH_SIZE) {
            // The end index is clamped to the list size; 250 ids give [0,100), [100,200) and
            // [200,250).
            List<String> batch = ids.subList(start, Math.min(ids.size(), start + BATCH_SIZE));
            HttpResponse<Map<String, ChapterContentResp>> chapters = ReaderCommonApiHolder.getReaderCommonApi()
                    .fetchBatchChapter(CatalogManager.joinIds(batch)).blockingGet();
            // A failed batch stops the whole download, but chapters stored from earlier batches
            // stay in the cache.
            if (chapters.code != 0 || chapters.data == null) {
                throw new IllegalStateException("batch failed, code = " + chapters.code);
            }
            for (Map.Entry<String, ChapterContentResp> entry : chapters.data.entrySet()) {
                saveChapter(bookId, entry.getKey(), entry.getValue(), expire);
            }
            // The fraction counts the ids requested, not the chapters stored, so the last batch
            // always publishes exactly 1.
            publish(bookId, Math.min(ids.size(), start + BATCH_SIZE) * 1f / ids.size());
        }
        Logger.info("书籍下载完成，bookId = %s, from = %s", bookId, sources.get(bookId));
    }

    /**
     * Like the reader's own cache, only encrypted chapters are kept on the device.
     */
    private void saveChapter(String bookId, String chapterId, ChapterContentResp content, int expire) {
        // Chapters that are null, have a non-zero cryptStatus or have empty content are skipped,
        // and the published progress does not change for them.
        if (content == null || content.cryptStatus != 0 || TextUtils.isEmpty(content.content)) {
            return;
        }
        ChapterInfo info = new ChapterInfo(bookId, chapterId);
        info.keyVersion = content.keyVersion;
        info.content = content.content;
        // The chapter name comes from novelData when it is present, else from the title; the book
        // name is then left empty.
        info.chapterName = content.novelData != null ? content.novelData.chapterName : content.title;
        info.bookName = content.novelData != null ? content.novelData.bookName : "";
        // The ChapterInfo is stored as JSON with the expiry in seconds.
        LocalCache.saveChapter(bookId, chapterId, JsonUtils.toJson(info), expire);
    }

    private int getExpireSeconds() {
        CacheExpireConfig config = SettingsManager.getSettings(IReadingConstConfig.class).getConstConfig();
        // 172800 is used when the settings have no config; otherwise the configured value is cast
        // to int.
        return config == null ? 172800 : (int) config.getChapterInfoExpireTime();
    }

    private BehaviorSubject<Float> subjectOf(String bookId) {
        // This throwaway subject is not stored, so nothing that subscribes through it ever
        // receives a value.
        if (bookId == null) {
            // A page opened without a book id gets no progress.
            return BehaviorSubject.create();
        }
        // The lookup and the put are separate steps, and the entry is created on the first call
        // for a book.
        BehaviorSubject<Float> subject = progresses.get(bookId);
        if (subject == null) {
            subject = BehaviorSubject.create();
            progresses.put(bookId, subject);
        }
        return subject;
    }

    private void publish(String bookId, float percent) {
        subjectOf(bookId).onNext(percent);
        Intent intent = new Intent("action_chapter_download_progress");
        // The book id goes in as the category so a receiver can filter on the book it shows.
        intent.addCategory(bookId);
        intent.putExtra("key_download_percent", percent);
        AppGlobals.sendLocalBroadcast(intent);
    }
}
