package com.bytedance.read.base.impression;

import android.text.TextUtils;
import android.view.View;

import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.read.base.Recyclable;
import com.bytedance.read.base.impression.book.AbsBookImpressionItem;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.report.EventReporter;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tracks the books that lists show. The shared instance keeps each shown book's recommend info
 * (its log_pb), which EventReporter adds to events that name the book as parent_id. Pages create
 * their own instances to bind their views; what they bind lands in the shared store.
 */
public class ImpressionManager implements Recyclable {

    private static final int MAX_RECOMMEND_INFO = 500;
    private static final ImpressionManager INSTANCE = new ImpressionManager();

    private static final Map<String, String> recommendInfos = Collections.synchronizedMap(
            new LinkedHashMap<String, String>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                    return size() > MAX_RECOMMEND_INFO;
                }
            });

    private final Map<ImpressionView, Object> boundViews = new WeakHashMap<>();
    private Object container;
    private boolean visible;

    public static ImpressionManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the recommend info of each book id. */
    public void updateRecommendInfo(Map<String, String> infos) {
        if (infos == null) {
            return;
        }
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                recommendInfos.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The recommend info (log_pb) of a book, or null. */
    public String getLogPb(String bookId) {
        return bookId == null ? null : recommendInfos.get(bookId);
    }

    /** Drops the stored recommend info when memory is low. */
    public void trimMemory() {
        recommendInfos.clear();
    }

    public void initialize() {
        visible = true;
    }

    /** Sends impressions that a web page collected. */
    public void report(JSONObject impressions) {
        EventReporter.sendEvent("impression", impressions);
    }

    public void attach(Object container, boolean visible) {
        this.container = container;
        this.visible = visible;
    }

    public void attachRecyclerView(View recyclerView, boolean visible) {
        attach(recyclerView, visible);
    }

    public void attachToRecyclerView(View recyclerView, boolean visible) {
        attach(recyclerView, visible);
    }

    public void bindContainer(View view, boolean visible) {
        attach(view, visible);
    }

    public void trackView(View view, boolean visible) {
        attach(view, visible);
    }

    /** Binds a shown item to its view and stores its recommend info. */
    public void bindImpression(Object item, ImpressionView view) {
        boundViews.put(view, item);
        if (item instanceof AbsBookImpressionItem) {
            AbsBookImpressionItem book = (AbsBookImpressionItem) item;
            updateRecommendInfo(Collections.singletonMap(book.getImpressionBookId(), book.getImpressionRecommendInfo()));
        }
        Logger.debug("impression bound, container = %s, visible = %s", container, visible);
    }

    public void bind(Object item, ImpressionView view) {
        bindImpression(item, view);
    }

    public void bindBook(Object item, ImpressionView view) {
        bindImpression(item, view);
    }

    public void clear() {
        boundViews.clear();
    }

    /** A page's tracker forgets its views when the page goes. */
    @Override
    public void onRecycle() {
        clear();
    }
}
