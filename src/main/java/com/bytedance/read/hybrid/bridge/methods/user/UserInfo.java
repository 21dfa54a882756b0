/*
 * User description sent to the web page, serialised by Gson with snake_case keys. The defaults
 * describe a logged-out, non-VIP user with empty strings. is_vip and is_login are the strings "1"
 * or "0", not booleans.
 */
package com.bytedance.read.hybrid.bridge.methods.user;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName(value = "user_id")
    public long userId = 0;
    @SerializedName(value = "name")
    public String name = "";
    @SerializedName(value = "avatar_url")
    public String avatarUrl = "";
    @SerializedName(value = "gender")
    public int gender = 2;
    @SerializedName(value = "is_vip")
    public String isVip = "0"; // 是否vip
    @SerializedName(value = "phone")
    public String phone = ""; // 手机号
    @SerializedName(value = "is_login")
    public String isLogin = "0";
    /**
     * Stays 0 when no VIP info is available.
     */
    @SerializedName(value = "vip_expired_date")
    public long vipExpiredDate = 0;
}
