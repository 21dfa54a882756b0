/*
 * Abstract source of pages: previousPage and nextPage find neighbors synchronously, loadPage
 * fetches a page asynchronously as a Single, and getChapterIndex maps a chapter id to its index.
 * The Disposable slot holds the current load so an owner can dispose it before starting another.
 */
package com.bytedance.read.reader.pager;

import android.support.annotation.Nullable;

import com.bytedance.read.base.Recyclable;
import com.bytedance.read.reader.model.SinglePageData;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

public abstract class PageLoader implements Recyclable {
    private Disposable disposable;

    @Nullable
    public Disposable getDisposable() {
        return disposable;
    }

    public void setDisposable(@Nullable Disposable disposable) {
        this.disposable = disposable;
    }

    public abstract SinglePageData previousPage(SinglePageData currentPage);

    public abstract SinglePageData nextPage(SinglePageData currentPage);

    public abstract Single<SinglePageData> loadPage(String chapterId, int chapterIndex);

    public abstract int getChapterIndex(String chapterId);
}
