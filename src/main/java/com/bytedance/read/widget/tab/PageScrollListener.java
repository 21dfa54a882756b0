package com.bytedance.read.widget.tab;

public interface PageScrollListener {

    /** The pager came to rest on this page, after a swipe or a tab change. */
    void onScrollFinish(int position);
}
