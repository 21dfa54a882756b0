/*
 * Handles ad URL opens from the exciting-video SDK: it reports a click, tries to launch the schema
 * as an intent, and otherwise opens the backup URL in the in-app ad browser.
 */
package com.bytedance.read.ad.exciting.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.ad.exciting.video.inspire.InspireManager;
import com.ss.android.excitingvideo.OpenUrlHandler;
import com.ss.android.excitingvideo.model.AdModel;

public class AdUrlOpener implements OpenUrlHandler {
    @Override
    public void openAdUrl(@NonNull Context context, String schema, String backup, @NonNull AdModel ad) {
        // The click is reported before either target is tried, so it is counted even when nothing
        // opens.
        InspireManager.getInstance().reportAdEvent("click", "reader", "ad", "content");

        if (!TextUtils.isEmpty(schema)) {
            try {
                Uri uri = Uri.parse(schema);
                Intent intent = new Intent();
                intent.setData(uri);
                // The activity starts only when some component resolves the intent; if none does,
                // or parsing or launching throws, control falls through to the backup URL.
                if (AppGlobals.canResolveIntent(intent)) {
                    context.startActivity(intent);
                    return;
                }
            } catch (Exception e) {
                Logger.log("exciting video openWebUrl error: %1s", e.getMessage());
            }
        }

        // With both schema and backup empty, nothing opens beyond the click report.
        if (!TextUtils.isEmpty(backup)) {
            AdBrowserActivity.start(context, ad.getId(), ad.getLogExtra(), backup, ad.getTitle());
        }
    }
}
