/*
 * Gson model for two antou settings.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class SsrOptimizeConfig {

    /**
     * The initializers give 3 and 300 when the JSON lacks these keys, because Gson keeps
     * initializer values it does not overwrite.
     */
    @SerializedName("antou_request_count")
    private int antouRequestCount = 3;
    @SerializedName("antou_validate_time")
    private int antouValidateTime = 300;
    public int getAntouRequestCount() {
        return antouRequestCount;
    }
    public int getAntouValidateTime() {
        return antouValidateTime;
    }
}
