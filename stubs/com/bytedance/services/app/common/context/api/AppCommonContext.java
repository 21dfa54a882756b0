// Stand-in for the SDK's AppCommonContext service interface: the host app's identity and AB info.
package com.bytedance.services.app.common.context.api;

import android.content.Context;

public interface AppCommonContext {
    Context getContext();

    String getAbClient();

    String getAbFeature();

    long getAbFlag();

    String getAbGroup();

    String getAbVersion();

    int getAid();

    String getAppName();

    String getChannel();

    String getTweakedChannel();

    String getDeviceId();

    String getFeedbackAppKey();

    int getManifestVersionCode();

    int getUpdateVersionCode();

    String getSdkAppId();

    String getVersion();

    int getVersionCode();

    String getStringAppName();

    String getManifestVersion();
}
