/*
 * Gson model for the reader's default background and page turn mode.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class ReaderDefaultConfig {

    @SerializedName("bg")
    private int bg;

    @SerializedName("turn_mode")
    private int turnMode;


    /**
     * This returns bg, and getPageTurnType returns turn_mode; the getter names differ from the
     * JSON keys.
     */
    public int getTheme() {
        return bg;
    }


    public int getPageTurnType() {
        return turnMode;
    }

}
