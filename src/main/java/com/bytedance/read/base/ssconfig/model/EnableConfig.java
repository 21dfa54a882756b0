/*
 * Gson model for two enable switches.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class EnableConfig {

//    是否开启会员
    @SerializedName("vip_enable")
    public boolean vipEnable;

    /**
     * This is a Boolean object, unlike vipEnable, so it stays null when the key is absent and
     * callers can tell unset from false.
     */
    @SerializedName("session_expire_enable")
    public Boolean sessionExpireEnable;


    @Override
    public String toString() {
        return "EnableConfigModel{" +
                "vipEnable=" + vipEnable +
                '}';
    }
}
