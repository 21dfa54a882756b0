/*
 * Keeps a process-wide list of reader activities, each paired with its CatalogManager, so code
 * without an activity reference can get the current book, activity, chapter names and page
 * recorder. register appends to the end. Every lookup first prunes finishing or destroyed
 * activities, then treats the last remaining entry as current. Entries leave the list only through
 * that pruning.
 */
package com.bytedance.read.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;

import java.util.Iterator;
import java.util.LinkedList;

public class ReaderActivityTracker {
    /**
     * A static singleton that holds Activity references; pruning in removeFinished is what lets
     * finished activities go.
     */
    @SuppressLint("StaticFieldLeak")
    private static final ReaderActivityTracker INSTANCE = new ReaderActivityTracker();

    public static ReaderActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Ordered by registration; the last element is treated as the top.
     */
    private final LinkedList<ActivityHolder> holders = new LinkedList<>();

    private ReaderActivityTracker() {
    }


    @Nullable
    public String getCurrentBookId() {
        ActivityHolder holder = getTopHolder();
        if (holder == null) {
            return null;
        }
        return holder.readerData.getBookId();
    }

    public void register(Activity activity, CatalogManager readerData) {
        holders.add(new ActivityHolder(activity, readerData));
    }

    @Nullable
    public Activity getCurrentActivity() {
        ActivityHolder holder = getTopHolder();
        if (holder == null) {
            return null;
        }
        return holder.activity;
    }

    @NonNull
    public String getChapterName(String chapterId) {
        ActivityHolder holder = getTopHolder();
        if (holder == null) {
            return "";
        }
        CatalogManager readerData = holder.readerData;
        if (readerData == null) {
            return "";
        }
        Catalog item = readerData.getCatalog(chapterId);
        if (item == null) {
            return "";
        }
        return item.getName();
    }

    @Nullable
    public PageRecorder getCurrentRecorder() {
        // When no reader is live, a null activity is passed on to the lookup.
        return PageRecorderHelper.findRecorder((Object) getCurrentActivity());
    }


    public void removeFinished() {
        Iterator<ActivityHolder> iterator = holders.iterator();
        while (iterator.hasNext()) {
            ActivityHolder holder = iterator.next();
            // isFinishing catches activities on their way out, and isDestroyed catches those
            // already gone; either one removes the entry.
            if (holder.activity.isFinishing() || holder.activity.isDestroyed()) {
                iterator.remove();
            }
        }
    }

    @Nullable
    private ActivityHolder getTopHolder() {
        removeFinished();
        if (holders.isEmpty()) {
            return null;
        }
        return holders.getLast();
    }

    private static class ActivityHolder {
        final Activity activity;
        final CatalogManager readerData;

        private ActivityHolder(Activity activity, CatalogManager readerData) {
            this.activity = activity;
            this.readerData = readerData;
        }
    }
}
