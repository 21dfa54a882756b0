/*
 * Tests the debug page reached from the mine tab of the main screen. It covers the info text and
 * its clipboard copy, the row list, and switches that persist and change the base URL, the free-ad
 * flag and the dialog theme. It also covers QR scanning of a web address, rows that start screens
 * or show dialogs, the delayed dialog queue, the JSON dialog's layout and the warning step of new
 * user mode. openFromMineTab follows the real tap from the mine tab to build the page, and row
 * scrolls the list until a row with the given title is laid out. The shared dialog queue is
 * drained before and after every test.
 */
package com.bytedance.read.pages.debug;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bytedance.qrcode.QrScanActivity;
import com.bytedance.read.R;
import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.pages.main.MainFragmentActivity;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.AccountTestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ss.android.common.applog.AppLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug page from the mine tab, its rows and its switches' effects.
 */
@RunWith(AccountTestSupport.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DebugJobsTest {

    /** The dialog queue is process-wide: each test starts and leaves it empty. */
    @Before
    @After
    public void emptyDialogQueue() {
        // Shows queued dialogs one by one until the queue reports empty, then idles the main
        // looper so their posted work runs.
        com.bytedance.read.widget.dialog.DialogQueue queue = com.bytedance.read.widget.dialog.DialogQueue.getInstance();
        while (!queue.isQueueEmpty()) {
            queue.showNext();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The debug page, opened from the mine tab's debug row. */
    private static DebugActivity openFromMineTab() {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class).putExtra("tabName", "mine");
        Activity activity = Robolectric.buildActivity(MainFragmentActivity.class, main).setup().get();
        // Idles so the mine tab is set up before its debug row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_go_debug).performClick();
        // The started intent is used to build the page, so it gets the same extras the tap sent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DebugActivity.class, started).setup().get();
    }

    /** The row with this title, scrolled into view. */
    private static View row(Activity page, String title) {
        RecyclerView list = page.findViewById(R.id.debug_recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls one position at a time and lays the list out again, so rows further down get
            // bound; each pass checks the children attached at that point.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount(); c++) {
                View child = list.getChildAt(c);
                if (title.contentEquals(((TextView) child.findViewById(R.id.debug_item_title)).getText())) return child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; returns null when
     * none does.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void debugPageShowsIdsCopiedOnTapAndItsRowsInOrder() {
        DebugActivity page = openFromMineTab();
        TextView info = page.findViewById(R.id.debug_info);
        // Clicking the info text copies all of it to the clipboard, checked against the clip's
        // first item.
        assertTrue(info.getText().toString().contains("channel: local_test\nversion: 1.0.0.32"));
        info.performClick();
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(info.getText().toString(), cm.getPrimaryClip().getItemAt(0).getText().toString());
        RecyclerView list = page.findViewById(R.id.debug_recycler);
        // The first two rows are read straight from the list's children, with no scrolling.
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("扫描二维码连接", ((TextView) list.getChildAt(0).findViewById(R.id.debug_item_title)).getText().toString());
        assertEquals("新用户模式", ((TextView) list.getChildAt(1).findViewById(R.id.debug_item_title)).getText().toString());
    }

    @Test
    public void switchesAreKeptAndTakeEffect() {
        DebugActivity page = openFromMineTab();
        CompoundButton env = row(page, "切换测试环境").findViewById(R.id.debug_item_switch);
        String before = ApiConfig.getBaseUrl();
        env.setChecked(!env.isChecked());
        // Toggling the environment switch changes the base URL at once and is kept in
        // DebugSettings.
        assertNotEquals(before, ApiConfig.getBaseUrl());
        assertEquals(env.isChecked(), DebugSettings.getInstance().isTestMode());

        // Free ad starts off; the switch updates AccountManager once the looper runs posted work.
        assertFalse(AccountManager.getInstance().hasFreeAd());
        CompoundButton free = row(page, "冷启动免广告").findViewById(R.id.debug_item_switch);
        free.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AccountManager.getInstance().hasFreeAd());

        CompoundButton dark = row(page, "夜间模式弹窗").findViewById(R.id.debug_item_switch);
        dark.setChecked(true);
        row(page, "弹窗测试").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = (TextView) findText(dialog.getWindow().getDecorView(), "退出确认");
        // With the dark dialog switch on, the test dialog's title uses the dark-mode text colour.
        assertEquals(page.getResources().getColor(R.color.widget_text_dark_mode), title.getCurrentTextColor());

        // A page opened again shows the kept states.
        DebugActivity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // A page built with no intent must read both switch states back from storage.
        assertTrue(((CompoundButton) row(again, "夜间模式弹窗").findViewById(R.id.debug_item_switch)).isChecked());
        assertTrue(((CompoundButton) row(again, "冷启动免广告").findViewById(R.id.debug_item_switch)).isChecked());
    }

    @Test
    public void qrScanOfAWebAddressOpensTheWebPage() throws Exception {
        DebugActivity page = openFromMineTab();
        row(page, "扫描二维码连接").performClick();
        Intent scan = shadowOf(page).getNextStartedActivity();
        // Only create() is run, which is enough to call decode directly on a generated image.
        QrScanActivity scanner = Robolectric.buildActivity(QrScanActivity.class, scan).create().get();
        // Encodes the URL as a 200x200 QR matrix, then copies it into a pixel array at index y *
        // 200 + x, black where a module is set and white elsewhere.
        BitMatrix m = new QRCodeWriter().encode("https://web.example/qr.html", BarcodeFormat.QR_CODE, 200, 200);
        int[] px = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                px[y * 200 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // decode returns true on success and finishes the scanner, which starts the web page with
        // the URL as the url extra.
        assertTrue(scanner.decode(new RGBLuminanceSource(200, 200, px)));
        assertTrue(scanner.isFinishing());
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.bytedance.read.pages.webview.WebViewActivity", web.getComponent().getClassName());
        assertEquals("https://web.example/qr.html", web.getStringExtra("url"));
    }

    @Test
    public void rowsOpenTheirScreensAndDialogs() {
        DebugActivity page = openFromMineTab();
        row(page, "AB测试").performClick();
        assertEquals("com.bytedance.read.pages.debug.absetting.AbInfoActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        row(page, "Setting配置").performClick();
        assertEquals("com.bytedance.read.pages.debug.absetting.SettingInfoActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        row(page, "弹窗管理器").performClick();
        assertEquals("com.bytedance.read.pages.debug.queuedialog.QueueDialogActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        row(page, "点击获取小黑屋策略拦截记录").performClick();
        // The intercepted requests, newest first, or "暂无记录" when there are none.
        Dialog log = ShadowDialog.getLatestDialog();
        assertTrue(log.isShowing());
        // Dismissed so the next row's dialog becomes the latest one.
        log.dismiss();
        row(page, "冷启动推荐弹窗").performClick();
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "末路女司机"));
        row(page, "一键退出应用").performClick();
        // The quit row finishes the debug page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void queueScreenShowsEachDialogAfterItsDelay() {
        DebugActivity page = openFromMineTab();
        row(page, "弹窗管理器").performClick();
        Activity queue = Robolectric.buildActivity(com.bytedance.read.pages.debug.queuedialog.QueueDialogActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The queued dialog shows only after its delay: its title is absent at 2900 ms and present
        // after 200 ms more.
        queue.findViewById(R.id.common_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2900));
        assertTrue(ShadowDialog.getLatestDialog() == null || findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出确认") == null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出确认"));
        queue.findViewById(R.id.cancel_queue_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looks through every shown dialog for one still showing with the cancel text.
        boolean shown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown |= d.isShowing() && findText(d.getWindow().getDecorView(), "取消排队") != null;
        }
        assertTrue(shown);
        // The dialog queue is process-wide: empty it for the other tests.
        for (int i = 0; i < 5; i++) {
            // Five rounds of dismissing and idling also close dialogs the queue shows after an
            // earlier one is dismissed.
            for (Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (d.isShowing()) d.dismiss();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void jsonDialogKeepsCommasAndQuotedText() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A comma and a brace sit inside a quoted value; the shown text must keep "x,{y" whole and
        // write each key with " : ".
        Dialog dialog = new com.bytedance.read.pages.debug.absetting.JsonDialog(page, "{\"a\":\"x,{y\",\"b\":1}");
        String shown = ((TextView) dialog.findViewById(R.id.info_data)).getText().toString();
        assertTrue(shown, shown.contains("\"a\" : \"x,{y\",\n"));
        assertTrue(shown, shown.contains("\"b\" : 1"));
    }

    @Test
    public void newUserModeAsksFirstAndCancelPutsTheSwitchBack() {
        DebugActivity page = openFromMineTab();
        // The starting mode is read first, so the test holds whichever way the mode starts.
        boolean mode = AppLog.getInstance(page).isNewUserMode();
        CompoundButton sw = row(page, "新用户模式").findViewById(R.id.debug_item_switch);
        sw.setChecked(!sw.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Flipping the switch shows a warning dialog; its negative button must put the switch back
        // to its prior state.
        assertNotNull(findText(dialog.getWindow().getDecorView(), "警告"));
        ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mode, sw.isChecked());
        sw.setChecked(!sw.isChecked());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button confirms, and AppLog's new user mode flips.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!mode, AppLog.getInstance(page).isNewUserMode());
    }
}
