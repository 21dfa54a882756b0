package com.bytedance.read.pages.bookmall.search.model;

import java.util.List;

/**
 * The hot list shown before anything is typed: hot novels (type 1) and hot words (type 2).
 */
public class HotWordGroup {
    public final long id;
    public final List<HotWordItem> items;

    public HotWordGroup(long id, List<HotWordItem> items) {
        this.id = id;
        this.items = items;
    }

    public static class HotWordItem {
        public final String id;
        public final String name;
        /**
         * The book id of a hot novel.
         */
        public final String extra;
        public final int type;
        /**
         * Set once its "show" event has been sent.
         */
        public boolean reported;

        public HotWordItem(String id, String name, String extra, int type) {
            this.id = id;
            this.name = name;
            this.extra = extra;
            this.type = type;
        }
    }
}
