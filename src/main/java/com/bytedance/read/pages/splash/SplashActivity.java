/*
 * Runs the start screen: it asks for privacy consent on first start and then runs the start flow.
 * Users without interest labels go to a channel-configured book or the preference page. Others see
 * a splash ad from one of two channels picked by remote config, then the main page. The ad
 * callbacks, skip button, CSJ countdown and a delayed finish message all end in goToMain or
 * finish. Fill-rate statuses and show and click events are reported along the way, and record
 * trimming and progress sync start whenever the start flow runs.
 */
package com.bytedance.read.pages.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.apm.agent.instrumentation.ActivityInstrumentation;
import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.apm.agent.instrumentation.PageInstrumentation;
import com.bytedance.article.common.monitor.exception.ExceptionReporter;
import com.bytedance.framwork.core.monitor.MonitorReporter;
import com.bytedance.read.R;
import com.bytedance.read.ad.openingscreenAD.SplashAdManager;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.app.SingleAppContext;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.ssconfig.model.ReadingSplashAd;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.pages.main.MainFragmentActivity;
import com.bytedance.read.pages.record.RecordRepository;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.reader.ReaderActivity;
import com.bytedance.read.reader.ReaderConfig;
import com.bytedance.read.reader.util.JsonUtils;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.PropertiesUtils;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.torbetra.yuyu.CheckPrivacyDialog;
import com.torbetra.yuyu.DialogCallBack;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends AbsActivity {

    /**
     * Created only when a CSJ ad is shown. The skip button, a type 3 ad click and onDestroy cancel
     * it.
     */
    private CountDownTimer countDownTimer;
    private FrameLayout adContainer;
    private Button skipButton;
    private ReadingSplashAd adConfig;

    /**
     * Set when a CSJ ad is clicked with type 3 while the countdown runs, so that onStart opens
     * main when the user comes back.
     */
    private boolean finishOnStart = false;
    private static final int MSG_FINISH_ACTIVITY = 0;
    /**
     * Fallback that finishes the activity tolerance plus 5000 ms after the ad load starts.
     */
    private FinishHandler mFinishHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        PageInstrumentation.onAction("com.bytedance.read.pages.splash.SplashActivity", "onCreate");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.splash.SplashActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT an existing task is being brought forward, so this
        // instance closes at once and skips the start flow.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            ActivityInstrumentation.onTrace("com.bytedance.read.pages.splash.SplashActivity", "onCreate", false);
            return;
        }

        // A first start shows the consent dialog; the start flow goes on only after "同意".
        final SharedPreferences consent = LocalCache.getPreferences(this, "privacy_consent");
        // Until the flag is stored, startFlow waits for the dialog's accept callback, and onCreate
        // returns with only the dialog on screen.
        if (!consent.getBoolean("agreed", false)) {
            // One-element array so the anonymous callback can reach the dialog returned by
            // showAlert.
            final Dialog[] dialog = new Dialog[1];
            dialog[0] = new CheckPrivacyDialog(this).showAlert(new DialogCallBack() {
                @Override
                public void onOk() {
                    // Stored before continuing, so later starts skip the dialog.
                    consent.edit().putBoolean("agreed", true).apply();
                    startFlow();
                }

                @Override
                public void onCancel() {
                    // "不同意" closes the app.
                    dialog[0].dismiss();
                    finish();
                }
            });
            ActivityInstrumentation.onTrace("com.bytedance.read.pages.splash.SplashActivity", "onCreate", false);
            return;
        }
        startFlow();
    }

    /**
     * Called either from onCreate or from the dialog callback. It also ends the onCreate trace, so
     * on the dialog path that trace closes only when the user accepts.
     */
    private void startFlow() {
        AccountManager.getInstance().refreshUserInfo();
        AccountManager.getInstance().markUserActive();

        // Users without interest labels see no ad. A channel-configured book opens in the reader
        // when possible, otherwise the preference page opens, and the splash finishes in both
        // cases.
        if (!AccountManager.getInstance().hasSetLabels()){
            boolean isDirectLaunched = openReaderDirectly();
            if (!isDirectLaunched) {
                NavigationUtils.openUserPreference(this, true, createStartRecorder());
            }
            finish();
        } else {
            adConfig = ReaderConfigs.getSplashAd();

            // A missing config, a disabled config, or ads disabled by config all skip the ad and
            // report status 0.
            if (adConfig == null || !adConfig.enable || !ReaderConfig.getInstance().isAdEnabledByConfig()) {
                goToMain();
                reportFillRate(0);
            } else {
                // Only this branch inflates the layout, so adContainer and skipButton stay null on
                // every other path. setSkipButtonVisible relies on them being set here.
                setContentView(R.layout.activity_splash);
                adContainer = findViewById(R.id.ad_container);
                skipButton = findViewById(R.id.ad_btn_skip);
                showSplashAd();

                // Skip cancels the countdown when one exists and opens main.
                skipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickInstrumentation.onClick(v);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        goToMain();
                    }
                });
            }
        }

        // 提前进行本地数据处理
        RecordRepository.getInstance().trimExcessRecords().subscribe();
        // Starts the sync of unsynced progress. Like the trim above, it runs on every start-flow
        // path, including after finish has already been called.
        BookProgressManager.getInstance().syncUnsynced();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.splash.SplashActivity", "onCreate", false);
    }

    /**
     * 展示开屏广告
     */
    private void showSplashAd() {
        String channel = adConfig.channel;
        String appId = adConfig.appId;
        String adId = adConfig.posId;
        // adConfig.timeout is in seconds. With timeout 3, the SDKs get 3000 ms and the fallback
        // finish fires at 8000 ms.
        int tolerance = adConfig.timeout * 1000;

        Logger.debug("===" + adConfig.toString());
        // An unknown channel loads nothing, reports 0 and opens main.
        if ("GDT".equals(channel)) {
            SplashAdManager.loadGdtSplashAd(this, adContainer, skipButton, appId, adId, createGdtAdListener(), tolerance);
        } else if ("CSJ".equals(channel)) {
            SplashAdManager.loadCsjSplashAd(this, 1, appId, adId, createCsjAdListener(), tolerance);
        } else {
            goToMain();
            reportFillRate(0);
        }

        // Scheduled on every channel branch, including the unknown-channel one that has already
        // opened main. The message only finishes the activity; it does not navigate.
        mFinishHandler = new FinishHandler(this);
        mFinishHandler.sendMessageDelayed(mFinishHandler.obtainMessage(MSG_FINISH_ACTIVITY), tolerance + 5000);
    }

    private void setSkipButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's layout space while hidden.
        if (visible) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 上报填充率
     * status:  1    穿山甲展示
     *          2    广点通展示
     *          -1   穿山甲失败或超时
     *          -2   广点通失败
     *          0    不展示广告
     */
    private void reportFillRate(int code) {
        try {
            // JSONObject.put can throw. Any exception is only printed, so reporting never
            // interrupts navigation.
            MonitorReporter.monitorStatus("splash_ad_fill_rate", new JSONObject().put("status", code), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TTAdNative.SplashAdListener createCsjAdListener() {
        return new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors and timeouts both report -1 and open main without the ad.
                Logger.debug("=== load CSJ SplashADFailed: %s ===", message);
                setSkipButtonVisible(false);
                goToMain();
                reportFillRate(-1);
            }

            @Override
            public void onTimeout() {
                Logger.debug("=== load CSJ SplashADTimeout ===");
                setSkipButtonVisible(false);
                goToMain();
                reportFillRate(-1);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A loaded ad is dropped without navigating when the activity is already finishing
                // or destroyed.
                if (ttSplashAd == null || isFinishing() || isDestroyed()) {
                    Logger.error("开屏广告因为Activity状态异常，无法展示，isFinishing = %s, isDestroyed = %s", isFinishing(), isDestroyed());
                    return;
                }

                // Counted as a CSJ fill as soon as the ad loads, before the show callback.
                reportFillRate(1);

                View view = ttSplashAd.getSplashView();

                // With the SDK countdown off, startCountDown in onAdShow supplies the five-second
                // timer that leads to main.
                ttSplashAd.setNotAllowSdkCountdown();   //不显示sdk计时组件

                adContainer.addView(view);
                setSkipButtonVisible(true);
                //穿山甲广告监听
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    @RequiresApi
                    public void onAdClicked(View view, int i) {
                        Logger.debug("=== CSJ splashAD click ===");
                        EventReporter.reportPageEvent("click",
                                new PageRecorder("enter", "ad", "main", createStartRecorder())
                                        .addParam("parent_type", "ad")
                                        .addParam("string", "CSJ"));
                        // For interaction type 3 with a countdown running, the countdown and the
                        // fallback finish are both stopped. finishOnStart makes onStart open main
                        // once the user returns.
                        if (i == 3 && countDownTimer != null) {
                            Logger.debug("open loading page, count time cancel");
                            countDownTimer.cancel();
                            mFinishHandler.removeMessages(MSG_FINISH_ACTIVITY);
                            finishOnStart = true;
                        }
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        Logger.debug("=== CSJ splashAD show ===");
                        EventReporter.reportPageEvent("show",
                                new PageRecorder("enter", "ad", "main", createStartRecorder())
                                        .addParam("parent_type", "ad")
                                        .addParam("string", "CSJ"));
                        // The countdown starts when the ad appears, not when it loads.
                        startCountDown(5000);
                    }

                    @Override
                    public void onAdSkip() {
                        Logger.debug("=== CSJ splashAD skip ===");
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger.debug("===  CSJ splashAD time over ===");
                    }
                });
            }
        };
    }

    private void startCountDown(int time) {
        // Ticks every 1000 ms only for logging. onFinish, after the given time (5000 ms from
        // onAdShow), opens main.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                Logger.debug("=== CSJ splashAD until: %d finish ===", (int) (l / 1000f));
            }

            @Override
            public void onFinish() {
                Logger.debug("=== CSJ splashAD finish ===");
                goToMain();
            }
        };
        countDownTimer.start();
    }

    private SplashADListener createGdtAdListener() {
        return new SplashADListener() {
            @Override
            public void onADDismissed() {
                Logger.debug("=== GDT splashAD dimissed ===");
                // Dismissal of the GDT ad opens main.
                goToMain();
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.debug("=== load GDT splashAD failed: code=%s, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg());
                // No fill reports -2 and opens main. The GDT fill status 2 is reported only in
                // onADPresent.
                setSkipButtonVisible(false);
                goToMain();
                reportFillRate(-2);
            }

            @Override
            public void onADPresent() {
                Logger.debug("=== GDT splashAD present ===");
                EventReporter.reportPageEvent("show",
                        new PageRecorder("enter", "ad", "main", createStartRecorder())
                                .addParam("parent_type", "ad")
                                .addParam("string", "GDT"));
                // The skip button is handed to the GDT SDK at load time and becomes visible here,
                // once the ad is on screen.
                setSkipButtonVisible(true);
                reportFillRate(2);
            }

            @Override
            public void onADClicked() {
                Logger.debug("=== GDT splashAD click ===");
                EventReporter.reportPageEvent("click",
                        new PageRecorder("enter", "ad", "main", createStartRecorder())
                                .addParam("parent_type", "ad")
                                .addParam("string", "GDT"));
            }

            @Override
            public void onADTick(long l) {
                Logger.debug("=== GDT splashAD until: %d finish ===", (int) (l / 1000f));
            }

            @Override
            public void onADExposure() {
                Logger.debug("=== GDT splashAD exposure ===");
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key events are consumed, so they never close the splash; the screen ends
        // only through navigation or finish calls.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the ad views and cancelling the countdown keeps the CSJ timer from calling
        // goToMain after the activity is gone.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     *　投放包直接进入阅读器
     */
    private boolean openReaderDirectly(){
        // Reads a JSON map, keyed by install channel, from a bundled asset property, and parses
        // this channel's entry into a book id and gender. A read or parse failure is only printed
        // and leaves map null, which returns false.
        String channel = SingleAppContext.inst(AppGlobals.getApplication()).getChannel();
        SplashAdInfo info = null;
        Map<String, String> map = null;

        try {
            String data = PropertiesUtils.getAssetProperty("channel_book_config.properties", "map_book_id");
            map = (Map<String, String>) JsonUtils.safeFromJson(data, HashMap.class);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (map != null) {
            info = PropertiesUtils.parseSplashInfo(map.get(channel));
        }
        if (info != null && info.isValid()) {
            Intent readerIntent = createReaderIntent(info.bookId);
            // createReaderIntent hands out the reader launch only once, remembered in preferences.
            // Later starts return false here, and the caller opens the preference page.
            if (readerIntent == null){
                return false;
            }
            // The gender is sent without waiting: "male" maps to 1 and anything else to 0. Success
            // or failure is only logged.
            AccountManager.getInstance().updateGender("male".equals(info.gender)?1:0)
                    .observeOn(Schedulers.trampoline())
                    .subscribe(new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                            Logger.info("投放包直接跳转到阅读器，自动设置兴趣偏好，请求成功");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.info("投放包直接跳转到阅读器，自动设置兴趣偏好，请求失败，失败信息：%1s", throwable.getMessage());
                        }
                    });

            try {
                // Main and reader start together as a stack, so leaving the reader returns to
                // main. If that throws, the error is reported and only main starts. Either way the
                // method returns true.
                startActivities(new Intent[]{createMainIntent(), readerIntent});
            } catch (Exception e){
                ExceptionReporter.reportException(e);
                startActivity(createMainIntent());
                Logger.error("启动进入阅读器出现异常，尝试进入主页，error = %s", Log.getStackTraceString(e));
            }
            return true;
        }
        return false;
    }

    @NonNull
    private Intent createMainIntent() {
        Intent mainIntent = new Intent(this, MainFragmentActivity.class);
        // Carries the start recorder and asks for default tab index 0.
        mainIntent.putExtra("enter_from", createStartRecorder());
        mainIntent.putExtra("key_default_tab", 0);
        return mainIntent;
    }

    @Nullable
    private Intent createReaderIntent(String bookId) {
        Logger.info(" 默认直接跳进阅读器的BookId是 = %s", bookId);
        SharedPreferences config = LocalCache.getPreferences(this, "splash_enter_reader_config");
        // The is_disposed flag is written before the intent is returned. A reader launch that then
        // fails is therefore not retried on a later start.
        if (config.getBoolean("is_disposed", false)) {
            return null;
        }
        config.edit().putBoolean("is_disposed", true).apply();

        Intent intent = new Intent(this, ReaderActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("enter_from", createStartRecorder());
        return intent;
    }

    private void goToMain() {
        // Reached from the skip button, the CSJ countdown, GDT dismissal, load errors, the
        // unknown-channel branch and onStart. Each call opens main and finishes.
        NavigationUtils.openMainTabFromIntent(getActivity(), createStartRecorder());
        finish();
    }

    private PageRecorder createStartRecorder(){
        return new PageRecorder("enter", "app", "start", null);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Set only by a CSJ ad click of type 3: on return, main opens instead of the splash
        // staying on screen.
        if (finishOnStart){
            goToMain();
        }
    }

    @Override
    public void onResume() {
        PageInstrumentation.onAction("com.bytedance.read.pages.splash.SplashActivity", "onResume");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.splash.SplashActivity", "onResume", true);
        super.onResume();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.splash.SplashActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.splash.SplashActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Static, with a weak reference, so the delayed finish message does not keep a destroyed
     * activity alive. Once the activity has been collected, the message is ignored.
     */
    private static class FinishHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public FinishHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FINISH_ACTIVITY && activityRef.get() != null) {
                activityRef.get().finish();
            }
        }
    }
}
