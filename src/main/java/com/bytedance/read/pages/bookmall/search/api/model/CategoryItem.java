package com.bytedance.read.pages.bookmall.search.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the hot list. type 1 is a hot novel (extra holds its book id), type 2 a hot word.
 */
public class CategoryItem {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("extra")
    public String extra;
    @SerializedName("type")
    public int type;
}
