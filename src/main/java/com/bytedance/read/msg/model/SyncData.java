/*
 * Gson-mapped model of one synced message. Its Content map carries string fields, read through
 * accessors that never return null.
 */
package com.bytedance.read.msg.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class SyncData implements Serializable {

    /**
     * SerializedName maps the capitalised JSON keys onto these fields.
     */
    @SerializedName(value = "MsgID")
    public long msgId;
    @SerializedName(value = "Content")
    public HashMap<String, String> content;
    @SerializedName(value = "Extra")
    public String extra;
    @SerializedName(value = "MsgType")
    public int msgType;
    @SerializedName(value = "CreateTime")
    public long createTime;
    @SerializedName(value = "ModifyTime")
    public long modifyTime;

    public String getPosition() {
        return getString("position");
    }

    /**
     * Returns "" when either the content map or the key is missing, so callers get an empty string
     * instead of null in both cases.
     */
    private String getString(String key) {
        if (content != null) {
            String value = content.get(key);
            return value == null ? "" : value;
        } else {
            return "";
        }
    }

    public String getImage() {
        return getString("image");
    }

    public String getUrl() {
        return getString("url");
    }

    public String getLocation() {
        return getString("location");
    }
}
