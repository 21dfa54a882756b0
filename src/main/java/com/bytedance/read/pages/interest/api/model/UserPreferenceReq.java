package com.bytedance.read.pages.interest.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of set_profile: the chosen label ids.
 */
public class UserPreferenceReq {
    @SerializedName("label_ids")
    public List<Integer> labelIds;

    public UserPreferenceReq(List<Integer> labelIds) {
        this.labelIds = labelIds;
    }
}
