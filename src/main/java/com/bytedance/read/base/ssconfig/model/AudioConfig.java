/*
 * Gson model for tab_display, which ReaderConfigs.isAudioEnabled treats as enabled when nonzero.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class AudioConfig {

    @SerializedName("tab_display")
    private int tabDisplay;

    public int getTabDisplay() {
        return tabDisplay;
    }

}
