package com.bytedance.read.user;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.DisposableRegistry;
import com.bytedance.read.pages.mine.LoginActivity;

import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.ReaderServer;

import static com.bytedance.read.pages.BrowseTestSupport.await;
import static org.junit.Assert.assertTrue;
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
     * application: the account singletons and the sign-in stand-in's context start over, before
     * each account test and after it, so no later test meets a stale account.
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
                {"com.bytedance.read.widget.dialog.DialogQueue", "instance"},
        };
        for (String[] cf : fields) {
            Field f = Class.forName(cf[0]).getDeclaredField(cf[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        DisposableRegistry.remove("action_reading_user_session_expired");
    }

    /**
     * The next activity the app started of this type (others before it are passed over).
     */
    public static Intent nextStarted(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /**
     * Logs in on the SMS page that LoginActivity shows (one-key login is unavailable) and closes it.
     */
    public static void smsLogin(Intent loginIntent, String phone) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        ((EditText) login.get().findViewById(R.id.login_phone)).setText(phone);
        login.get().findViewById(R.id.login_send_code).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.login_code_sent).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) login.get().findViewById(R.id.login_code)).setText("1234");
        final LoginActivity page = login.get();
        page.findViewById(R.id.login_button).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertTrue(AccountManager.getInstance().isLoggedIn());
        login.pause().stop().destroy();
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
