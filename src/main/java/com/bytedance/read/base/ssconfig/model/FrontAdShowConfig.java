/*
 * Gson model returned by ReaderConfigs.getFrontAdConfig, holding ad_chapter_start_index and
 * ad_chapter_interval.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class FrontAdShowConfig {

    /**
     * Both ints read 0 when their key is missing, so callers get 0 instead of null.
     */
    @SerializedName("ad_chapter_start_index")
    private int adChapterStartIndex;

    @SerializedName("ad_chapter_interval")
    private int adChapterInterval;


    public int getAdChapterStartIndex() {
        return adChapterStartIndex;
    }

    public int getAdChapterInterval() {
        return adChapterInterval;
    }

    @Override
    public String toString() {
        return "FrontAdShowConfig{" +
                "adChapterStartIndex=" + adChapterStartIndex +
                ", adChapterInterval=" + adChapterInterval +
                '}';
    }
}
