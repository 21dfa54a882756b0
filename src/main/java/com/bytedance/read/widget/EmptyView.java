/*
 * Vertical, horizontally centred linear layout that inflates its picture-and-text layout into
 * itself and keeps the text view, so callers can change the message.
 */
package com.bytedance.read.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.read.R;

/**
 * Picture and text shown where a list has nothing to show.
 */
public class EmptyView extends LinearLayout {

    private final TextView emptyText;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The inflated children join this layout, so the orientation and gravity set above arrange
        // them.
        LayoutInflater.from(context).inflate(R.layout.widget_empty_view, this, true);
        emptyText = findViewById(R.id.empty_view_text);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }
}
