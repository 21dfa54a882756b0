/*
 * Gson model returned by ReaderConfigs.getVipConfig; vip_enable is an int that reads 0 when
 * absent.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class VipConfig {

    @SerializedName("vip_enable")
    public int vipEnable;

    @Override
    public String toString() {
        return "VipConfigModel{" +
                "vipConfig=" + vipEnable +
                '}';
    }
}
