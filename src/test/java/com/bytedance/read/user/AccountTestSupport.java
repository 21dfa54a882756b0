package com.bytedance.read.user;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bytedance.read.base.DisposableRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.ReaderServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the account tests against the server stand-in, started on a free loopback port before the
 * application is created, and waits for background work.
 */
public class AccountTestSupport {

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            if (System.getProperty("dragon.server", "").isEmpty()) {
                System.setProperty("dragon.server", "http://127.0.0.1:" + ReaderServer.start(0));
            }
        }
    }

    /**
     * Robolectric keeps static fields from one test to the next while each test gets a new
     * application: the account singletons and the sign-in stand-in's context start over.
     */
    public static void reset() throws Exception {
        Field pm = PrivilegeManager.class.getDeclaredField("instance");
        pm.setAccessible(true);
        if (pm.get(null) != null) {
            ((PrivilegeManager) pm.get(null)).stopTimer();
        }
        String[][] fields = {
                {"com.bytedance.read.user.AccountManager", "instance"},
                {"com.bytedance.read.user.PrivilegeManager", "instance"},
                {"com.bytedance.read.pay.PayManager", "instance"},
                {"com.bytedance.read.pages.mine.login.UserDataSyncManager", "instance"},
                {"com.ss.android.account.token.TokenManager", "appContext"},
        };
        for (String[] cf : fields) {
            Field f = Class.forName(cf[0]).getDeclaredField(cf[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        DisposableRegistry.remove("action_reading_user_session_expired");
    }

    /**
     * Runs the main looper until the condition holds (background threads keep working meanwhile).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Records the local broadcasts of the given actions.
     */
    public static List<String> listen(String... actions) {
        final List<String> seen = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String a : actions) {
            filter.addAction(a);
        }
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent.getAction());
            }
        }, filter);
        return seen;
    }

    /**
     * The view showing exactly this text inside the dialog or view tree, or null.
     */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static View withText(Dialog dialog, String text) {
        return withText(dialog.getWindow().getDecorView(), text);
    }
}
