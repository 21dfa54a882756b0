/*
 * Application entry point that fixes the start-up order: AppGlobals and the lifecycle monitor are
 * set up early, the SingleAppContext singleton is created and then handed to the context, push and
 * ad initializers, and most remaining initializers run before the start monitor is told creation
 * finished. AppInstrumentation start and end calls bracket the constructor, attachBaseContext and
 * onCreate. Outside start-up it keeps text at a fixed font scale and asks ImpressionManager to
 * trim on any memory signal.
 */
package com.bytedance.read.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.bytedance.apm.agent.instrumentation.AppInstrumentation;
import com.bytedance.read.ad.dark.DarkAdInitializer;
import com.bytedance.read.ad.exciting.video.DarkAdManager;
import com.bytedance.read.base.component.ComponentInitializer;
import com.bytedance.read.base.context.ContextInitializer;
import com.bytedance.read.base.core.CoreInitializer;
import com.bytedance.read.base.deferred.DeferredInitializer;
import com.bytedance.read.base.impression.ImpressionInitializer;
import com.bytedance.read.base.impression.ImpressionManager;
import com.bytedance.read.base.module.ModuleInitializer;
import com.bytedance.read.base.ssconfig.SsConfigInitializer;
import com.bytedance.read.base.startup.StartupInitializer;
import com.bytedance.read.base.utils.AppHelper;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.hybrid.HybridInitializer;
import com.bytedance.read.http.ReaderHttpInitializer;
import com.bytedance.read.push.PushInitializer;
import com.bytedance.read.push.daemon.PushDaemonService;
import com.bytedance.read.report.AppStartMonitor;
import com.bytedance.read.route.RouterInit;
import com.bytedance.read.user.auth.UserAccountInitializer;
import com.bytedance.read.util.TopNpeCompactUtils;
import com.bytedance.services.app.common.context.api.AppCommonContext;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainApplication extends android.support.multidex.MultiDexApplication {

    public MainApplication() {
        AppInstrumentation.initStart();
        AppInstrumentation.initEnd();
    }

    @Override
    public void onCreate() {
        AppInstrumentation.onCreateStart();
        TopNpeCompactUtils.initThreadPool();
        // Initialized before super.onCreate and paired with reportAppOnCreated near the end, so
        // the reported start-up spans almost all of onCreate.
        AppStartMonitor.getInstance().init(this);
        super.onCreate();
        // Registers the lifecycle callbacks before any activity can be created and makes
        // getApplication usable by the steps below.
        AppGlobals.init(this);
        new StartupInitializer().init(this);
        new CoreInitializer().init(this);
        PushDaemonService.start(this);
        AppLifecycleMonitor.getInstance().init(this);
        exemptHiddenApi();

        // The first inst call builds the singleton from the application context; every later inst
        // call here returns that same object whatever context it passes.
        SingleAppContext.inst(getApplicationContext());
        com.bytedance.frameworks.a.a.a.a(AppCommonContext.class, SingleAppContext.inst(getApplicationContext()));

        new ReaderHttpInitializer().init(this);
        ContextInitializer.init(SingleAppContext.inst(getApplicationContext()));
        new ImpressionInitializer().init(this);

        new RouterInit().init(this);
        new SsConfigInitializer().init(this);

        HybridInitializer.init(getApplicationContext());

        // Without a handler, RxJava passes errors that cannot be delivered to the thread's
        // uncaught exception handler; here they are only logged with their stack trace.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error("unpredicted error happens when using RxJava, error = %s", Log.getStackTraceString(throwable));
            }
        });

        PushInitializer.init(SingleAppContext.inst(getApplicationContext()));
        new DarkAdInitializer().init(SingleAppContext.inst(getApplicationContext()));
        DarkAdManager.getInstance().initDownloader(SingleAppContext.inst(getApplicationContext()).getContext());
        new UserAccountInitializer().init(this);
        new DeferredInitializer().init(this);
        new ComponentInitializer().init(this);
        new ModuleInitializer().init(this);

        // Called once every initializer above has run.
        AppStartMonitor.getInstance().reportAppOnCreated();

        AppHelper.getInstance().init(this);
        AppInstrumentation.onCreateEnd();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        clearImpressions();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Any trim level, including mild ones, clears impressions just as onLowMemory does.
        clearImpressions();
    }

    // 固定字体大小
    @Override
    public Resources getResources() {
        final Resources resources = super.getResources();
        // Touches the configuration only when the scale differs, so the frequent getResources
        // calls stay cheap. Example: a system scale of 1.3 is reset to 1.0, so sp text sizes
        // render as at the default scale.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    private void clearImpressions() {
        ImpressionManager.getInstance().trimMemory();
    }

    // Suppresses the hidden API warning dialog on Android P and above
    private void exemptHiddenApi(){
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        // The two reflective steps sit in separate try blocks, so a failure of the first does not
        // skip the second; failures are only printed.
        try {
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        AppInstrumentation.attachBaseContextStart();
        super.attachBaseContext(base);
        AppInstrumentation.attachBaseContextEnd();
    }
}
