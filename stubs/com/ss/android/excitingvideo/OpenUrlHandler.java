// Stand-in for the exciting-video (dark ad) SDK: the host's opener of an ad's link.
package com.ss.android.excitingvideo;

import android.content.Context;

import com.ss.android.excitingvideo.model.AdModel;

public interface OpenUrlHandler {
    void openAdUrl(Context context, String schema, String backupUrl, AdModel ad);
}
