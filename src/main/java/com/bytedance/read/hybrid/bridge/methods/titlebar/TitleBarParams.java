/*
 * Gson target for the title bar: the title, a shadow flag and optional left and right buttons,
 * each with a type (text or icon), a value used as the label or image source, and an action event
 * name.
 */
package com.bytedance.read.hybrid.bridge.methods.titlebar;

import com.google.gson.annotations.SerializedName;

public class TitleBarParams {

    @SerializedName("title")
    public String title;

    @SerializedName("showShadow")
    public boolean shadow;

    @SerializedName("left")
    public ButtonParams leftButton;

    @SerializedName("right")
    public ButtonParams rightButton;

    public static class ButtonParams {
        @SerializedName("type")
        public String type;

        @SerializedName("value")
        public String value;

        @SerializedName("action")
        public String action;
    }


}
