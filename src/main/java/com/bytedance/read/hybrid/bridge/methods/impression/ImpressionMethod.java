/*
 * Takes impression batches from a web page, records each book's recommendation info and forwards
 * the batch to an ImpressionManager. handle initialises the tracker lazily on the first call, then
 * runs reportImpressions over the "impressions_in" and "impressions_out" arrays. reportImpressions
 * saves bookId-to-recommend_info pairs through ImpressionRecommender and rewrites each item's
 * imp_item_extra in place. Only after that does the modified JSONObject go to the tracker's
 * report. The tracker and the init flag persist across calls on the same instance.
 */
package com.bytedance.read.hybrid.bridge.methods.impression;

import android.text.TextUtils;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.base.impression.ImpressionManager;
import com.bytedance.read.base.impression.ImpressionRecommender;
import com.bytedance.read.reader.util.JsonUtils;

import io.reactivex.Single;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 曝光事件
 *
 */
public class ImpressionMethod extends BaseBridgeMethod<Boolean, JSONObject> {

    private ImpressionManager impressionTracker = new ImpressionManager();
    /**
     * Guards initialize so that it runs once per instance, on the first handle call.
     */
    private boolean impressionInitialized;

    @Override
    protected Single<Boolean> handle(BridgeContext crossPlatformCallBack, JSONObject jsonObject) {
        if (!impressionInitialized) {
            impressionInitialized = true;
            impressionTracker.initialize();
        }

        try {
            // getJSONArray throws JSONException when a key is missing, so a body lacking either
            // array returns false and nothing is reported.
            JSONArray jsonArrayIn = jsonObject.getJSONArray("impressions_in");
            JSONArray jsonArrayOut = jsonObject.getJSONArray("impressions_out");

            // save the impression bookId and recommendInfo
            reportImpressions(jsonArrayIn);
            reportImpressions(jsonArrayOut);

            // report receives the same object whose entries were just rewritten, so it sees the
            // log_pb wrappers and not the raw imp_item_extra.
            impressionTracker.report(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return Single.just(false);
        }
        return Single.just(true);
    }

    private void reportImpressions(JSONArray impressions) {
        try {
            HashMap<String, String> ret = new HashMap<>();

            int length = impressions.length();
            for (int i = 0; i < length; i++) {
                Object o = impressions.get(i);
                JSONObject impression = (JSONObject) o;
                Object imp = impression.get("imp_item_extra");
                JSONObject impJson = (JSONObject) imp;
                String bookId = impJson.optString("book_id");
                String recommendInfo = impJson.optString("recommend_info");

                // Only pairs whose two values are both non-empty are saved. A later duplicate
                // bookId in the same array overwrites the earlier one.
                if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(recommendInfo)) {
                    ret.put(bookId, recommendInfo);
                }

                // log_pb
                JSONObject logPb = JsonUtils.parseJsonObject(recommendInfo);
                if (logPb == null) {
                    logPb = new JSONObject();
                }

                logPb.put("book_id", bookId);
                impression.put("imp_item_extra", new JSONObject().put("log_pb", logPb));
            }

            ImpressionRecommender.getInstance().saveRecommendInfo(ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
