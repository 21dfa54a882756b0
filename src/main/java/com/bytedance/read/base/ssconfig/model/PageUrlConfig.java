/*
 * Gson model mapping tab names to URL strings.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 各个Tab页url的服务配置
 */
public class PageUrlConfig {
    @SerializedName("bookshelf")
    public String bookshelf;

    @SerializedName("category")
    public String category;

    @SerializedName("homepage")
    public String homepage;

    @SerializedName("user")
    public String user;

    @SerializedName("bonus")
    public String bonus;

    @SerializedName("reader")
    public String reader;

    /**
     * This field has no SerializedName, so Gson matches the JSON key extraUrls; it starts as an
     * empty map instead of null.
     */
    public HashMap<String, String> extraUrls = new HashMap<>();
}
