/*
 * Base activity that logs every lifecycle step, measures how long the page is on screen, and fixes
 * the font scale at 1.0. It also rewrites the launch intent through the router helper and can show
 * a full-screen ad dialog for this page. The stay timer is reset in onCreate, started in onResume
 * and paused in onStop, and getStayDuration reads it. The red badge is refreshed on resume and
 * hidden on pause. tryShowAd is the entry point for the ad path: it checks whether the page has an
 * ad, and showScreenAd then checks the switch and the data before replacing any dialog already
 * shown.
 */
package com.bytedance.read.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bytedance.read.ad.openingscreenAD.OpeningScreenAd;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.base.transition.ActivityAnimType;
import com.bytedance.read.msg.MessageSwitch;
import com.bytedance.read.msg.ScreenAdManager;
import com.bytedance.read.msg.model.SyncData;
import com.bytedance.read.pages.main.ScreenAdDialog;
import com.bytedance.read.push.redbadge.RedBadgeManager;
import com.bytedance.read.report.ElapsedTimer;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.report.PageRecorderProvider;
import com.bytedance.read.util.DeviceWindowUtils;
import com.bytedance.router.h;

public abstract class AbsActivity extends AppCompatActivity implements PageRecorderProvider {

    /**
     * Paused in onStop rather than onPause, so the time between onPause and onStop still counts
     * toward the stay duration.
     */
    private ElapsedTimer durationTracker = new ElapsedTimer();
    private ScreenAdDialog popupDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reset comes before the first start in onResume, so a recreated activity begins
        // counting from zero.
        durationTracker.reset();
        OpeningScreenAd.onActivityCreate();

        Logger.info(" --- %s onCreate ---", getLocalClassName());
        // The dark status bar mode is applied only on MIUI devices.
        if (DeviceWindowUtils.isMiui()) {
            DeviceWindowUtils.setStatusBarDarkMode(true, getWindow());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(" --- %s onStart ---", getLocalClassName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        durationTracker.start();

        RedBadgeManager.getInstance().refreshRedBadge();
        Logger.info(" --- %s onResume ---", getLocalClassName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(" --- %s onNewIntent ---", getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        RedBadgeManager.getInstance().hideRedBadge();

        Logger.info(" --- %s onPause ---", getLocalClassName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        durationTracker.pause();

        Logger.info(" --- %s onStop ---", getLocalClassName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(" --- %s onDestroy ---", getLocalClassName());
    }

    /**
     * Returns whatever ElapsedTimer.takeElapsed reports from the start and pause calls made in
     * onResume and onStop.
     */
    public long getStayDuration() {
        return durationTracker.takeElapsed();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    // 固定字体缩放为1.0，不跟随系统字体大小
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            Configuration configuration = res.getConfiguration();
            // The shared Configuration is changed in place, and updateConfiguration runs only when
            // the scale differs. For example, a system scale of 1.3 is set to 1.0 on the first
            // call, and later calls find 1.0 and skip the update.
            if (configuration != null  &&  1.0f != configuration.fontScale) {
                configuration.fontScale = 1.0f;
                res.updateConfiguration(configuration, res.getDisplayMetrics());
            }
        }
        return res;
    }

    public void exitWithAnimation() {
        ActivityAnimType.RIGHT_OUT_LEFT_IN.finish(this);
    }

    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        // When h.b rejects the intent, it is replaced by h.a's result and stored with setIntent,
        // so super.getIntent returns the replaced intent from then on.
        if (intent != null && !h.b(intent)) {
            intent = h.a(intent);
            setIntent(intent);
        }
        return intent;
    }

    @Nullable
    @Override
    public PageRecorder getRecorder(@Nullable Object self) {
        // The self argument is ignored, and the recorder is always looked up from this activity.
        return PageRecorderHelper.findRecorderFromActivity(this);
    }

    public PageRecorder getPageRecorder() {
        return getRecorder(null);
    }

    protected void tryShowAd() {
        // The lookup key is the simple class name of the concrete subclass, so renaming a subclass
        // changes which ads match it.
        String pageName = getClass().getSimpleName();

        if (ScreenAdManager.getInstance().isScreenAdForPage(pageName)) {
            showScreenAd();
        }
    }

    protected void showScreenAd() {
        // The guards run in order: finishing activity, global ad switch, then ad data. Any one of
        // them failing leaves the current dialog untouched.
        if (isFinishing()) {
            return;
        }

        if (!MessageSwitch.getInstance().canShowScreenAd()) {
            Logger.info("not allow show screen ad.");
            return;
        }

        SyncData data = ScreenAdManager.getInstance().getScreenAdData();
        if (data == null) {
            return;
        }

        // A dialog that is still showing is dismissed first. Any exception from dismiss is printed
        // and ignored, so the new ad is still shown.
        if (popupDialog != null  &&  popupDialog.isShowing()) {
            try {
                popupDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            popupDialog = null;
        }

        ScreenAdDialog dialog = new ScreenAdDialog(this);
        dialog.showAd(data);
        popupDialog = dialog;

        // Cleared only after a new dialog has been created and given the data.
        ScreenAdManager.getInstance().clear();
    }

    public Activity getActivity() {
        return this;
    }

}
