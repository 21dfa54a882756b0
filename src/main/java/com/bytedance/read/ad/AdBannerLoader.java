package com.bytedance.read.ad;

import com.bytedance.read.base.Recyclable;
import com.bytedance.read.reader.model.Line;

import java.util.Collections;
import java.util.List;

/**
 * Loads the banner ads placed between a chapter's pages. The ad SDK is not part of this build, so
 * no banner is ever available and chapters lay out without them.
 */
public class AdBannerLoader implements Recyclable {

    public void init() {
    }

    public List<Line> loadBanners(int count, float maxHeight) {
        return Collections.emptyList();
    }

    @Override
    public void onRecycle() {
    }
}
