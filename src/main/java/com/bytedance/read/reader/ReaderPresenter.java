/*
 * Handles reader-screen logic beside page rendering: resolving the starting chapter after the
 * catalog loads, timing page views, enforcing offline reading limits with blocking dialogs,
 * deciding how ad privileges changed, and reporting events. recordReadTime runs for each page: it
 * counts offline chapters through checkOfflineLimit, then times the previous page and feeds that
 * time into checkTimeLimit. The offline chapter set is static and shared by all presenters in the
 * process. The page cache, dialogs and last-page info belong to one instance.
 */
package com.bytedance.read.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.log.LogWrapper;
import com.bytedance.read.base.ssconfig.ConfigStore;
import com.bytedance.read.base.ssconfig.model.CacheExpireConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReadingConstConfig;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.reader.ad.front.FrontAdManager;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.model.SinglePageData;
import com.bytedance.read.reader.pay.DownloadProgressManager;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.user.model.PrivilegeInfoModel;
import com.bytedance.read.util.ErrorUtils;
import com.bytedance.read.widget.ConfirmDialog;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class ReaderPresenter {
    /**
     * Static, so the count carries across reader screens until a logout check or a dialog
     * confirmation clears it.
     */
    private static final HashSet<String> offlineChapterIds = new HashSet<>();

    /**
     * Held so a limit dialog that is already showing is not stacked again.
     */
    private Dialog offlineDialog;
    private Dialog exitTimeDialog;

    /**
     * Only the keys matter. Insertion order is kept, and the oldest key is dropped after 500
     * entries, so a page seen long ago can be timed again.
     */
    private final LinkedHashMap<String, Object> pageCache = new LinkedHashMap<String, Object>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > 500;
        }
    };


    @NonNull
    private Pair<String, Long> lastPageInfo = Pair.create("", 0L);

    private final CatalogManager dataSource;

    public ReaderPresenter(CatalogManager dataSource) {
        this.dataSource = dataSource;
    }

    public CatalogManager getDataSource() {
        return dataSource;
    }

    public Single<SinglePageData> loadCatalogPage(String curChapterId) {
        long startTime = SystemClock.elapsedRealtime();
        String bookId = this.dataSource.getBookId();
        // The catalog load completes first, and only then does the deferred block run, so the
        // catalog it reads is populated. An empty catalog makes get(0) throw, and that reaches
        // subscribers as an error of the Single.
        return dataSource.loadCatalog(curChapterId)
                .andThen(Single.defer(new Callable<SingleSource<SinglePageData>>() {
                    @Override
                    public SingleSource<SinglePageData> call() throws Exception {
                        ReadProgress readProgress = BookProgressManager.getInstance().queryProgressById(bookId);
                        int offset = 0;
                        String chapterId = null;
                        // Chapter choice: the requested id if the catalog knows it; otherwise the
                        // saved progress chapter with its page index; otherwise the first catalog
                        // entry at page 0.
                        if (TextUtils.isEmpty(curChapterId) || dataSource.getChapterIndex(curChapterId) < 0) {
                            if (readProgress != null) {
                                chapterId = readProgress.getChapterId();
                                if (TextUtils.isEmpty(chapterId) || dataSource.getChapterIndex(chapterId) < 0) {
                                    Catalog item = dataSource.getCatalogs().get(0);
                                    chapterId = item.getChapterId();
                                } else {
                                    offset = readProgress.getPageIndex();
                                }
                            } else {
                                Catalog item = dataSource.getCatalogs().get(0);
                                chapterId = item.getChapterId();
                            }
                        } else {
                            chapterId = curChapterId;
                        }
                        LogWrapper.info("进入阅读器，请求目录信息总共耗时为：%s ms", SystemClock.elapsedRealtime() - startTime);
                        // A placeholder with no lines; the pager fills in the actual content.
                        return Single.just(new SinglePageData(bookId, chapterId, offset, "", Collections.emptyList()));
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void reportPageTurn() {
        // Any exception from building the JSON or from the call is printed and swallowed, so a
        // page turn never fails here.
        try {
            com.bytedance.framwork.core.monitor.e.a("reader_page_turning", new JSONObject().put("type", 2), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0, 1 or 2. For action_no_ad_changed: a rights book gives 2; otherwise no free-ad
     * privilege gives 1 and having it gives 0. For action_iblt_changed without the free-ad
     * privilege: isIblChanged true gives 2 for a rights book and 1 otherwise, and false gives 0
     * for a rights book and 2 otherwise. With the privilege, or for any other key, the result is
     * 2.
     */
    public int checkNoAdChange(String bookId, String key, boolean isIblChanged) {
        LogWrapper.info("reader checkNoAdChange action: %1s", key);
        PrivilegeInfoModel privilege = PrivilegeManager.getInstance().getInspiresBookPrivilege();
        boolean hasFreeAdBook = PrivilegeManager.getInstance().hasPrivilege("6703327401314620167");
        boolean isRightsBook = false;
        // A book counts as a rights book only when both privilege objects exist, the utility check
        // on bookIds returns false, and the list contains bookId.
        if (privilege != null && privilege.getInspiresBookPrivilege() != null) {
            List<String> bookIds = privilege.getInspiresBookPrivilege().readEndBookIds;
            if (!com.bytedance.common.utility.collection.b.a(bookIds) && bookIds.contains(bookId)) {
                isRightsBook = true;
            }
        }
        if ("action_no_ad_changed".equalsIgnoreCase(key)) {
            LogWrapper.info("reader 免广告权益发生变化");
            if (!isRightsBook) {
                LogWrapper.info("reader 当前书籍不是激励书籍");
                return !hasFreeAdBook ? 1 : 0;
            }
            LogWrapper.info("reader 当前书籍是激励书籍");
            return 2;
        }
        // iblt发生变化
        if ("action_iblt_changed".equalsIgnoreCase(key)) {
            LogWrapper.info("reader 激励书籍权益发生变化");
            if (!hasFreeAdBook) {
                LogWrapper.info("reader 当前无免广告权益");
                if (isIblChanged) {
                    return isRightsBook ? 2 : 1;
                } else {
                    return isRightsBook ? 0 : 2;
                }
            } else {
                LogWrapper.info("reader 当前有免广告权益");
                return 2;
            }
        }
        return 2;
    }

    /**
     * Counts only when NetworkUtils.f returns false and the user is marked fake VIP. The HashSet
     * ignores repeats, so the limit trips on the sixth distinct chapter. A logged-out user then
     * just loses the fake VIP flag and the set is reset. A logged-in user gets a non-cancelable
     * dialog whose confirm button finishes the activity, clears the flag and empties the set.
     */
    private void checkOfflineLimit(Activity activity, String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return;
        }
        if (!NetworkUtils.f(getAppContext())
                && PrivilegeManager.getInstance().isFakeVip()
        ) {
            offlineChapterIds.add(chapterId);
            if (offlineChapterIds.size() > 5) {
                if (offlineDialog != null && offlineDialog.isShowing()) {
                    // While the dialog shows, further chapters are still added to the set but
                    // nothing else happens.
                    return;
                }
                if (!AccountManager.getInstance().isLoggedIn()) {
                    PrivilegeManager.getInstance().setFakeVip(false);
                    offlineChapterIds.clear();
                    return;
                }
                if (activity != null) {
                    ConfirmDialog dialog = new ConfirmDialog(activity);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage(R.string.offline_over_max_chapter_hint).setConfirmButton(R.string.got_it, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                            PrivilegeManager.getInstance().setFakeVip(false);
                            offlineChapterIds.clear();
                        }
                    });
                    offlineDialog = dialog.show();
                }
            }
        }
    }

    private Context getAppContext() {
        return AppGlobals.getApplication();
    }

    /**
     * Times the previous page, not this one. The interval since lastPageInfo was set is counted
     * once per page key thanks to pageCache, so revisiting a page does not add its time again.
     * Example: c1_0 shown at 1000 ms and this call at 7000 ms gives rawTime 6000.
     */
    public void recordReadTime(Activity activity, String chapterId, int index) {
        if (TextUtils.isEmpty(chapterId)) {
            return;
        }
        checkOfflineLimit(activity, chapterId);
        String path = chapterId + "_" + index;
        // On the first call the key is empty, so only lastPageInfo is set.
        if (!TextUtils.isEmpty(lastPageInfo.first)) {
            if (!pageCache.containsKey(lastPageInfo.first)) {
                long rawTime = SystemClock.elapsedRealtime() - lastPageInfo.second;
                long fixedTime = fixReadTime(rawTime);
                pageCache.put(lastPageInfo.first, Object.class);
                checkTimeLimit(activity, rawTime);
                LogWrapper.info("阅读本页耗时为：rawTime = %s ms, fixedTime = %s", rawTime, fixedTime);
            }
        }
        lastPageInfo = Pair.create(path, SystemClock.elapsedRealtime());
    }

    /**
     * Uses the raw, unclamped time. When NetworkUtils.f returns true, the stored offline total is
     * reset to 0 and no dialog is shown.
     */
    private void checkTimeLimit(Activity activity, long rawTime) {
        if (rawTime < 0) {
            return;
        }
        if (NetworkUtils.f(activity)) {
            ReaderConfig.getInstance().setOfflineTimeMillis(0L);
            return;
        }

        // Without the offline-reading privilege this stays 0, so the dialog below cannot appear.
        long offlineTime = 0;
        if (PrivilegeManager.getInstance().hasOfflineReading()) {
            offlineTime = ReaderConfig.getInstance().getOfflineTimeMillis() + rawTime;
            ReaderConfig.getInstance().setOfflineTimeMillis(offlineTime);
        }
        if (exitTimeDialog != null && exitTimeDialog.isShowing()) {
            return;
        }
        if (activity != null && offlineTime > getMaxReadTime()) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(R.string.offline_over_max_time_hint).setConfirmButton(R.string.got_it, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            exitTimeDialog = dialog.show();
        }
    }

    private long getMaxReadTime() {
        CacheExpireConfig expireConfig = (CacheExpireConfig) ConfigStore.getByInterface(IReadingConstConfig.class);
        // The config value is in seconds and is converted to ms; the fallback 72000000 s becomes
        // 72,000,000,000 ms.
        return (expireConfig == null ? 72000000L : expireConfig.getMaxOfflineReadingTime()) * 1000L;
    }

    /**
     * Clamps to the range 0 to the cap; e.g. rawTime 25000 with the default cap gives 10000. Here
     * the result is only logged.
     */
    private long fixReadTime(long rawTime) {
        if (rawTime < 0) {
            return 0;
        }
        long maxFixTime = getMaxFixTime();
        if (rawTime <= maxFixTime) {
            return rawTime;
        }
        return maxFixTime;
    }

    /**
     * Config seconds times 1000. A null config or a negative value gives the 10000 ms default; a
     * value of 0 is accepted and clamps every time to 0.
     */
    private long getMaxFixTime() {
        CacheExpireConfig expireConfig = com.bytedance.news.common.settings.c.a(IReadingConstConfig.class).getConstConfig();
        if (expireConfig == null) {
            return 10000L;
        }
        long time = expireConfig.getReaderPerPageMaxReadTime();
        if (time < 0) {
            return 10000L;
        }
        return time * 1000L;
    }

    public void reportAdShow(String bookId, String adId, PageRecorder pageRecorder, int type) {
        // Nothing is reported without an ad id. The event uses a new recorder chained to the given
        // one, tagged with the book as parent and the ad as item.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        EventReporter.report("show",
                new PageRecorder("reader", "ad", "adload", pageRecorder)
                        .addParam("parent_type", "novel")
                        .addParam("parent_id", bookId)
                        .addParam("item_id", adId)
                        .addParam("type", type));
    }

    public void onExit(Activity activity) {
        // Clears front ads and prunes finished readers from the tracker.
        FrontAdManager.getInstance().clear();
        ReaderActivityTracker.getInstance().removeFinished();
    }

    public String getErrorMessage(Context context, Throwable error) {
        // When NetworkUtils.c returns true, error code 101104 shows the error's own message and
        // any other error shows a generic retry text. Otherwise the network-unavailable text is
        // returned.
        if (NetworkUtils.c(context)) {
            if (ErrorUtils.getErrorCode(error) == 101104) {
                return error.getLocalizedMessage();
            } else {
                return context.getString(R.string.data_request_error_retry);
            }
        } else {
            return context.getString(R.string.network_unavailable_retry);
        }
    }


    public void reportReaderEvent() {
        DownloadProgressManager.getInstance().record(dataSource.getBookId(), "reader");
    }
}
