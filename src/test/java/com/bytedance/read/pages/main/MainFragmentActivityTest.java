/*
 * Checks MainFragmentActivity under the StartDriver runner, with a reset account before each test.
 * checkedTab builds the screen from an intent and reports which radio button is checked, which is
 * how tab selection is observed throughout. Other tests switch tabs by click, by local broadcast
 * and through NavigationUtils, handing the intent the helper starts back to onNewIntent by hand,
 * and watch ShadowDialog for the attribution dialog and the screen ad. The attribution flag in
 * LocalCache is shared state: one test expects the dialog once and then not again, and the
 * screen-ad test sets the flag first.
 */
package com.bytedance.read.pages.main;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;

import com.bytedance.read.R;
import com.bytedance.read.StartDriver;
import com.bytedance.read.pages.StartTestSupport;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.msg.ScreenAdManager;
import com.bytedance.read.msg.model.SyncData;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.util.NavigationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static com.bytedance.read.pages.StartTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, how one is chosen, back, and the dialogs it shows. */
@RunWith(StartDriver.Runner.class)
public class MainFragmentActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshAccount() throws Exception {
        StartTestSupport.resetAccount();
    }

    @Test
    public void tabIsChosenByNameBeforeIndexAndUnknownOnesOpenTheStore() {
        assertEquals(R.id.mine, checkedTab(MainFragmentActivity.newIntent(app, "Mine")));
        assertEquals(R.id.book_category, checkedTab(new Intent(app, MainFragmentActivity.class).putExtra("key_default_tab", 1)));
        // A name and an index together: the name wins, so index 1, which alone selects category as
        // in the line above, is ignored and the shelf tab is checked.
        assertEquals(R.id.bookshelf, checkedTab(MainFragmentActivity.newIntent(app, "bookshelf").putExtra("key_default_tab", 1)));
        // An unrecognized name and an intent with no extras both fall back to the book_mall tab.
        assertEquals(R.id.book_mall, checkedTab(MainFragmentActivity.newIntent(app, "polaris")));
        assertEquals(R.id.book_mall, checkedTab(new Intent(app, MainFragmentActivity.class)));
    }

    @Test
    public void tabsSwitchByTapBroadcastAndTheTabHelpers() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, new Intent(app, MainFragmentActivity.class)).setup().get();
        RadioGroup tabs = main.findViewById(R.id.radio_group);

        main.findViewById(R.id.bookshelf).performClick();
        assertEquals(R.id.bookshelf, tabs.getCheckedRadioButtonId());

        AppGlobals.sendLocalBroadcast(new Intent("main_tab_changed").putExtra("tabName", "category"));
        // The broadcast is delivered through the main looper, so the looper is idled before the
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.id.book_category, tabs.getCheckedRadioButtonId());

        NavigationUtils.openMainMineTab(main, new PageRecorder("enter", "profile", "enter", null));
        // The helper starts an intent instead of switching the tab itself; passing that intent to
        // onNewIntent stands for the screen being brought back with it.
        main.onNewIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(R.id.mine, tabs.getCheckedRadioButtonId());

        NavigationUtils.openMainBookshelfTab(main, new PageRecorder("enter", "profile", "enter", null));
        main.onNewIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(R.id.bookshelf, tabs.getCheckedRadioButtonId());

        // With the shelf tab current, a single back press finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void attributionIsOfferedOnceAndOpensItsBook() throws Exception {
        Robolectric.buildActivity(MainFragmentActivity.class, MainFragmentActivity.newIntent(app, "bookshelf")).setup();
        // Waits until the dialog that is showing is the attribution one, recognized by its
        // book-name view.
        final Dialog dialog = settle(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest.isShowing() && latest.findViewById(R.id.tv_attr_book_name) != null ? latest : null;
            }
        });
        // Showing the dialog records key_shown_attribution, which is what keeps the second launch
        // below from offering it again.
        assertTrue(LocalCache.getPreferences(app, "key_attribution").getBoolean("key_shown_attribution", false));

        StartTestSupport.find(dialog.getWindow().getDecorView(), "继续阅读").performClick();
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertTrue(reader.getStringExtra("bookId").length() > 0);

        // The recorded dialogs are cleared so that the first dialog cannot satisfy the final
        // check.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainFragmentActivity.class, MainFragmentActivity.newIntent(app, "bookshelf")).setup();
        // Gives any delayed show time to post and run before the test asserts that nothing is
        // showing.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void screenAdOfTheCurrentTabShowsOnMessageSync() {
        // Marking attribution as shown keeps that dialog from becoming the latest one in place of
        // the ad.
        LocalCache.getPreferences(app, "key_attribution").edit().putBoolean("key_shown_attribution", true).apply();
        ActivityController<MainFragmentActivity> main =
                Robolectric.buildActivity(MainFragmentActivity.class, MainFragmentActivity.newIntent(app, "bookshelf")).setup();
        SyncData ad = new SyncData();
        ad.msgId = 7;
        ad.content = new HashMap<>();
        // The location matches the tab the screen was opened on, bookshelf, which the ad must
        // match to appear.
        ad.content.put("location", "bookshelf");
        ad.content.put("image", "https://img.example/ad.png");
        ad.content.put("url", "dragon1967://bookDetail?bookId=1000001");
        ScreenAdManager.getInstance().updateScreenAdData(ad);

        // The sync broadcast with key_msg_type 2 makes the screen look at the stored ad; idling
        // the looper delivers it.
        AppGlobals.sendLocalBroadcast(new Intent("action_reading_msg_sync").putExtra("key_msg_type", 2));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ScreenAdDialog && shown.isShowing());
        shown.findViewById(R.id.iv_image).performClick();
        // The ad's url carries bookId 1000001, which reaches the started intent, and the main
        // screen stays open.
        assertEquals("1000001", shadowOf(app).getNextStartedActivity().getStringExtra("bookId"));
        assertFalse(main.get().isFinishing());
    }

    private int checkedTab(Intent intent) {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
        return ((RadioGroup) main.findViewById(R.id.radio_group)).getCheckedRadioButtonId();
    }
}
