package com.bytedance.read.reader.ad.front;

import android.graphics.Rect;

import com.bytedance.read.reader.ReaderConfig;
import com.bytedance.read.reader.model.InterceptPageData;
import com.bytedance.read.reader.model.Line;

import java.util.Collections;

/**
 * The page of a front ad between two chapters.
 */
public class FrontAdInterceptPageData extends InterceptPageData {

    private final Line adLine;

    public FrontAdInterceptPageData(Line adLine) {
        super(Collections.singletonList(adLine));
        this.adLine = adLine;
    }

    /**
     * Places the ad at the top of the text frame.
     */
    public void updateLineInfo() {
        Rect frame = ReaderConfig.getInstance().getPadding();
        adLine.setLeftTop(frame.left, frame.top, frame.width());
    }
}
