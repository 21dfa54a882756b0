/*
 * Gson-mapped entry of the category list response: a category's name, id, book count and top books
 * as BookInfo. toString renders the entry as JSON.
 */
package com.bytedance.read.pages.category.api.model;

import com.bytedance.hybrid.bridge.JsonUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoriesResp implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public int id;

    @SerializedName("book_num")
    public int bookNum;

    @SerializedName("top")
    public List<BooksInfoModel.BookInfo> top;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
