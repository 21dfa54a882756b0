/*
 * Gives SDKs the app identity through AppCommonContext: app id from ApiConfig, channel, device id,
 * version values and app name. The constructor reads package info and manifest meta-data once in
 * initAppInfo and caches the results in fields; most getters return those fields or fixed values,
 * and the A/B getters return null or 0. inst keeps one process-wide instance, although the public
 * constructor can still build others.
 */
package com.bytedance.read.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bytedance.common.utility.m;
import com.bytedance.read.R;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.b_2;
import com.ss.android.common.util.i;
import com.ss.android.common.util.j;

public class SingleAppContext implements AppCommonContext, b_2 {

    private final Context application;
    private String mVersionName;
    private int mVersionCode;
    private int mManifestVersionCode;
    private int mUpdateVersionCode;
    private String mManifestVersion;

    /**
     * Default channel, passed as the fallback to the channel lookup in initAppInfo.
     */
    private String mChannel = "local_test";

    private volatile static SingleAppContext INSTANCE = null;

    /**
     * ctx is used only by the call that builds the instance; later calls ignore it.
     */
    public static SingleAppContext inst(Context ctx) {
        if (INSTANCE == null) {
            synchronized (SingleAppContext.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SingleAppContext(ctx);
                }
            }
        }
        return INSTANCE;
    }

    public SingleAppContext(Context application) {
        this.application = application;
        initAppInfo();
    }

    @Override
    public Context getContext() {
        return application;
    }

    @Override
    public String getAbClient() {
        return null;
    }

    @Override
    public String getAbFeature() {
        return null;
    }

    @Override
    public long getAbFlag() {
        return 0;
    }

    @Override
    public String getAbGroup() {
        return null;
    }

    @Override
    public String getAbVersion() {
        return null;
    }

    @Override
    public int getAid() {
        return ApiConfig.getAid();
    }

    @Override
    public String getAppName() {
        return "Dragon";
    }

    @Override
    public String getChannel() {
        return mChannel;
    }

    @Override
    public String getTweakedChannel() {
        return mChannel;
    }

    @Override
    public String getDeviceId() {
        return AppLog.m();
    }

    @Override
    public String getFeedbackAppKey() {
        return null;
    }

    @Override
    public int getManifestVersionCode() {
        return mManifestVersionCode;
    }

    @Override
    public int getUpdateVersionCode() {
        return mUpdateVersionCode;
    }

    @Override
    public String getSdkAppId() {
        return "";
    }

    @Override
    public String getVersion() {
        return "1.0.0.32";
    }

    @Override
    public int getVersionCode() {
        return 100;
    }

    @Override
    public String getStringAppName() {
        return application.getString(R.string.app_name);
    }

    @Override
    public String getManifestVersion() {
        return mManifestVersion;
    }

    private PackageInfo getPackageInfo() {
        PackageInfo pi;
        try {
            pi = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            pi = null;
        }
        return pi;
    }

    private Bundle getMetaData() {
        Bundle metaData;
        try {
            metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            metaData = null;
        }
        return metaData;
    }


    /**
     * Meta-data values are read first and package info is the fallback; each lookup is guarded on
     * its own, so one missing or mistyped key does not stop the rest.
     */
    private synchronized void initAppInfo() {
        PackageInfo pi = getPackageInfo();
        Bundle metaData = getMetaData();

        try {
            mVersionName = (String) getObject(metaData, "SS_VERSION_NAME");
        } catch (Exception e) {
            ;
        }

        if (m.a(mVersionName) && pi != null) {
            mVersionName = pi.versionName;
        }

        try {
            // A missing key makes the Integer unboxing throw, which is swallowed, so mVersionCode
            // stays 0 and the check below replaces it.
            mVersionCode = (Integer) getObject(metaData, "SS_VERSION_CODE");
        } catch (Exception e) {
            ;
        }

        if (mVersionCode == -1 || mVersionCode == 0) {
            // Example: with no SS_VERSION_CODE and a package versionCode of 25 the result is 25;
            // with no package info it becomes 1.
            mVersionCode = pi != null ? pi.versionCode : 1;
        }

        try {
            // Stays 0 when the key is absent, since the unboxing failure is swallowed.
            mUpdateVersionCode = (Integer) getObject(metaData, "UPDATE_VERSION_CODE");
        } catch (Exception e) {
            ;
        }

        // Without package info these stay 0 and null.
        if (pi != null) {
            mManifestVersionCode = pi.versionCode;
            mManifestVersion = pi.versionName;
        }

        mChannel = j.a(application).a("meta_umeng_channel", mChannel);

        // Ensures mVersionName is non-null once the constructor returns.
        if (mVersionName == null) {
            mVersionName = "-1";
        }

        if (!i.b(application)) {
            com.bytedance.ttnet.d.a(getDefaultUserAgent());
        }
    }

    @Nullable
    private Object getObject(Bundle bundle, String key) {
        Object object = null;
        if (bundle != null) {
            object = bundle.get(key);
        }

        return object;
    }

    private String getDefaultUserAgent() {
        try {
            String http_agent = System.getProperty("http.agent");
            if (m.a(http_agent)) {
                return http_agent;
            } else {
                String versionStr = this.getVersion();
                return !m.a(versionStr) ? http_agent + " Dragon/" + versionStr : http_agent;
            }
        } catch (Throwable e) {
            // Any failure, including one while reading the system property, yields a fixed
            // fallback agent string.
            return "Dragon/xxx";
        }
    }
}
