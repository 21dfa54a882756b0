/*
 * Drives account flows end to end through real activities and dialogs under
 * AccountTestSupport.Runner, which points the app at a local server. The flows are login input
 * errors, session-expiry dialogs, the VIP page's pay call, and a privilege that the server grants
 * and later drops. setUp and tearDown reset the account singletons by reflection, and tearDown
 * also sets the cashier answer back to 104. Robolectric does not launch started activities:
 * nextStarted takes the queued intent, and smsLogin builds LoginActivity from it and logs in with
 * code 1234.
 */
package com.bytedance.read.user;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.android.ttcjpaysdk.ttcjpayapi.CashierTestAccess;
import com.bytedance.hybrid.bridge.web.BridgeWebHelper;
import com.bytedance.read.R;
import com.bytedance.read.pages.main.MainFragmentActivity;
import com.bytedance.read.pages.mine.LoginActivity;
import com.bytedance.read.pay.VipPayDialog;
import com.bytedance.read.util.NavigationUtils;
import com.ss.android.account.token.TokenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static com.bytedance.read.pages.BrowseTestSupport.await;
import static com.bytedance.read.user.AccountTestSupport.listen;
import static com.bytedance.read.user.AccountTestSupport.nextStarted;
import static com.bytedance.read.user.AccountTestSupport.smsLogin;
import static com.bytedance.read.user.AccountTestSupport.withText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs that start from any screen (login mistakes, session expiry, VIP purchase,
 * privileges), on the server stand-in and the sign-in and cashier stand-ins.
 */
@RunWith(AccountTestSupport.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AccountJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Puts the cashier answer back to 104, the answer that ends a pay without success in
        // AccountRulesTest, so a changed answer does not reach the next test.
        CashierTestAccess.answer(104);
        AccountTestSupport.reset();
    }

    private MainFragmentActivity openMain() {
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(MainFragmentActivity.class,
                MainFragmentActivity.newIntent(app, "bookshelf")).setup().get();
    }

    private void loginFrom(Activity host, String phone) throws Exception {
        // openLogin only queues an intent; nextStarted takes it, and smsLogin completes the login
        // on a LoginActivity built from it.
        NavigationUtils.openLogin(host, null, "bookshelf");
        smsLogin(nextStarted(LoginActivity.class), phone);
    }

    @Test
    public void wrongPhoneOrCodeShowsItsMessage() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Sending a code with no phone entered gives the phone-needed toast.
        login.get().findViewById(R.id.login_send_code).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "phone number is needed".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) login.get().findViewById(R.id.login_phone)).setText("13800002222");
        // With a phone but no code, login fails with the login_fail toast, and the page stays open
        // and logged out.
        login.get().findViewById(R.id.login_button).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(login.get().isFinishing());
    }

    @Test
    public void expiredSessionShowsItsDialogAndLeadsToLogin() throws Exception {
        MainFragmentActivity main = openMain();
        loginFrom(main, "13800003333");
        // expireSession returns only once the expiry dialog is showing; by then the account is
        // already logged out.
        Dialog dialog = expireSession();
        assertFalse(AccountManager.getInstance().isLoggedIn());
        withText(dialog, app.getString(R.string.confirm)).performClick();
        // Confirming queues a LoginActivity start, and nextStarted fails the test if none was
        // queued.
        nextStarted(LoginActivity.class);
    }

    @Test
    public void aCancelledSessionDialogStillLetsTheNextExpiryShowIt() throws Exception {
        MainFragmentActivity main = openMain();
        loginFrom(main, "13800005555");
        final Dialog first = expireSession();
        // Cancelling must not block later expiry dialogs: after a new login, a second expiry shows
        // a different Dialog instance.
        withText(first, app.getString(R.string.cancel)).performClick();
        loginFrom(main, "13800005555");
        assertTrue(expireSession() != first);
    }

    // The server forgets the session: its next answer says "not logged in".
    private Dialog expireSession() throws Exception {
        TokenManager.clearSession();
        // refreshUserInfo is the request that meets the cleared session and sets off the expiry
        // handling.
        AccountManager.getInstance().refreshUserInfo();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Matching on the expired-session text keeps another dialog shown at the same time
                // from being taken.
                return d != null && d.isShowing() && withText(d, app.getString(R.string.user_session_expired)) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void vipPurchaseAsksForLoginAndStaysUnpaid() throws Exception {
        MainFragmentActivity main = openMain();
        // The receiver is registered before the pay call, so the result broadcast cannot be
        // missed.
        List<String> seen = listen("action_reading_hybrid_pay_result");
        VipPayDialog dialog = new VipPayDialog(main, "mine");
        dialog.show();
        // The dialog's page lives in a WebView inside the placeholder; handleUrl feeds the bridge
        // call to it without running any script.
        android.webkit.WebView webView = ((com.bytedance.ttwebview.TTWebViewPlaceholder)
                dialog.findViewById(R.id.webview_placeholder)).getWebView();
        // The VIP page's "pay" call, as its script makes it.
        BridgeWebHelper.handleUrl(webView, "bytedance://call?method=pay&callback=1&params="
                + android.net.Uri.encode("{\"data\":{\"product_id\":\"vip_month_auto\",\"day_num\":30},\"extra\":{\"from\":\"mine\"}}"));
        // Paying while logged out queues an activity start, which the next step expects to be
        // LoginActivity.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // After login the pay flow goes on and ends with the pay-result broadcast awaited below.
        smsLogin(nextStarted(LoginActivity.class), "13800004444");
        final List<String> results = seen;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.contains("action_reading_hybrid_pay_result");
            }
        });
        // VIP info is present after the flow, but it says the user is not VIP.
        assertFalse(PrivilegeManager.getInstance().isVip());
        assertNotNull(PrivilegeManager.getInstance().getVipInfo());
    }

    @Test
    public void serverPrivilegesReachTheirScreensAndExpire() throws Exception {
        // Listening starts before the login, so no broadcast from the flow is missed.
        final List<String> seen = listen("action_no_ad_changed", "action_timer_tick", "action_add_privilege_complete");
        MainFragmentActivity main = openMain();
        loginFrom(main, "13800005555");
        // Grants the privilege that hasPrivilege checks below; its change is broadcast as
        // action_no_ad_changed.
        PrivilegeManager.getInstance().addUserPrivilege2(6703327401314620167L, 2, 1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.contains("action_no_ad_changed");
            }
        });
        assertTrue(PrivilegeManager.getInstance().hasPrivilege("6703327401314620167"));
        // Cleared so that the next wait sees only the broadcast from the expiry.
        seen.clear();
        // Two seconds later the server no longer lists it; the timer's floor of 60 ticks ends it.
        Thread.sleep(2500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(62));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.contains("action_no_ad_changed");
            }
        });
        // Timer ticks were broadcast on the way to the expiry.
        assertTrue(seen.contains("action_timer_tick"));
        assertFalse(PrivilegeManager.getInstance().hasPrivilege("6703327401314620167"));
    }
}
