// Stand-in for the exciting-video (dark ad) SDK: the host's event reporter.
package com.ss.android.excitingvideo;

import android.content.Context;

import org.json.JSONObject;

public interface AdEventListener {
    void reportDarkAdEvent(Context context, String tag, String label, long adId, long requestId,
                           String value, JSONObject logExtra, int isAd);
}
