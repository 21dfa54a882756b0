/*
 * Gson model holding five expiry and reading-time limits as longs; createDefault builds an
 * instance with fixed values instead of parsing JSON.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class CacheExpireConfig {

    /**
     * Parsed fields stay 0 when the JSON lacks their key, unlike the values createDefault sets.
     */
    @SerializedName("chapter_info_expire_time")
    private long chapterInfoExpireTime;

    @SerializedName("category_list_expire_time")
    private long categoryListExpireTime;

    @SerializedName("chapter_title_expire_time")
    private long chapterTitleExpireTime;

    @SerializedName("reader_per_page_max_read_time")
    private long readerPerPageMaxReadTime;

    @SerializedName("max_offline_reading_time")
    private long maxOfflineReadingTime;

    public long getChapterInfoExpireTime() {
        return chapterInfoExpireTime;
    }

    public long getCategoryListExpireTime() {
        return categoryListExpireTime;
    }

    public long getChapterTitleExpireTime() {
        return chapterTitleExpireTime;
    }

    public long getReaderPerPageMaxReadTime() {
        return readerPerPageMaxReadTime;
    }

    public long getMaxOfflineReadingTime() {
        return maxOfflineReadingTime;
    }

    // 默认配置
    public static CacheExpireConfig createDefault() {
        CacheExpireConfig expireConfig = new CacheExpireConfig();
        expireConfig.chapterInfoExpireTime = 3600;
        expireConfig.categoryListExpireTime = 3600;
        expireConfig.chapterTitleExpireTime = 3600;
        expireConfig.readerPerPageMaxReadTime = 10;
        expireConfig.maxOfflineReadingTime = 72000;
        return expireConfig;
    }

}
