package com.bytedance.read.pages.main;

import android.support.annotation.Nullable;

import com.bytedance.read.report.PageRecorder;

/**
 * What the main screen offers the fragments of its tabs.
 */
public interface MainNavigator {

    void clearBookMallBadge();

    /**
     * The recorder kept for a tab's name, or for the current tab when pageTag is null.
     */
    @Nullable
    PageRecorder findPageRecorder(@Nullable Object pageTag);

    /**
     * Told by the book mall once its first page has loaded; the main screen has nothing to do then.
     */
    default void onBookMallLoaded() {
    }
}
