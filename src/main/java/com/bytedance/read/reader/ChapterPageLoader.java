/*
 * Turns a chapter id into laid-out reader pages. It reads a locally cached chapter or requests it
 * from the reader API, decrypts it with a per-user key when it carries a key version, and lays the
 * text out inside the current padding rectangle. It then inserts banner ads between pages, adds an
 * end-of-chapter ad on the last page, and caches the page list per chapter. loadPage is the entry
 * point: on the RxJava io scheduler it clears the cache when paragraph spacing, page-turn mode or
 * padding height change, and fetches only when the requested chapter is not cached. The static
 * frameRect is shared by every instance and guarded by locking on itself.
 */
package com.bytedance.read.reader;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.common.monitor.exception.ExceptionReporter;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.framwork.core.monitor.MonitorReporter;
import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.read.ad.AdBannerLoader;
import com.bytedance.read.ad.AdLineProvider;
import com.bytedance.read.ad.LineViewWrapper;
import com.bytedance.read.ad.exciting.video.inspire.InspireManager;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.Recyclable;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.util.DimenUtils;
import com.bytedance.read.base.util.ListUtils;
import com.bytedance.read.base.util.Logger;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.ssconfig.model.AdConfig;
import com.bytedance.read.base.ssconfig.model.CacheExpireConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReadingConstConfig;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.reader.api.BookReaderApiProvider;
import com.bytedance.read.reader.api.model.ChapterContent;
import com.bytedance.read.reader.crypt.CryptKeyManager;
import com.bytedance.read.reader.model.Line;
import com.bytedance.read.reader.model.SinglePageData;
import com.bytedance.read.reader.pay.ChapterInfo;
import com.bytedance.read.reader.util.JsonUtils;
import com.bytedance.read.reader.util.LayoutUtils;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.util.ErrorUtils;
import com.bytedance.read.util.RecycleUtils;

import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 功能：主要是处理加载每一章节的分页；
 * 1、加载章节内容
 * 2、解析章节信息
 * 3、对章节内容排版
 * 4、填充广告
 * 5、缓存章节分页；
 * 6、释放章节内存缓存
 */
public class ChapterPageLoader implements Recyclable {

    private final String bookId;

    /**
     * Shared by every instance and empty until the first loadPage copies the reader padding into
     * it; layout, pagination and all ad placement measure against this rectangle.
     */
    private static final Rect frameRect = new Rect();

    /**
     * A synchronized map's iterators are not locked automatically, so onRecycle and
     * keepOnlyChapter hold the map's own lock while iterating it.
     */
    private final Map<String, List<SinglePageData>> singleCache = Collections.synchronizedMap(new LinkedHashMap<String, List<SinglePageData>>() {

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<SinglePageData>> eldest) {
            // The LinkedHashMap uses insertion order, so the eldest entry is the chapter put
            // longest ago, not the one read longest ago. Example: with chapters A to E cached,
            // putting F recycles A's lines and removes A.
            if (size() > 5) {
                releasePages(eldest.getValue());
                return true;
            }
            return false;
        }
    });
    /**
     * Snapshot of paragraph spacing; loadPage compares it with the live config to decide whether
     * cached layouts are stale.
     */
    private float intervalSize = ReaderConfig.getInstance().getParaSize();
    /**
     * Snapshot of the page-turn mode, compared in loadPage for the same purpose.
     */
    private int pageTurnType = ReaderConfig.getInstance().getPageTurnType();
    private final ContentLayout pageLayouter;  //排版器
    private final AdBannerLoader adBannerLoader; //章节内广告加载器
    private final AdLineProvider adLineProvider; //填充广告
    /**
     * Upper bound passed to the banner loader when requesting in-chapter ads.
     */
    private final float maxAdHeight; //广告最大高度
    /**
     * Remaining page height must exceed this before an inspire or user line is added at the page
     * bottom.
     */
    private final float minAdHeight; //广告最小高度

    /**
     * Both ad helpers are initialised here, and onRecycle recycles them.
     */
    public ChapterPageLoader(String bookId, Activity activity) {
        this.bookId = bookId;
        pageLayouter = new ContentLayout();
        adBannerLoader = new AdBannerLoader();
        adLineProvider = new AdLineProvider(activity, bookId);
        maxAdHeight = DimenUtils.dpToPx(activity, 330.0F);
        minAdHeight = DimenUtils.dpToPx(activity, 65.0F);
        adBannerLoader.init();
        adLineProvider.init();
    }

    /**
     * Returns only what is already cached and never triggers a load. It is null when the chapter
     * is absent; an out-of-range page number yields the last page.
     */
    public SinglePageData getPage(String chapterId, final int pageNumber){
        return getCachedPage(chapterId,pageNumber);
    }

    /**
     * Returns 0 when the chapter is not cached, so callers cannot tell an uncached chapter from
     * one with no pages.
     */
    public int getPageCount(String chapterId){
        List<SinglePageData> pages = singleCache.get(chapterId);
        return pages == null ? 0 : pages.size();
    }

    /**
     * The method lock only covers building the Single. Because of Single.defer, the config checks
     * and cache lookup run later, at subscription, on an io thread.
     */
    public synchronized Single<SinglePageData> loadPage(final String chapterId, final int startPage, final int pageNumber){
        if (TextUtils.isEmpty(chapterId)){
            // An empty chapter id never touches the cache or the network.
            return Single.just(SinglePageData.EMPTY);
        }
        return Single.defer(new Callable<SingleSource<? extends SinglePageData>>() {
            @Override
            public SingleSource<? extends SinglePageData> call() throws Exception {
                synchronized (frameRect){
                    // Only the first call copies the padding. Later padding changes are detected
                    // by the height comparison below.
                    if (frameRect.isEmpty()){
                        while (ReaderConfig.getInstance().getPadding().isEmpty()){

                        }
                        frameRect.set(ReaderConfig.getInstance().getPadding());
                    }
                }
                //配置变化时清空缓存
                if (intervalSize != ReaderConfig.getInstance().getParaSize()){
                    intervalSize = ReaderConfig.getInstance().getParaSize();
                    singleCache.clear();
                }
                //翻页模式切换为4时需要清空缓存，切换为其他模式时无需清空
                if (pageTurnType != ReaderConfig.getInstance().getPageTurnType()){
                    pageTurnType = ReaderConfig.getInstance().getPageTurnType();
                    // Only switching into mode 4 clears the cache. In that mode layoutChapter adds
                    // a leading blank line to a chapter laid out from page 0, so layouts made in
                    // other modes differ.
                    if (pageTurnType == 4){
                        singleCache.clear();
                    }
                }

                //检测边距是否发生了变化
                synchronized (frameRect){
                    // Only the height is compared, so a change in padding width alone keeps the
                    // existing layouts.
                    if (frameRect.height() != ReaderConfig.getInstance().getPadding().height()){
                        frameRect.set(ReaderConfig.getInstance().getPadding());
                        singleCache.clear();
                    }
                }

                // getCachedPage clamps out-of-range page numbers, so null here means the chapter
                // itself is not cached.
                SinglePageData page = getCachedPage(chapterId, pageNumber);
                if (page == null){
                    return fetchChapterPages(chapterId,startPage,pageNumber);
                }
                return Single.just(page);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * The start time is taken when the Single is built, so the reported load time includes any
     * delay before subscription.
     */
    private Single<SinglePageData> fetchChapterPages(final String chapterId, final int startPage, final int pageNumber) {
        final long startS = SystemClock.elapsedRealtime();
        return Single.defer(new Callable<SingleSource<? extends ChapterInfo>>() {
            @Override
            public SingleSource<? extends ChapterInfo> call() throws Exception {
                // loadLocalChapter throws error 100000001 when neither network nor an offline
                // privilege is present, which fails the whole Single before the remote request.
                ChapterInfo localInfo = loadLocalChapter(bookId,chapterId);
                if (localInfo != null && !TextUtils.isEmpty(localInfo.content)){
                    // When local decryption fails, the cached entry is overwritten with empty
                    // content, the chapter is fetched again and re-cached. Only then is it
                    // decrypted, because decryptChapter replaces content in place.
                    return decryptChapter(localInfo).onErrorResumeNext(new Function<Throwable, SingleSource<? extends ChapterInfo>>() {
                        //解密失败
                        @Override
                        public SingleSource<? extends ChapterInfo> apply(final Throwable throwable) throws Exception {
                            Logger.error("清除本地缓存，并请求新的内容，因为无法对本地章节信息解密，本地 KeyVer = %s，error = %s",localInfo.keyVersion, Log.getStackTraceString(throwable));
                            // With content null, cacheChapter saves a null content string under
                            // the same book and chapter ids.
                            localInfo.content = null;
                            cacheChapter(localInfo);
                            return fetchChapter(chapterId).flatMap(new Function<ChapterInfo, SingleSource<? extends ChapterInfo>>() {
                                @Override
                                public SingleSource<? extends ChapterInfo> apply(ChapterInfo chapterInfo) throws Exception {
                                    cacheChapter(chapterInfo);
                                    return decryptChapter(chapterInfo);
                                }
                            });
                        }
                    });
                }
                //获取新的章节信息
                return fetchChapter(chapterId).map(new Function<ChapterInfo, ChapterInfo>() {
                    @Override
                    public ChapterInfo apply(ChapterInfo chapterInfo) throws Exception {
                        cacheChapter(chapterInfo);
                        return chapterInfo;
                    }
                }).flatMap(new Function<ChapterInfo, SingleSource<? extends ChapterInfo>>() {
                    @Override
                    public SingleSource<? extends ChapterInfo> apply(ChapterInfo chapterInfo) throws Exception {
                        return decryptChapter(chapterInfo);
                    }
                });
            }
        }).map(new Function<ChapterInfo, SinglePageData>() {
            @Override
            public SinglePageData apply(ChapterInfo chapterInfo) throws Exception {
                // Measures from fetchChapterPages being called through fetch and decryption,
                // before any layout.
                reportChapterDuration("reader_chapter_info_load_time",chapterId,startS);
                // Order matters: paginate with banners, position lines in frameRect, stamp ids and
                // counts, add the end ad to the last page, then publish the list in the cache.
                List<SinglePageData> pages = layoutChapter(chapterInfo,startPage);
                LayoutUtils.layoutLines(frameRect, pages);
                fillPageInfo(pages,chapterId,chapterInfo.bookName);
                appendEndAd(pages.get(pages.size() - 1),startPage);
                singleCache.put(chapterId, pages);
                // Reading back through getCachedPage applies the same page-number clamping as a
                // cache hit. Error -6 is raised only when the produced page list is empty.
                final SinglePageData frame = getCachedPage(chapterId, pageNumber);
                if (frame == null){
                    throw new ErrorCodeException(-6,String.format("fail to get frame data ,size = %s" +
                            ", chapterId = %s,pageNumber=%s",pages.size(),chapterId,pageNumber));
                }
                return frame;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).doOnSuccess(new Consumer<SinglePageData>() {
            @Override
            public void accept(SinglePageData page) throws Exception {
                // Status 0 marks success; failures report the code extracted from the throwable.
                reportLoadingStatus(0);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                reportLoadingStatus(ErrorUtils.getErrorCode(throwable));
            }
        });
    }

    /**
     * Every page gets the book id, chapter id and the chapter's total page count; only the page
     * with index 0 also gets the book name.
     */
    private void fillPageInfo(List<SinglePageData> pages, String chapterId, String bookName) {
        for (SinglePageData page : pages){
            page.setBookId(bookId);
            page.setChapterId(chapterId);
            page.setCount(pages.size());
            if (page.getIndex() == 0){
                page.setName(bookName);
            }
        }
    }

    //填充章节末尾广告
    private void appendEndAd(SinglePageData singlePageData, int startPage) {

        //空内容跳过
        if (CollectionUtils.isEmpty(singlePageData.getLineList())){
            return;
        }

        //判断是否已经检查过章节末尾
        if (singlePageData.getTag("is_end_checked") != null){
            // The tag makes any repeated call for the same page object a no-op.
            return;
        }

        Line preLine = singlePageData.getLastLine();
        //保护措施
        if (preLine == null) {
            return;
        }

        // A page that already holds a wrapped view line, such as a banner inserted during layout,
        // gets no end ad but is still marked as checked.
        for (Line line : singlePageData.getLineList()){
            if (line instanceof LineViewWrapper){
                singlePageData.setTag("is_end_checked",Object.class);
                return;
            }
        }
        //无论是否填充成功都做标记，避免重复填充
        singlePageData.setTag("is_end_checked",Object.class);

        // Holding the frameRect lock keeps its height, left and width consistent while the ad is
        // measured and positioned.
        synchronized (frameRect) {
            //页面剩余高度
            float surplusHeight = frameRect.height() - singlePageData.getMeasuredHeight();

            AdConfig chapterEndAdConfig = ReaderConfigs.getChapterEndAdConfig();
            float estimateAdHeight = adLineProvider.getAdHeight(chapterEndAdConfig);
            //剩余空间能够容纳一条广告
            if (surplusHeight > estimateAdHeight) {
                // The provider's general line is tried first. Only when it yields nothing is the
                // configured end-ad line requested. Either way the ad is placed directly below the
                // last line at full frame width.
                List<Line> lines = adLineProvider.fetchLines(1, estimateAdHeight);
                boolean result = false;
                Line line = ListUtils.getItem(lines, 0);
                if (line != null) {
                    result = true;
                    line.setLeftTop(frameRect.left, preLine.getRectF().bottom, frameRect.width());
                    singlePageData.getLineList().add(line);
                    singlePageData.setMeasuredHeight(singlePageData.getMeasuredHeight() + estimateAdHeight);
                } else {
                    line = adLineProvider.getEndAdLine(singlePageData.getBookId(),singlePageData.getChapterId(), chapterEndAdConfig);
                    if (line != null) {
                        result = true;
                        line.setLeftTop(frameRect.left, preLine.getRectF().bottom, frameRect.width());
                        singlePageData.getLineList().add(line);
                        singlePageData.setMeasuredHeight(singlePageData.getMeasuredHeight() + estimateAdHeight);
                    }
                }
                //填充了广告时先尝试激励入口，否则直接尝试引导文本
                if (result) {
                    result = appendInspireAd(singlePageData, startPage);
                }
                if (!result) {
                    appendUserAd(singlePageData, startPage);
                }
            }
        }
    }

    /**
     * 激励广告
     */
    private boolean appendInspireAd(SinglePageData singlePageData, int startPage){
        // Unlike the end ad, this entry is anchored to the bottom of the frame rather than below
        // the last line. It returns true only when a line was added.
        if (singlePageData == null){
            return false;
        }
        float height = frameRect.height() - singlePageData.getMeasuredHeight();
        //剩余空间小于一定高度
        if (height <= minAdHeight){
            return false;
        }
        //是否到了激励时间
        if (!InspireManager.getInstance().canShowEntry("6703327401314620167",singlePageData.getBookId())){
            return false;
        }
        // The key is one-based: startPage 0 gives "1".
        String pageIndexKey = String.valueOf(startPage + 1);
        Line line = adLineProvider.getInspireLine(singlePageData.getChapterId(), pageIndexKey, singlePageData.getBookId());
        if (line != null){
            // Top is the frame bottom minus the line's height, so the line ends flush with the
            // frame bottom.
            line.setLeftTop(frameRect.left, frameRect.bottom - line.getMeasuredHeight(), frameRect.width());
            singlePageData.getLineList().add(line);
            singlePageData.setMeasuredHeight(singlePageData.getMeasuredHeight() + minAdHeight);
            return true;
        }
        return false;
    }

    /**
     * 引导文本
     */
    private void appendUserAd(SinglePageData singlePageData, int pageIndex){
        if (singlePageData == null){
            return;
        }
        float height = frameRect.height() - singlePageData.getMeasuredHeight();
        //剩余空间小于一定高度
        if (height <= minAdHeight){
            return;
        }

        if (PrivilegeManager.getInstance().isEligibleForPrompt()){
            String pageIndexKey = String.valueOf(pageIndex + 1);
            Line line = adLineProvider.getUserLine(singlePageData.getChapterId(), pageIndexKey, singlePageData.getBookId());
            if (line != null){
                line.setLeftTop(frameRect.left, frameRect.bottom - line.getMeasuredHeight(), frameRect.width());
                singlePageData.getLineList().add(line);
                singlePageData.setMeasuredHeight(singlePageData.getMeasuredHeight() + minAdHeight);
            }
        }
    }

    /**
     * The page list is emptied in place, so any caller still holding the list sees it empty
     * afterwards.
     */
    private void releasePages(List<SinglePageData> pages) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        final long startTs = SystemClock.elapsedRealtime();

        for (SinglePageData page : pages){
            //去掉之前使用的资源
            RecycleUtils.recycleList(page.getLineList());
        }
        pages.clear();
        //回收废物
        System.gc();

        Logger.debug("本次 bookId = %s,清空内存缓存耗时：%s",bookId,SystemClock.elapsedRealtime() - startTs);
    }

    private List<SinglePageData> layoutChapter(ChapterInfo chapter,final int pageStart){
        long layoutStart = SystemClock.elapsedRealtime();

        // In page-turn mode 4, a chapter laid out from page 0 gets one extra empty string passed
        // to the layouter; otherwise none.
        List<String> emptyLines = ReaderConfig.getInstance().getPageTurnType() == 4 && pageStart == 0
                ? Collections.singletonList("") : Collections.<String>emptyList();
        List<Line> bodyLines = pageLayouter.buildLines(frameRect, chapter.chapterName, chapter.content, emptyLines);

        // The body lines list is kept so ads can be inserted into it and the chapter re-paginated.
        List<SinglePageData> pages = LayoutUtils.paginate(bodyLines, frameRect, chapter.chapterName);

        reportChapterDuration("reader_chapter_info_layout_time",chapter.chapterId,layoutStart);

        long adLoadStart = SystemClock.elapsedRealtime();

        // Number of banners requested. Example: 10 pages gives (10 - 1) / 3 = 3; a single page
        // gives 0.
        int interval = (pages.size() - 1) / 3;
        List<Line> adLines = adBannerLoader.loadBanners(interval, maxAdHeight);

        reportChapterDuration("reader_chapter_ad_load_time",chapter.chapterId,adLoadStart);

        Logger.info("本次章节 %s，id = %s，pageSize = %s,interval = %s,处理的广告数量：%s", chapter.chapterName,chapter.chapterId,pages.size(),3,adLines.size());

        if (adLines.isEmpty()){
            return pages;
        }
        long adLayoutStart = SystemClock.elapsedRealtime();
        // The first banner targets page index 3, and each inserted banner moves the target four
        // pages on.
        int nextPageStart = 3;
        for (Line adLine : adLines){
            //处理到最后一页时，终止处理
            if (nextPageStart >= pages.size()){
                break;
            }
            // Style 2 is inserted inside the target page after its first three lines, or after all
            // of them if it has three or fewer.
            if (adLine.getStyle() == 2) {
                //计算广告应该插入的位置
                int lineIndex = 0;
                // Example: pages of 20 lines each with target page 3 give 20 + 20 + 20 + 3 = 63,
                // so the ad becomes the 64th body line.
                for (int i = 0; i <= nextPageStart; i++) {
                    SinglePageData pageFrame = pages.get(i);
                    //目标页最多计入前3行
                    if (i == nextPageStart) {
                        if (pageFrame.getLineList().size() <= 3) {
                            lineIndex += pageFrame.getLineList().size();
                        } else {
                            lineIndex += 3;
                        }
                    } else {
                        //加上每一页line的数量
                        lineIndex += pageFrame.getLineList().size();
                    }
                }
                bodyLines.add(lineIndex, adLine);
                nextPageStart += 4;
                // Re-paginating after every insertion keeps the line counts used for the next
                // target in step with the ad just added.
                pages = LayoutUtils.paginate(bodyLines, frameRect, chapter.chapterName);
            } else if (adLine.getStyle() == 3){
                //偏移一定高度，确保居中显示
                float offset = (frameRect.height() - adLine.getMeasuredHeight()) / 2f;
                adLine.setVerticalMargin(offset);
                int lineIndex = 0;
                // Summing all lines through the target page inserts the ad at the start of the
                // following page. Styles other than 2 and 3 are skipped without moving the target.
                for (int i = 0; i <= nextPageStart; i++) {
                    SinglePageData pageFrame = pages.get(i);
                    lineIndex += pageFrame.getLineList().size();
                }
                bodyLines.add(lineIndex, adLine);
                nextPageStart += 4;
                pages = LayoutUtils.paginate(bodyLines, frameRect, chapter.chapterName);
            }
        }

        //回收最后一页末尾的广告
        trimTrailingAd(pages);

        reportChapterDuration("reader_chapter_ad_layout_time",chapter.chapterId,adLayoutStart);

        return pages;
    }

    /**
     * 如果最后一页的行数小于 4 且最后一行是广告，则回收该广告
     */
    private void trimTrailingAd(List<SinglePageData> pages) {
        // A last page with fewer than four lines that ends in a wrapped view line loses that line.
        // Its height shrinks by the line's total height and the line is recycled. The page itself
        // is removed only if it is now empty and is not the only page. Example: one text line plus
        // a banner keeps the text line.
        final SinglePageData lastPage = ListUtils.getLastItem(pages);
        if (lastPage == null) {
            return;
        }
        if (lastPage.getLineList().size() < 4) {
            if (lastPage.getLastLine() instanceof LineViewWrapper) {
                final Line adLine = ListUtils.getLastElement(lastPage.getLineList());
                lastPage.getLineList().remove(adLine);
                lastPage.setMeasuredHeight(lastPage.getMeasuredHeight() - adLine.totalHeight());
                RecycleUtils.recycleObjects(adLine);
                if (lastPage.getLineList().isEmpty() && pages.size() > 1) {
                    pages.remove(lastPage);
                }
            }
        }
    }

    /**
     * Reports elapsed milliseconds under the given metric name with book and chapter ids. A JSON
     * failure is ignored and the report is still sent.
     */
    private void reportChapterDuration(String monitorName,String chapterId,final long start){
        JSONObject duration = new JSONObject(),
        extra = new JSONObject();

        try {
            duration.putOpt(monitorName,SystemClock.elapsedRealtime() - start);
            extra.putOpt("bookId",bookId);
            extra.putOpt("chapterId",chapterId);
        }catch (Exception e){
            //ignore
        }
        MonitorReporter.report("reader_chapter_duration_v2",null,duration,extra);
    }

    /**
     * Logs and swallows any reporting failure, so monitoring never fails a load.
     */
    private void reportLoadingStatus(int errorCode){
        try {
            JSONObject category = new JSONObject().putOpt("status", errorCode);
            MonitorReporter.report("reader_chapter_info_loading_status",category,null,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps the server's crypt status. Status 1 is built as plain text and status 0 as encrypted.
     * Status 2 registers a key and retries once, and any other status fails with -4. An empty
     * built chapter fails with -1, and encrypted status with empty content fails with -3.
     */
    private Single<ChapterInfo> fetchChapter(final String chapterId){
        return fetchChapterInfo(chapterId).flatMap(new Function<ChapterContent, SingleSource<? extends ChapterInfo>>() {
            @Override
            public SingleSource<? extends ChapterInfo> apply(final ChapterContent chapterContent) throws Exception {
                if (chapterContent.cryptStatus == 1){
                    //未被加密
                    ChapterInfo chapterInfo = buildChapter(chapterContent, false);
                    if (chapterInfo == null) {
                        Logger.warn("章节没有加密，但是content 却是空的");
                        throw new ErrorCodeException(-1, "chapter content is empty");
                    }
                    return Single.just(chapterInfo);
                }else if (chapterContent.cryptStatus == 2){
                    Logger.warn("章节密钥不存在或者密钥已过期，重新请求");
                    //密钥不存在或失效，注册密钥
                    return CryptKeyManager.fetchKey(AccountManager.getInstance().getUserId()).flatMap(new Function<String, SingleSource<? extends ChapterInfo>>() {
                        @Override
                        public SingleSource<? extends ChapterInfo> apply(String s) throws Exception {
                            Logger.warn("注册密钥成功，重新请求章节");
                            return fetchChapterInfo(chapterId).flatMap(new Function<ChapterContent, SingleSource<? extends ChapterInfo>>() {
                                @Override
                                public SingleSource<? extends ChapterInfo> apply(final ChapterContent chapterContent) throws Exception {
                                    // A second status 2 right after registering fails with -2
                                    // instead of registering again, ending the retry loop.
                                    if (chapterContent.cryptStatus == 2){
                                        Logger.warn("已经注册密钥成功, 后台却返回密钥失效，为避免循环，终止请求");
                                        throw new ErrorCodeException(-2, "invalid status");
                                    }else if (chapterContent.cryptStatus == 1){
                                        ChapterInfo chapterInfo = buildChapter(chapterContent, false);
                                        if (chapterInfo == null) {
                                            Logger.warn("章节没有加密，但是content 却是空的");
                                            throw new ErrorCodeException(-1, "chapter content is empty");
                                        }
                                        return Single.just(chapterInfo);
                                    }else if (chapterContent.cryptStatus == 0){
                                        Logger.warn("章节已被加密");
                                        if (TextUtils.isEmpty(chapterContent.content)) {
                                            throw new ErrorCodeException(-3, "加密章节内容为空");
                                        }
                                        ChapterInfo chapterInfo = buildChapter(chapterContent, true);
                                        if (chapterInfo == null) {
                                            throw new ErrorCodeException(-1, "chapter content is empty");
                                        }
                                        return Single.just(chapterInfo);
                                    }else {
                                        throw new ErrorCodeException(-4, "无效内容");
                                    }
                                }
                            });
                        }
                    });
                }else if (chapterContent.cryptStatus == 0){
                    Logger.warn("章节已被加密");
                    if (TextUtils.isEmpty(chapterContent.content)) {
                        throw new ErrorCodeException(-3, "加密章节内容为空");
                    }
                    ChapterInfo chapterInfo = buildChapter(chapterContent, true);
                    if (chapterInfo == null) {
                        throw new ErrorCodeException(-1, "chapter content is empty");
                    }
                    return Single.just(chapterInfo);
                }else {
                    throw new ErrorCodeException(-4, "无效内容");
                }
            }
        });
    }

    //请求章节内容
    private Single<ChapterContent> fetchChapterInfo(String chapterId){
        // A non-zero response code fails with that code and the server message. A null payload
        // fails with the same code and a fixed message.
        return BookReaderApiProvider.getBookReaderApi().getSingleChapter(chapterId).flatMap(new Function<HttpResponse<ChapterContent>, SingleSource<? extends ChapterContent>>() {
            @Override
            public SingleSource<? extends ChapterContent> apply(HttpResponse<ChapterContent> response) throws Exception {
                if (response.code != 0){
                    throw new ErrorCodeException(response.code, response.message);
                }
                if (response.data == null){
                    throw new ErrorCodeException(response.code, "chapter info is empty");
                }
                return Single.just(response.data);
            }
        });
    }

    //解密
    private Single<ChapterInfo> decryptChapter(final ChapterInfo info) {
        // Deferred so the content check and key lookup run only on subscription. An empty content
        // fails with -3. A keyVersion of Long.MIN_VALUE marks plain text, which is passed through
        // without a key lookup.
        return Single.defer(new Callable<SingleSource<? extends ChapterInfo>>() {
            @Override
            public SingleSource<? extends ChapterInfo> call() throws Exception {
                if (TextUtils.isEmpty(info.content)){
                    throw new ErrorCodeException(-3,"no content to decode");
                }
                if (info.keyVersion == Long.MIN_VALUE) {
                    return Single.just(info);
                }
                // The key is requested for the current user and the chapter's exact key version. A
                // successful decryption replaces info.content in place, so the same object now
                // holds plain text.
                return CryptKeyManager.fetchKeyVersion(AccountManager.getInstance().getUserId(),info.keyVersion)
                        .flatMap(new Function<String, SingleSource<? extends ChapterInfo>>() {
                            @Override
                            public SingleSource<? extends ChapterInfo> apply(String key) throws Exception {
                                String chapterContent = new String(CryptKeyManager.decryptContent(info.content,key));
                                if (!TextUtils.isEmpty(chapterContent)){
                                    reportDecryptStatus(0);
                                    info.content = chapterContent;
                                    return Single.just(info);
                                }else {
                                    // Decrypting to an empty string is treated as a failure with
                                    // -5.
                                    reportDecryptStatus(-1);
                                    throw new ErrorCodeException(-5, "empty content after parsing");
                                }
                            }
                        }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        reportDecryptStatus(ErrorUtils.getErrorCode(throwable));
                    }
                });
            }
        });
    }

    /**
     * Failures while building or sending the report are also forwarded to the exception reporter.
     */
    private void reportDecryptStatus(int error){
        try {
            JSONObject category = new JSONObject().putOpt("status",String.valueOf(error));
            MonitorReporter.report("reader_chapter_decrypt_status",category,null,null);
        }catch (Exception e){
            e.printStackTrace();
            ExceptionReporter.report(e);
        }
    }

    @Nullable
    private SinglePageData getCachedPage(final String chapterId, final int pageNumber){
        List<SinglePageData> pages = singleCache.get(chapterId);
        if (pages == null || pages.isEmpty()){
            return null;
        }
        final int index = (pageNumber < 0 || pageNumber >= pages.size()) ? pages.size() - 1 : pageNumber;
        return pages.get(index);
    }

    /**
     * 加载本地章节
     */
    private ChapterInfo loadLocalChapter(String bookId, String chapterId) throws Exception {
        // Without network access or an offline privilege, this throws error 100000001 rather than
        // returning null.
        if (!isNetworkAvailable()){
            throw new ErrorCodeException(100000001,"network is unavailable");
        }
        String content = LocalCache.getChapter(bookId, chapterId);
        // The cached JSON is parsed into a ChapterInfo; a null result makes the caller go to the
        // network.
        return JsonUtils.fromJson(content, ChapterInfo.class);
    }

    /**
     * Returns false only when the device is offline and the user has neither offline reading nor
     * isFakeVip; any one of the three is enough.
     */
    private boolean isNetworkAvailable(){
        if (!NetworkUtils.isNetworkAvailable(AppGlobals.getApplication())
                && !PrivilegeManager.getInstance().hasOfflineReading()
                && !PrivilegeManager.getInstance().isFakeVip()){
            return false;
        }
        return true;
    }

    /**
     * Returns null when the response, its content or its novelData is missing. The title comes
     * from novelData.chapterName when non-empty, otherwise from the response title. Plain chapters
     * get keyVersion Long.MIN_VALUE, which decryptChapter passes through and cacheChapter skips.
     */
    private ChapterInfo buildChapter(final ChapterContent chapterContent, final boolean isEncrypt) {
        //内容/数据拉取异常
        if (chapterContent == null || TextUtils.isEmpty(chapterContent.content)
                || chapterContent.novelData == null) {
            return null;
        }
        String title = chapterContent.title;
        if (!TextUtils.isEmpty(chapterContent.novelData.chapterName)) {
            title = chapterContent.novelData.chapterName;
        }
        ChapterInfo info = new ChapterInfo(bookId, chapterContent.novelData.chapterId);
        info.chapterName = title;
        info.content = chapterContent.content;
        info.keyVersion = isEncrypt ? chapterContent.keyVersion : Long.MIN_VALUE;
        info.bookName = chapterContent.novelData.bookName;
        return info;
    }

    /**
     * Only chapters with a real key version are written locally. Empty content is saved as null so
     * the entry is overwritten. The expiry is 172800 unless the settings provide a chapter-info
     * expire time.
     */
    private void cacheChapter(final ChapterInfo chapter) {
        if (chapter == null) {
            return;
        }
        //明文章节不缓存到本地
        if (chapter.keyVersion == Long.MIN_VALUE) {
            Logger.info("明文章节不缓存到本地，bookId = %s ,chapterId = %s", chapter.bookId,chapter.chapterId);
            return;
        }
        String content = TextUtils.isEmpty(chapter.content) ? null : JsonUtils.toJson(chapter);

        int expire = 172800;
        CacheExpireConfig expireConfig = SettingsManager.getSettings(IReadingConstConfig.class).getConstConfig();
        if (expireConfig != null) {
            expire = (int) expireConfig.getChapterInfoExpireTime();
        }

        LocalCache.saveChapter(chapter.bookId ,chapter.chapterId, content,expire);
    }

    @Override
    public void onRecycle() {
        // Holding the map lock is required to iterate a synchronized map. Entries stay in the map,
        // but their page lists are emptied.
        synchronized (singleCache) {
            for (Map.Entry<String,List<SinglePageData>> entry : singleCache.entrySet()){
                releasePages(entry.getValue());
            }
        }
        // The ad helpers initialised in the constructor are recycled here.
        RecycleUtils.recycleObjects(adBannerLoader, adLineProvider);
    }

    /**
     * Removes every cached chapter; unlike eviction and onRecycle, the removed lists are not
     * passed to releasePages.
     */
    public void clearPageCache() {
        singleCache.clear();
    }

    /**
     * An empty id leaves the cache untouched. Otherwise every other chapter is removed through the
     * key iterator under the map lock, and the removed lists are not released.
     */
    public void keepOnlyChapter(String chapterId) {
        if (StringUtils.isEmpty(chapterId)){
            return;
        }
        synchronized (singleCache) {
            Iterator<String> iterator = singleCache.keySet().iterator();
            while (iterator.hasNext()){
                String cid = iterator.next();
                if (!chapterId.equals(cid)){
                    iterator.remove();
                }
            }
        }
    }

}
