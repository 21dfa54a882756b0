/*
 * Gson model for a single flag, red_point_show, which reads false when the key is missing.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class PolarisRedPointConfig {

    @SerializedName("red_point_show")
    private boolean redPointShow;

    @Override
    public String toString() {
        return "PolarisRedPointModel{" +
                "redPointShow=" + redPointShow +
                '}';
    }


}
