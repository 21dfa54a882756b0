/*
 * Gson model for front ad SDK settings: an app id, lists of position ids and fail wait seconds,
 * and two expiry values.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FrontAdSdkConfig {

    @SerializedName("reader_front_ad_csj_android_app_id")
    private String appId;

    @SerializedName("reader_front_ad_csj_android_pos_id")
    private List<String> posIds;

    @SerializedName("reader_front_ad_csj_android_wait_sec_when_fail")
    private List<Long> waitSecWhenFail;

    @SerializedName("reader_front_ad_csj_expired_sec")
    private long expiredSec;

    @SerializedName("reader_front_ad_at_expired_sec")
    private long atExpiredSec;


    public String getAppId() {
        return appId;
    }

    /**
     * These getters return the deserialized list itself, not a copy, so a caller's changes show up
     * in this object; the list is null when the key is absent.
     */
    public List<String> getPosIds() {
        return posIds;
    }

    public List<Long> getWaitSecWhenFail() {
        return waitSecWhenFail;
    }

    public long getExpiredSec() {
        return expiredSec;
    }

    public long getAtExpiredSec() {
        return atExpiredSec;
    }

}
