/*
 * Finds the PageRecorder for the current page. It can come from an object implementing
 * PageRecorderProvider, from a View whose Context implements it, from the "enter_from" extra of an
 * Activity's Intent, or from parsing a JSON string. Each lookup returns null when its source has
 * nothing that matches.
 */
package com.bytedance.read.report;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.read.reader.util.JsonUtils;

public class PageRecorderHelper {

    @Nullable
    public static PageRecorder findRecorder(Object obj) {
        return findRecorderForTarget(obj, null);
    }

    @Nullable
    public static PageRecorder findRecorderForTarget(Object receiver, Object target) {
        PageRecorder pageRecorder = null;
        if (receiver instanceof PageRecorderProvider) {
            pageRecorder = ((PageRecorderProvider) receiver).getPageRecorder(target);
        } else if (receiver instanceof View) {
            View view = (View) receiver;
            Context context = view.getContext();
            if (context instanceof PageRecorderProvider) {
                pageRecorder = ((PageRecorderProvider) context).getPageRecorder(target);
            }
        }
        if (pageRecorder != null) {
            return pageRecorder;
        }
        return null;
    }

    @Nullable
    public static PageRecorder findRecorderFromActivity(Activity activity) {
        // A null activity, intent or extras bundle gives null rather than an exception.
        if (activity == null || activity.getIntent() == null) {
            return null;
        }
        return findRecorderFromBundle(activity.getIntent().getExtras());
    }

    @Nullable
    private static PageRecorder findRecorderFromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // Only a value under "enter_from" that is a PageRecorder counts; any other type stored
        // there gives null.
        Object obj = bundle.getSerializable("enter_from");
        if (obj instanceof PageRecorder) {
            return (PageRecorder) obj;
        }
        return null;
    }

    @Nullable
    public static PageRecorder parseRecorder(String objStr) {
        return JsonUtils.safeFromJson(objStr, PageRecorder.class);
    }
}
