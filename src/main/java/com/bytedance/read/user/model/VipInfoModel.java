/*
 * Immutable Gson-mapped VIP status, with expiry, flag and remaining time all kept as strings
 * exactly as received.
 */
package com.bytedance.read.user.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipInfoModel implements Serializable {
    /**
     * The string isVip holds for a VIP; being a String it has to be compared with equals, not ==.
     */
    public final static String IS_VIP = "1";
    @SerializedName("expire_time")
    public final String expireTime;
    @SerializedName("is_vip")
    public final String isVip;
    @SerializedName("left_time")
    public final String leftTime;

    public VipInfoModel(String expireTime, String isVip, String leftTime) {
        this.expireTime = expireTime;
        this.isVip = isVip;
        this.leftTime = leftTime;
    }

    @Override
    public String toString() {
        return "VipInfoModel{" +
                "expireTime='" + expireTime + '\'' +
                ", isVip='" + isVip + '\'' +
                ", leftTime='" + leftTime + '\'' +
                '}';
    }
}
