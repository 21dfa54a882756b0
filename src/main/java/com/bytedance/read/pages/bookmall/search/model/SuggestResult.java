package com.bytedance.read.pages.bookmall.search.model;

/**
 * A suggestion as SearchSuggestAdapter reads it.
 */
public class SuggestResult {

    public static class SuggestItem {
        public final String text;

        public SuggestItem(String text) {
            this.text = text;
        }
    }
}
