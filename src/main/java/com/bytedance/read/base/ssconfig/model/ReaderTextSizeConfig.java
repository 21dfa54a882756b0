/*
 * Gson model for paragraph and title text sizes.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class ReaderTextSizeConfig {

    /**
     * -1 marks a size missing from the JSON, because Gson runs this class's field initializers and
     * then overwrites only the keys it finds.
     */
    @SerializedName("para_text_size")
    private float paraTextSize = -1;

    @SerializedName("title_text_size")
    private float titleTextSize = -1;


    public float getParaSize() {
        return paraTextSize;
    }


    public float getTitleSize() {
        return titleTextSize;
    }

}
