/*
 * JSON body of set_gender, with a single gender field that Gson writes under the key gender.
 */
package com.bytedance.read.pages.interest.api.model;

import com.google.gson.annotations.SerializedName;

public class SetInterestRequest {
    @SerializedName("gender")
    public final int gender;

    public SetInterestRequest(int gender) {
        this.gender = gender;
    }
}
