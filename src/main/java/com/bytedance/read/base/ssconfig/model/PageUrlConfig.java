package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 各个Tab页url的服务配置
 */
public class PageUrlConfig {
    /**
     * Each URL is null when its key is absent from the response.
     */
    @SerializedName(a = "bookshelf")
    public String bookshelf;

    @SerializedName(a = "category")
    public String category;

    @SerializedName(a = "homepage")
    public String homepage;

    @SerializedName(a = "user")
    public String user;

    @SerializedName(a = "bonus")
    public String bonus;

    @SerializedName(a = "reader")
    public String reader;

    /**
     * Has no SerializedName. It starts as an empty map, so it is not null unless parsing sets it.
     */
    public HashMap<String, String> extraUrls = new HashMap<>();
}
