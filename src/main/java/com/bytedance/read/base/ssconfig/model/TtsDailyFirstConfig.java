/*
 * Gson model holding one string, read through ReaderConfigs.getTtsEverydayFirstConfig under the
 * reading_tts_everyday_first key.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class TtsDailyFirstConfig {

    //    阅读器tts每天首次播放配置
    @SerializedName("reading_tts_everyday_first_time")
    public String firstTimeTts;


    @Override
    public String toString() {
        return "TtsDailyFirstModel{" +
                "firstTimeTTS='" + firstTimeTts + '\'' +
                '}';
    }
}
