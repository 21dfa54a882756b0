/*
 * Receives taps and long presses on bookshelf cells, with the item index and its data.
 */
package com.bytedance.read.pages.bookshelf;

import com.bytedance.read.pages.bookshelf.model.BookshelfItem;

public interface ItemClickListener {

    void onItemClick(int index, BookshelfItem dto);

    void onItemLongClick(int index, BookshelfItem dto);
}
