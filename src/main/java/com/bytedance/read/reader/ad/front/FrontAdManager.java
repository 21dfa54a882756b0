package com.bytedance.read.reader.ad.front;

import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.model.Line;

import java.util.List;

/**
 * Front ads shown as a page of their own between chapters. The ad SDK is not part of this build,
 * so no front ad is ever available and chapters follow each other directly.
 */
public class FrontAdManager {

    private static final FrontAdManager INSTANCE = new FrontAdManager();

    public static FrontAdManager getInstance() {
        return INSTANCE;
    }

    public void preload(String bookId, List<Catalog> catalogs) {
    }

    public Line getAdLine(String bookId, String chapterId) {
        return null;
    }

    public void clear() {
    }
}
