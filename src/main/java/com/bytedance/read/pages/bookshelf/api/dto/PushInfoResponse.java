/*
 * Gson maps the bookshelf push answer onto these fields: a list of items, each with an id, a
 * numeric type, a title, a text and a url to open.
 */
package com.bytedance.read.pages.bookshelf.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bookshelf push messages; the bookshelf shows the first one.
 */
public class PushInfoResponse {
    @SerializedName("items")
    public List<PushItem> items;

    public static class PushItem {
        @SerializedName("id")
        public String id;
        @SerializedName("type")
        public int type;
        @SerializedName("title")
        public String title;
        @SerializedName("text")
        public String text;
        /**
         * Opened through NavigationUtils.openUrl: http(s) or an app route.
         */
        @SerializedName("url")
        public String url;

        /**
         * Lets an item be built directly, without going through Gson.
         */
        public PushItem(String id, int type, String title, String text, String url) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.text = text;
            this.url = url;
        }

        @Override
        public String toString() {
            return "PushItem{id='" + id + "', type=" + type + ", text='" + text + "', url='" + url + "'}";
        }
    }
}
