package com.bytedance.read.reader.pager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.read.base.Recyclable;

/**
 * A pager hands the reader's page container three views (previous, current, next) and moves
 * between them when a page is turned.
 */
public abstract class BasePager implements Recyclable {

    /**
     * Status of an ordinary page with content.
     */
    public static final int STATUS_NORMAL = 1;

    private final Activity activity;

    public BasePager(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public void onResume() {
    }

    public abstract View getCurrentView();

    public abstract View getNextView();

    public abstract View getPreviousView();

    public abstract boolean hasPrevious();

    public abstract boolean hasNext();

    public int getStatus() {
        return STATUS_NORMAL;
    }

    public abstract BasePager moveToNext();

    public abstract BasePager moveToPrevious();

    /**
     * Called once a turn has settled on the new current page.
     */
    public abstract void notifyPageChanged();

    @Override
    public void onRecycle() {
    }
}
