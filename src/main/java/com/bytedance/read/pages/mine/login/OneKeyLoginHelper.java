/*
 * Prepares and runs carrier one-key login. prefetchSecurityPhone starts a background fetch that
 * initializes the carrier SDK once and reads the remote switch config. If the switch for the
 * current carrier is on and phone-state permission is held, it asks the SDK for the masked number.
 * The number and carrier go into static fields that isAvailable, getMobileNum and getCarrierType
 * read. Instances bound to a fragment start the login, then run the data sync and progress
 * refresh, or reload local stores after logout. The SDK handle and switches are static, so all
 * instances share what the first fetch loaded.
 */
package com.bytedance.read.pages.mine.login;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.permissions.PermissionManager;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.ssconfig.model.OneKeyLoginConfig;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.base.utils.ThreadUtils;
import com.bytedance.read.pages.mine.OneKeyLoginFragment;
import com.bytedance.read.pages.record.RecordRepository;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.user.AccountManager;
import com.bytedance.sdk.account.platform.AuthorizeCallback;
import com.bytedance.sdk.account.platform.api.OneKeyLoginService;
import com.bytedance.sdk.account.platform.base.AuthorizeError;
import com.bytedance.sdk.account.platform.base.AuthorizeFramework;
import com.bytedance.sdk.account.platform.base.GetPhoneCallback;
import com.bytedance.sdk.account.platform.base.OneKeyLoginError;
import com.bytedance.sdk.account.platform.onekey.EventMonitor;
import com.bytedance.sdk.account.platform.onekey.OneKeyLoginInitializer;
import com.bytedance.sdk.account.platform.onekey.OneKeyLoginSdkConfig;
import com.ss.android.common.event.EventLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OneKeyLoginHelper {
    /**
     * Masked number from the carrier SDK; stays null until a fetch returns a non-empty value.
     */
    private static String securityPhone;
    private static String carrierName;

    private static OneKeyLoginService sdkHelper;
    /**
     * initialized becomes true only in initSdk; isLoggingIn blocks re-entry into loginByOneKey.
     */
    private static boolean isLoggingIn, initialized;

    /**
     * Stays 0 unless the config is present; fetchSecurityPhone goes on only when it equals 1.
     */
    private static int abTestMode;
    /**
     * Maps "mobile", "unicom" and "telecom" to their masked bit of the carrier flag, so "on" means
     * nonzero (1, 2 or 4), not 1.
     */
    private static Map<String, Integer> carrierSwitches;

    private OneKeyLoginFragment oneKeyFragment;

    public OneKeyLoginHelper(OneKeyLoginFragment oneKeyLoginFragment) {
        this.oneKeyFragment = oneKeyLoginFragment;
    }

    /**
     * 三家运营商一键登录SDK的配置
     */
    private static OneKeyLoginSdkConfig sdkConfig = new OneKeyLoginSdkConfig()
            .setMobileConfig(
                    /*移动*/"YOUR_MOBILE_APP_ID", "YOUR_MOBILE_APP_KEY",
                    3000L)
            .setUnicomConfig("YOUR_UNICOM_APP_ID", "YOUR_UNICOM_APP_KEY", 3000L)
            .setTelecomConfig(
                    /*电信*/"YOUR_TELECOM_APP_ID", "YOUR_TELECOM_APP_KEY",
                    3000L,
                    3000L, 3000L)
            .setMonitor(new EventMonitor() {
                @Override
                public void onEvent(String eventName, JSONObject params) {
                    EventLogger.onEvent(eventName, params);
                }
            });

    private static boolean hasPhonePermission() {
        // Runtime permission checks exist only from Android 6.0 (API 23); below that the
        // permission is granted at install, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PermissionManager.getInstance().hasPermission(AppGlobals.getApplication(),
                    Manifest.permission.READ_PHONE_STATE);
        }
        return true;
    }

    public static boolean isAvailable() {
        // True only after a fetch has stored both a non-empty number and its carrier.
        return !TextUtils.isEmpty(securityPhone) && !TextUtils.isEmpty(carrierName);
    }

    public static String getCarrierType() {
        // Call only once isAvailable() is true: with carrierName null, the switch in
        // mapCarrierDisplayName throws NullPointerException.
        return mapCarrierDisplayName(carrierName);
    }

    public static String getMobileNum() {
        return securityPhone;
    }

    public void loginByOneKey(AuthorizeCallback callback) {
        // Without permission, or while a call is running, it returns silently and the callback
        // never fires.
        if (!hasPhonePermission() || isLoggingIn) {
            return;
        }
        isLoggingIn = true;
        // sdkHelper is set only by initSdk, so a prefetch must have initialized the SDK before
        // this runs.
        String carrier = sdkHelper.getCarrier();
        // Local records are snapshotted before login so they can be merged into the account's
        // afterwards.
        UserDataSyncManager.getInstance().loadLocalRecords();
        sdkHelper.login(carrier, callback);
        isLoggingIn = false;
    }

    public void onEnterPage() {
        // The broadcast announces the reading-data sync, with key_is_sync true, before the
        // requests begin.
        AppGlobals.sendLocalBroadcast(new Intent("action_reading_data_sync_option").putExtra("key_is_sync", true));
        UserDataSyncManager.getInstance().syncUserData(new UserDataSyncManager.OnSyncListener() {
            @Override
            public void onProgress(int progress) {
                // Passes the sync result code straight to the fragment: 8 on success, 9 on
                // failure.
                oneKeyFragment.onLoginCallback(progress);
            }
        });
        BookProgressManager.getInstance().fetchRemoteProgresses();
        UserDataSyncManager.getInstance().requestRemoteProgress();
        UserDataSyncManager.getInstance().saveMergedRecords();
        AccountManager.getInstance().markUserActive();
    }

    private static void setSecurityPhone(String phone) {
        securityPhone = phone;
    }

    private static void setCarrierName(String name) {
        carrierName = name;
    }

    /**
     * Any carrier string other than the three known ones falls through and yields "".
     */
    private static String mapCarrierDisplayName(String carrier) {
        String displayName = "";

        switch (carrier) {
            case "mobile":
                displayName = "移动";
                break;
            case "unicom":
                displayName = "联通";
                break;
            case "telecom":
                displayName = "电信";
                break;
        }
        return displayName;
    }

    public static void prefetchSecurityPhone() {
        // Skips only when a number is already held; a failed or gated fetch leaves it null, so a
        // later call tries again.
        if (securityPhone == null) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    fetchSecurityPhone();
                }
            });
        }
    }

    private static void fetchSecurityPhone() {
        // Runs once per process, so the AB config is read only with the first initialization and
        // never refreshed.
        if (!initialized) {
            initSdk();
            loadAbConfig();
        }

        // Looked up by the SDK's current carrier name. A carrier missing from the map, a zero bit,
        // the config off, or no permission each end the fetch without asking for a number.
        if (abTestMode != 1 || carrierSwitches == null || carrierSwitches.get(sdkHelper.getCarrier()) == null || carrierSwitches.get(sdkHelper.getCarrier()) == 0
                || !hasPhonePermission()) {
            return;
        }
        // Captured before the async call, so the stored carrier is the one the request was made
        // for.
        final String carrier = sdkHelper.getCarrier();
        sdkHelper.getPhoneInfo(sdkHelper.getCarrier(), new GetPhoneCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                Logger.debug("%1s 取号成功", "OneKeyLoginHelper");
                if (bundle == null) {
                    Logger.debug("%1s bundle == null", "OneKeyLoginHelper");
                    return;
                }
                String securityPhone = bundle.getString("security_phone");
                // An empty number leaves both fields untouched, so isAvailable stays false.
                if (!TextUtils.isEmpty(securityPhone)) {
                    setSecurityPhone(securityPhone);
                    setCarrierName(carrier);
                }
            }

            @Override
            public void onError(AuthorizeError error) {
                // Only OneKeyLoginError is logged; other error types are dropped silently.
                if (error instanceof OneKeyLoginError) {
                    Logger.debug("%1s 取号失败 errorType: %2s, errorMsg: %3s, errorCode: %4s", "OneKeyLoginHelper",
                            ((OneKeyLoginError) error).errorType, error.errorMessage, error.errorCode);
                }
            }
        });
    }

    private static void initSdk() {
        final OneKeyLoginInitializer sdkManager = new OneKeyLoginInitializer(sdkConfig);
        sdkManager.init(AppGlobals.getApplication());

        sdkHelper = AuthorizeFramework.getService(OneKeyLoginService.class);
        initialized = true;
    }

    private static void loadAbConfig() {
        OneKeyLoginConfig oneKeyLoginConfig = ReaderConfigs.getOneKeyLoginConfig();
        if (oneKeyLoginConfig != null) {
            Logger.debug("%1s 一键登录AB：%2s", "OneKeyLoginHelper", oneKeyLoginConfig.toString());
            abTestMode = oneKeyLoginConfig.getEnable();
            if (abTestMode == 1) {
                // Example: flag 5 (binary 101) stores mobile 1, unicom 0, telecom 4, which enables
                // mobile and telecom only.
                int carrierFlag = oneKeyLoginConfig.getCarrierFlag();
                // 每个运营商对应一个开关位
                carrierSwitches = new HashMap<>();
                carrierSwitches.put("mobile", carrierFlag & 1);
                carrierSwitches.put("unicom", carrierFlag & 2);
                carrierSwitches.put("telecom", carrierFlag & 4);
            }
        } else {
            // Without config, abTestMode keeps its default 0 and every fetch stops at the gate.
            Logger.debug("%1s 一键登录AB为空", "OneKeyLoginHelper");
        }
    }

    public void onLogoutCleanup() {
        // Reloads the progress store and record DAO so they reflect the logged-out state.
        BookProgressManager.getInstance().reload();
        RecordRepository.getInstance().reloadDao();
    }
}
