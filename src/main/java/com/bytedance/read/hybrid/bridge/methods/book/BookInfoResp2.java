/*
 * Result of the bookshelf query that is sent back to the web page; Gson writes the flag under the
 * key "inBookshelf".
 */
package com.bytedance.read.hybrid.bridge.methods.book;

import com.google.gson.annotations.SerializedName;

/**
 * 类的描述： bridge的返回值
 *
 */
public class BookInfoResp2 {

    /**
     * Final and set only by the constructor, so a response cannot change after BookInfoMethod
     * emits it.
     */
    @SerializedName(value = "inBookshelf")
    public final boolean inBookshelf;

    public BookInfoResp2(boolean inBookshelf) {
        this.inBookshelf = inBookshelf;
    }

    @Override
    public String toString() {
        return "BookInfoResp{" +
                "inBookshelf=" + inBookshelf +
                '}';
    }
}
