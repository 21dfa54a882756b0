/*
 * Forwards recommend info to the shared ImpressionManager store, which skips empty keys or values
 * and keeps at most 500 entries, dropping the least recently used first.
 */
package com.bytedance.read.base.impression;

import java.util.Map;

/** Another name of the shared recommend info store. */
public class ImpressionRecommender {

    private static final ImpressionRecommender INSTANCE = new ImpressionRecommender();

    public static ImpressionRecommender getInstance() {
        return INSTANCE;
    }

    public void saveRecommendInfo(Map<String, String> infos) {
        ImpressionManager.getInstance().updateRecommendInfo(infos);
    }
}
