package com.bytedance.read.error.correction;

import com.google.gson.annotations.SerializedName;

/**
 * An error report on a chapter: the book (parent) and chapter (item) ids, the correctId of the
 * chosen type and the user's words.
 */
public class ErrorReport {
    @SerializedName("book_id")
    public long parentId;
    @SerializedName("item_id")
    public long itemId;
    @SerializedName("type")
    public int type;
    @SerializedName("desc")
    public String desc;

    public ErrorReport(long parentId, long itemId, int type, String desc) {
        this.parentId = parentId;
        this.itemId = itemId;
        this.type = type;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "ErrorReport{parentId=" + parentId + ", itemId=" + itemId + ", type=" + type
                + ", desc='" + desc + "'}";
    }
}
