package com.bytedance.read.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bytedance.read.R;

/**
 * The "watch a video" button shown at a chapter's end; its text view is tv_watch_video_text.
 */
public class ChapterEndButtonLayout extends FrameLayout {

    public ChapterEndButtonLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_chapter_end_button, this, true);
    }
}
