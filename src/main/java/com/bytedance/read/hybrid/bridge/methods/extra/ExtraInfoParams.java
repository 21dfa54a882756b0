/*
 * Request body for the extra-info bridge call; Gson fills page from the "page" key, and toString
 * prints it under the name GetExtraInfoParams.
 */
package com.bytedance.read.hybrid.bridge.methods.extra;

import com.google.gson.annotations.SerializedName;

public class ExtraInfoParams {

    @SerializedName(value = "page")
    public String page;


    @Override
    public String toString() {
        return "GetExtraInfoParams{" +
                "page='" + page + '\'' +
                '}';
    }
}
