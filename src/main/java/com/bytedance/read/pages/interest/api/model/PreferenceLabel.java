package com.bytedance.read.pages.interest.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One group of labels from get_labels; is_set tells which ones the user has chosen.
 */
public class PreferenceLabel {
    @SerializedName("name")
    public String name;
    @SerializedName("labels")
    public List<Label> labels;

    public static class Label {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("is_set")
        public boolean isSet;
    }
}
