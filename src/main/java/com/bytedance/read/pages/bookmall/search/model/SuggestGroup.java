package com.bytedance.read.pages.bookmall.search.model;

import java.util.List;

/**
 * Suggestions for one typed keyword.
 */
public class SuggestGroup {
    public final String keyword;
    public final List<SuggestItem> items;

    public SuggestGroup(String keyword, List<SuggestItem> items) {
        this.keyword = keyword;
        this.items = items;
    }

    /**
     * The same suggestion as SuggestResult.SuggestItem, whose text is this word.
     */
    public static class SuggestItem extends SuggestResult.SuggestItem {
        public final String word;

        public SuggestItem(String word) {
            super(word);
            this.word = word;
        }
    }
}
