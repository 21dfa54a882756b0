/*
 * Bridges dark-ad events from the exciting-video SDK into the app's logging: each event is written
 * to the local log and forwarded to EventLogger, while value and isAd are not passed on.
 */
package com.bytedance.read.ad.exciting.video;

import android.content.Context;

import com.bytedance.read.base.log.Logger;
import com.ss.android.common.event.EventLogger;
import com.ss.android.excitingvideo.AdEventListener;

import org.json.JSONObject;

public class AdEventReporter implements AdEventListener {
    @Override
    public void reportDarkAdEvent(Context context, String tag, String label, long adId, long requestId, String value, JSONObject log_extra, int isAd) {
        Logger.log("onDarkAdEvent tag: %1s, label: %2s, adId: %3s", tag, label, adId);
        EventLogger.onEvent(context, tag, label, adId, requestId, log_extra);
    }
}
