/*
 * Drives the main screen's mine tab under Robolectric through a phone login and a confirmed
 * logout, then checks its VIP block and the pages it opens. Each test opens the tab with
 * openMineTab, clicks views, and waits through await and textIs for text that changes later.
 * Robolectric only records started activities, so the tests follow the app by reading started
 * intents in the order they were started.
 */
package com.bytedance.read.user;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.pages.main.MainFragmentActivity;
import com.bytedance.read.pages.mine.AboutTomatoActivity;
import com.bytedance.read.pages.mine.LoginActivity;
import com.bytedance.read.pages.record.RecordActivity;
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

import java.util.List;
import java.util.concurrent.Callable;

import static com.bytedance.read.pages.BrowseTestSupport.await;
import static com.bytedance.read.user.AccountTestSupport.listen;
import static com.bytedance.read.user.AccountTestSupport.nextStarted;
import static com.bytedance.read.user.AccountTestSupport.smsLogin;
import static com.bytedance.read.user.AccountTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab's jobs: login and logout from its header, and its VIP block and pages.
 */
@RunWith(AccountTestSupport.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MineTabJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resetting before and after every test keeps a login made here from reaching the next
        // test.
        AccountTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        AccountTestSupport.reset();
    }

    private MainFragmentActivity openMineTab() throws Exception {
        // setup() takes the activity through create, start and resume, and the intent asks it to
        // open on the mine tab.
        final MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class,
                MainFragmentActivity.newIntent(app, "mine")).setup().get();
        // Polling until cl_user_info exists keeps later findViewById calls from returning null for
        // the tab's views.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.cl_user_info) != null;
            }
        });
        return main;
    }

    private static Callable<Boolean> textIs(final TextView view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getText gives a CharSequence that need not be a String, so contentEquals
                // compares characters where equals could fail.
                return text.contentEquals(view.getText());
            }
        };
    }

    @Test
    public void logsInFromTheMineTabAndOutWithItsConfirm() throws Exception {
        // seen collects these two actions as they are sent, so login and logout can be checked
        // afterwards.
        List<String> seen = listen("action_reading_user_login", "action_reading_user_logout");
        MainFragmentActivity main = openMineTab();
        TextView name = (TextView) main.findViewById(R.id.tv_name_or_login_hin);
        assertEquals(app.getString(R.string.mine_not_login_hint1), name.getText().toString());

        main.findViewById(R.id.cl_user_info).performClick();
        // The number is typed with spaces, yet the user id comes back as 13800001111, so the login
        // flow drops them.
        smsLogin(nextStarted(LoginActivity.class), "138 0000 1111");
        assertEquals("13800001111", AccountManager.getInstance().getUserId());
        assertTrue(seen.contains("action_reading_user_login"));
        // The display name ends in the number's last four digits, 1111, and it updates after
        // login, hence the wait.
        await(textIs(name, "读者1111"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_logout_layout).getVisibility());

        main.findViewById(R.id.ll_logout_layout).performClick();
        // getLatestDialog returns the dialog shown most recently, the logout confirm, whose button
        // with the confirm text is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm, app.getString(R.string.dialog_confirm_logout)).performClick();
        await(textIs(name, app.getString(R.string.mine_not_login_hint1)));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(seen.contains("action_reading_user_logout"));
        assertEquals("", TokenManager.getToken());
    }

    @Test
    public void mineTabShowsVipBlockAndOpensItsPages() throws Exception {
        MainFragmentActivity main = openMineTab();
        final TextView price = (TextView) main.findViewById(R.id.price);
        // The price arrives after the tab opens, so it is awaited before the other VIP fields are
        // read.
        await(textIs(price, "¥15.0"));
        assertEquals("开通会员，免广告、离线阅读、畅听有声书", ((TextView) main.findViewById(R.id.vip_desc)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_go_debug).getVisibility());

        main.findViewById(R.id.tv_reading_record).performClick();
        // Consuming the record page's intent here lets the next read see the about page's intent.
        nextStarted(RecordActivity.class);
        main.findViewById(R.id.tv_about_tomato).performClick();
        // Robolectric does not launch started activities, so the about page is built from its
        // recorded intent before its views are clicked.
        ActivityController<AboutTomatoActivity> about = Robolectric.buildActivity(AboutTomatoActivity.class,
                nextStarted(AboutTomatoActivity.class)).setup();
        assertEquals("V1.0.0", ((TextView) about.get().findViewById(R.id.tv_current_version)).getText().toString());
        about.get().findViewById(R.id.tv_check_update).performClick();
        about.get().findViewById(R.id.tv_privacy_policy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        // The failure message shows the intent's data and extras, and the test passes only if the
        // extras name privacy.html.
        assertTrue(privacy.getDataString() + privacy.getExtras(), String.valueOf(privacy.getExtras()).contains("privacy.html"));
    }

}
