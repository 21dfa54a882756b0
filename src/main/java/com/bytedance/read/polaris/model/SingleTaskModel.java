/*
 * Holds one task's state as Gson fills it from snake_case keys (id, completion flag, two reward
 * amounts) plus a JSON string of extra settings. The getters after the reward accessors all read
 * their values out of that string through getConfExtra, and each falls back to a default when its
 * key is absent.
 */
package com.bytedance.read.polaris.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleTaskModel implements Serializable {
    /**
     * These values are compared against getType(); a task whose conf_extra has no numeric type
     * reads as 0, which matches none of them.
     */
    public static final int TYPE_READ_TIME_TASK = 1;
    public static final int TYPE_BOOKSHELF_TASK = 2;
    public static final int TYPE_PERMISSION_TASK = 3;
    public static final int TYPE_READ_FINISH_TASK = 4;

    @SerializedName(value = "task_id")
    private int taskId;
    @SerializedName(value = "completed")
    private boolean completed;
    @SerializedName(value = "amount")
    private long amount;
    @SerializedName(value = "account2_amount")
    private long account2Amount;
    @SerializedName(value = "conf_extra")
    private String confExtra;
    /**
     * Marked transient, so Java serialization skips it, and so does Gson by default.
     */
    private transient JSONObject confExtraJsonObject;

    public int getTaskId() {
        return taskId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getCoinAmount() {
        return amount;
    }

    public long getCashAmount() {
        return account2Amount;
    }

    @NonNull
    public JSONObject getConfExtra() {
        // When no parsed object is held, confExtra is parsed on this call. An empty or malformed
        // string yields an empty JSONObject, so callers never receive null.
        if (confExtraJsonObject == null) {
            if (TextUtils.isEmpty(confExtra)) {
                return new JSONObject();
            }
            try {
                return new JSONObject(confExtra);
            } catch (JSONException e) {
                return new JSONObject();
            }
        } else {
            return confExtraJsonObject;
        }
    }

    public int getType() {
        return getConfExtra().optInt("type", 0);
    }

    @NonNull
    public List<String> getPermissionList() {
        JSONArray permissionsArray = getConfExtra().optJSONArray("permissions_android");
        if (permissionsArray == null) {
            // A missing or non-array permissions_android gives an immutable empty list, so callers
            // must not add to the result.
            return Collections.emptyList();
        }

        List<String> permissionList = new ArrayList<>(permissionsArray.length());
        for (int i = 0; i < permissionsArray.length(); i++) {
            // optString converts a non-string element to its string form, so numbers in the array
            // come back as text.
            permissionList.add(permissionsArray.optString(i));
        }
        return permissionList;
    }

    public String getPermissionText() {
        return getConfExtra().optString("text_android");
    }

    public long getSeconds() {
        // A missing or non-numeric value reads as 0. The two counts below use the same default.
        return getConfExtra().optLong("seconds", 0);
    }

    public long getAddBookCount() {
        return getConfExtra().optLong("add_book_count", 0);
    }

    public long getReadBookCount() {
        return getConfExtra().optLong("read_book_count", 0);
    }
}
