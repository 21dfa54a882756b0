package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

/**
 * The reward video experiment: minutes without ads that a watched video grants, and the listening
 * privilege (-1 listens free, 0 offers no listening, otherwise free minutes a video grants).
 */
public class AbTestConfig {

    @SerializedName("enable_free_ad_time")
    private int enableFreeAdTime;

    @SerializedName("tts_free_time")
    private int ttsFreeTime;

    public AbTestConfig() {
    }

    public AbTestConfig(int enableFreeAdTime, int ttsFreeTime) {
        this.enableFreeAdTime = enableFreeAdTime;
        this.ttsFreeTime = ttsFreeTime;
    }

    public int getEnableFreeAdTime() {
        return enableFreeAdTime;
    }

    public int getTtsFreeTime() {
        return ttsFreeTime;
    }

    public int getRewardMinutes() {
        return enableFreeAdTime;
    }

    public int getPrivilegeType() {
        return ttsFreeTime;
    }

    public int getPrivilegeValue() {
        return ttsFreeTime;
    }

    @Override
    public String toString() {
        return "AbTestConfig{enableFreeAdTime=" + enableFreeAdTime + ", ttsFreeTime=" + ttsFreeTime + '}';
    }
}
