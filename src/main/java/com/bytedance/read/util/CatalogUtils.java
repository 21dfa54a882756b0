/*
 * Reading-position helpers: they pick the catalog entry for a chapter and turn a chapter index
 * into a progress fraction.
 */
package com.bytedance.read.util;

import android.text.TextUtils;

import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.reader.model.Catalog;

import java.util.List;

public class CatalogUtils {

    public static Catalog findCatalog(List<Catalog> catalogList, String chapterId) {
        if (CollectionUtils.isEmpty(catalogList)) {
            return null;
        }
        // An empty chapterId, or one not found in the list, falls back to the first entry; null is
        // returned only for an empty list.
        if (TextUtils.isEmpty(chapterId)) {
            return catalogList.get(0);
        }
        for (Catalog catalog : catalogList) {
            if (TextUtils.equals(catalog.getChapterId(), chapterId)) {
                return catalog;
            }
        }
        return catalogList.get(0);
    }

    public static float calculateProgress(int index, int total) {
        float progress = 0;
        try {
            // Example: index 0 of 3 gives round(3333.33) / 10000 = 0.3333; index 2 of 3 gives
            // exactly 1, which the next step lowers to 0.99 so the last chapter never reads as
            // complete; total 0 gives 0.
            progress = total <= 0 ? 0 : (Math.round((index + 1) / (float) total * 10000) / (float) 10000);
            if (progress == 1) {
                progress = progress - 0.01f;
            }
        } catch (Exception ignored) {
        }
        return progress;
    }

}
