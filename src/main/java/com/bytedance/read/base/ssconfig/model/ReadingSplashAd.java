/*
 * Gson model returned by ReaderConfigs.getSplashAd. It holds the enable switch, channel, app and
 * position ids, timeout and interval for the reading splash ad.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class ReadingSplashAd {
    /**
     * The field names drop the reading_splash_ad_ prefix that every JSON key carries; toString
     * prints the short field names.
     */
    @SerializedName("reading_splash_ad_enable")
    public boolean enable;

    @SerializedName("reading_splash_ad_3rd_channel")
    public String channel;

    @SerializedName("reading_splash_ad_android_ad_app_id")
    public String appId;

    @SerializedName("reading_splash_ad_android_ad_id")
    public String posId;

    @SerializedName("reading_splash_ad_time_out")
    public int timeout;

    @SerializedName("reading_splash_ad_interval")
    public int interval;


    @Override
    public String toString() {
        return "ReadingSplashAD{" +
                "enable=" + enable +
                ", channel='" + channel + '\'' +
                ", appId='" + appId + '\'' +
                ", posId='" + posId + '\'' +
                ", timeout=" + timeout +
                ", interval=" + interval +
                '}';
    }
}
