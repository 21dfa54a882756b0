package com.bytedance.read.ad;

import android.app.Activity;

import com.bytedance.read.base.Recyclable;
import com.bytedance.read.base.ssconfig.model.AdConfig;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.reader.model.Line;

import java.util.Collections;
import java.util.List;

/**
 * Lines at a chapter's end: the chapter-end ad, the rewarded-video entry and the VIP prompt. The ad
 * SDK stand-in answers no ad, so no ad line is available; the entry and the prompt are the app's own.
 */
public class AdLineProvider implements Recyclable {

    private final Activity activity;

    public AdLineProvider(Activity activity, String bookId) {
        this.activity = activity;
    }

    public void init() {
    }

    /**
     * The room a chapter-end ad takes.
     */
    public float getAdHeight(AdConfig config) {
        return DimenUtils.dpToPx(activity, 250);
    }

    public List<Line> fetchLines(int count, float maxHeight) {
        return Collections.emptyList();
    }

    public Line getEndAdLine(String bookId, String chapterId, AdConfig config) {
        return null;
    }

    public Line getInspireLine(String chapterId, String pageKey, String bookId) {
        return new ButtonLine(activity, chapterId, pageKey, bookId);
    }

    public Line getUserLine(String chapterId, String pageKey, String bookId) {
        return new BuyVipEntranceLine(activity, chapterId, pageKey, bookId);
    }

    @Override
    public void onRecycle() {
    }
}
