package com.bytedance.read.pages.bookmall.search;

/**
 * Told by the search adapters when a row is tapped. code 100 is a hot word, 101 a suggestion and
 * 102 a result book; position is the row in that adapter.
 */
public interface SearchItemListener {
    void onItemClick(int code, int position);
}
