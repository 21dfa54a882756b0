/*
 * Holds a user's profile, ad-free status and VIP details as Gson reads them from the JSON keys
 * named in each @SerializedName. toString prints every field in declaration order.
 */
package com.bytedance.read.pages.mine.api.model;

import com.bytedance.read.user.model.PrivilegeInfoModel;
import com.bytedance.read.user.model.VipInfoModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoModel {
    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("gender")
    public int gender;

    @SerializedName("req_id")
    public long reqId;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("free_ad")
    public boolean freeAd;

    /**
     * A float, so a fractional number of ad-free days is kept as it arrives.
     */
    @SerializedName("free_ad_day")
    public float freeAdDay;

    @SerializedName("free_ad_expire")
    public long freeAdExpire;

    @SerializedName("free_ad_left")
    public long freeAdLeft;

    /**
     * Stays null when the JSON omits the key, because Gson leaves unset fields at their defaults
     * and no field here has an initializer.
     */
    @SerializedName("privilege")
    public List<PrivilegeInfoModel> privilege;

    @SerializedName("vip_info")
    public VipInfoModel vipInfo;

    @Override
    public String toString() {
        return "UserInfoModel{" +
                "avatarUrl='" + avatarUrl + '\'' +
                ", gender=" + gender +
                ", reqId=" + reqId +
                ", userName='" + userName + '\'' +
                ", freeAd=" + freeAd +
                ", freeAdDay=" + freeAdDay +
                ", freeAdExpire=" + freeAdExpire +
                ", freeAdLeft=" + freeAdLeft +
                ", privilege=" + privilege +
                ", vipInfo=" + vipInfo +
                '}';
    }
}
