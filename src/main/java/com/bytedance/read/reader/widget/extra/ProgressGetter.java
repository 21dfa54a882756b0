package com.bytedance.read.reader.widget.extra;

import android.support.annotation.NonNull;

import com.bytedance.read.reader.model.SinglePageData;

/**
 * Gives the text a page shows in its footer (the book progress).
 */
public interface ProgressGetter {

    @NonNull
    String getExtraData(@NonNull SinglePageData data);
}
