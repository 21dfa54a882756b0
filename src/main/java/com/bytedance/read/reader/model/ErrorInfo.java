package com.bytedance.read.reader.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * A page's load error: the code, the message shown, and the icon and colour to show it with.
 */
public class ErrorInfo {

    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Drawable getIcon() {
        return null;
    }

    public int getTextColor() {
        return Color.GRAY;
    }
}
