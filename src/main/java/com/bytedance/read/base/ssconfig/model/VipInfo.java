/*
 * Gson model wrapping the vip_info string, which is null when the key is missing.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class VipInfo {

    @SerializedName("vip_info")
    public String vipInfo; //会员版本数据结构

}
