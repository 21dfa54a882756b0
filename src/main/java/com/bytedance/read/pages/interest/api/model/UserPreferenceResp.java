package com.bytedance.read.pages.interest.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of set_profile: the reading gender that the chosen labels imply.
 */
public class UserPreferenceResp {
    @SerializedName("gender")
    public int gender;
}
