/*
 * Callback that receives a non-null list of bookshelf models once loading finishes.
 */
package com.bytedance.read.pages.bookshelf;

import android.support.annotation.NonNull;

import com.bytedance.read.pages.bookshelf.model.BookshelfModel;

import java.util.List;

public interface DataLoadListener {

    void onDataLoaded(@NonNull List<BookshelfModel> data);
}
