package com.bytedance.read.ad.exciting.video.inspire;

import com.bytedance.read.report.PageRecorder;

/**
 * Where a rewarded video was asked for: the chapter, its rank and the page, for the ad's events.
 */
public class InspireExtraModel {

    public final PageRecorder pageRecorder;
    public final String chapterId;
    public final String chapterIndex;

    public InspireExtraModel(PageRecorder pageRecorder, String chapterId, String chapterIndex) {
        this.pageRecorder = pageRecorder;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
    }
}
