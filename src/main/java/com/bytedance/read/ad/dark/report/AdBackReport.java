/*
 * Puts the ad id, tag, label, refer and log extra into one JSON object and passes it, together
 * with the label, to a.a.
 */
package com.bytedance.read.ad.dark.report;

import com.bytedance.read.base.utils.Logger;
import com.ss.android.common.c.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports that a user came back to the app from an ad's landing page.
 */
public class AdBackReport {

    public static void report(long adId, String tag, String label, String refer, String logExtra) {
        JSONObject params = new JSONObject();
        try {
            params.put("ad_id", adId);
            params.put("tag", tag);
            params.put("label", label);
            params.put("refer", refer);
            params.put("log_extra", logExtra);
        } catch (JSONException e) {
            Logger.error("ad back report: %s", e.getMessage());
        }
        a.a(label, params);
    }
}
