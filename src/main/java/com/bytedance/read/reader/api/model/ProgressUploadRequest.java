package com.bytedance.read.reader.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the reading progress upload.
 */
public class ProgressUploadRequest {

    @SerializedName("progress_list")
    public final List<ProgressUploadItem> items;

    public ProgressUploadRequest(List<ProgressUploadItem> items) {
        this.items = items;
    }

    public static class ProgressUploadItem {

        @SerializedName("book_id")
        public final String bookId;

        @SerializedName("item_id")
        public final String itemId;

        @SerializedName("progress_rate")
        public final String progressRate;

        public ProgressUploadItem(String bookId, String itemId, String progressRate) {
            this.bookId = bookId;
            this.itemId = itemId;
            this.progressRate = progressRate;
        }
    }
}
