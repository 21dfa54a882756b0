package com.bytedance.read.hybrid;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.pages.webview.WebViewActivity;
import com.bytedance.read.push.AppSdkActivity;
import com.bytedance.read.push.PushMessageHandler;
import com.bytedance.read.user.AccountTestSupport;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.widget.titlebar.TitleBar;
import com.bytedance.router.RouteNavigator;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages, the JS bridge as a page calls it, deep links and push taps, run through the
 * app's own classes against the server stand-in.
 */
@RunWith(AccountTestSupport.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WebJobsTest {

    /** The dialog queue is process-wide: each test starts and leaves it empty. */
    @Before
    @After
    public void emptyDialogQueue() {
        // Showing each queued dialog in turn is what drains the queue. Idling afterwards runs the
        // work those dialogs posted.
        com.bytedance.read.widget.dialog.DialogQueue queue = com.bytedance.read.widget.dialog.DialogQueue.getInstance();
        while (!queue.isQueueEmpty()) {
            queue.showNext();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Raised before each use, so ids run cb1, cb2 and so on. JUnit builds a new instance per test,
     * so it starts from 0 in each test.
     */
    private int callbackId;
    /**
     * Static, so pause can be called on the page that openRoute last built.
     */
    private static ActivityController<WebViewActivity> lastPage;

    /**
     * Polls the condition for up to 15 seconds and throws AssertionError on timeout. When the
     * looper is idle it sleeps 20 ms so work from other threads can post; otherwise it runs a
     * single task.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // One task at a time: a later event to the page must not hide the answer looked for.
            if (condition.call()) return;
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        throw new AssertionError("timed out");
    }

    /** The web page opened by route, as the app opens a link. */
    private static WebViewActivity openRoute(String url) throws Exception {
        // Robolectric records the started intent instead of launching it, so the activity is built
        // from that intent below.
        RouteNavigator.buildRoute(RuntimeEnvironment.getApplication(), url).open();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        lastPage = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        return lastPage.get();
    }

    private static WebView webView(Activity activity) {
        // The WebView lives inside the placeholder view, not directly in the layout.
        return activity.<com.bytedance.ttwebview.TTWebViewPlaceholder>findViewById(R.id.webview_placeholder).getWebView();
    }

    /** A page's bridge call by URL; returns the JS that answered it. */
    private String call(Activity activity, String method, String params) throws Exception {
        final WebView web = webView(activity);
        // The id is added to the bridge URL, and its answer is found by looking for that id in the
        // evaluated JS.
        final String id = "cb" + (++callbackId);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // true means the client took the bridge URL for itself instead of loading it. params is
        // URL-encoded so its JSON survives as one query value.
        assertTrue(client.shouldOverrideUrlLoading(web, "bytedance://call?method=" + method
                + "&params=" + Uri.encode(params) + "&callback=" + id));
        final String[] answer = new String[1];
        await(() -> {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            // Matching the id with its quotes keeps "cb1" from matching an answer for "cb10". The
            // first match is saved so later JS cannot overwrite it.
            if (js != null && js.contains("\"" + id + "\"")) answer[0] = js;
            return answer[0] != null;
        });
        return answer[0];
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the label, or null
     * when none matches. contentEquals lets the label match styled text as well as plain strings.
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
    public void helpPageLoadsWithTitleBarErrorViewAndPageEvents() throws Exception {
        // The title parameter is appended to the help URL, and the title bar shows it decoded.
        WebViewActivity page = openRoute(HybridUrls.getInstance().getHelpUrl() + "&title=" + Uri.encode("帮助"));
        WebView web = webView(page);
        assertEquals("https://web.example/reading_offline/drweb/help.html", shadowOf(web).getLastLoadedUrl());
        TitleBar bar = page.findViewById(R.id.webview_titlebar);
        assertEquals("帮助", bar.getTitleView().getText().toString());
        // Right after setup, the page gets a "show" event with null data.
        assertEquals("window.__bridgeEvent && window.__bridgeEvent(\"show\",null)", shadowOf(web).getLastEvaluatedJavascript());

        // A failed main frame shows the error view; a tap reloads and hides it.
        shadowOf(web).getWebViewClient().onReceivedError(web, new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://web.example/x"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        }, null);
        View status = page.findViewById(R.id.webview_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        status.performClick();
        assertEquals(View.GONE, status.getVisibility());

        // Pausing through the controller sends the page a "hide" event.
        lastPage.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"hide\""));

        // Back leaves the page.
        bar.getLeftView().performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void hideFlagsHideTheTitleBar() throws Exception {
        // With both flags set to 1, the title bar and the loading view are hidden but the web view
        // stays visible.
        WebViewActivity page = openRoute("//webview?url=" + Uri.encode("https://web.example/a.html") + "&hideNavigationBar=1&hideLoading=1");
        assertEquals(View.GONE, page.findViewById(R.id.webview_titlebar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.webview_loading).getVisibility());
        assertEquals(View.VISIBLE, webView(page).getVisibility());
    }

    @Test
    public void everyBridgeNameAnswersThePage() throws Exception {
        WebViewActivity page = openRoute("//webview?url=" + Uri.encode("https://web.example/vip.html"));
        // code 1 marks success in every bridge answer. Failures below use code 0.
        String ok = "{\"code\":1,";
        assertTrue(call(page, "getAppConfig", "{}").contains("\"host\""));
        assertTrue(call(page, "getAppInfo", "{}").contains("\"version_code\":\"1.0.0.32\""));
        assertTrue(call(page, "getGeckoVersion", "{\"channel\":\"drweb\"}").contains("{\"version\":0}"));
        assertTrue(call(page, "getUserInfo", "{}").contains("\"is_login\":\"0\""));
        assertTrue(call(page, "updateUserInfo", "{}").contains("\"is_login\":\"0\""));
        // The bridge's request method returns the response's status code. The answer is passed as
        // the assertion message so a failure shows it.
        String req = call(page, "request", "{\"url\":\"https://ic.service.example/service/settings/v3/\",\"method\":\"GET\"}");
        assertTrue(req, req.contains("\"status_code\":200"));
        // setHeader sets both the title and a right button. Tapping that button sends its action,
        // "rule", back to the page.
        assertTrue(call(page, "setHeader", "{\"title\":\"会员\",\"right\":{\"type\":\"text\",\"value\":\"规则\",\"action\":\"rule\"}}").contains(ok + "\"data\":true"));
        TitleBar bar = page.findViewById(R.id.webview_titlebar);
        assertEquals("会员", bar.getTitleView().getText().toString());
        bar.getRightView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView(page)).getLastEvaluatedJavascript().contains("\"rule\""));
        assertTrue(call(page, "showToast", "{\"msg\":\"你好\"}").startsWith("window.__bridgeCallback"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertTrue(call(page, "uploadLog", "{}").contains(ok + "\"data\":true"));
        assertTrue(call(page, "report", "{\"event\":\"click\",\"page\":\"vip\",\"module\":\"m\",\"object\":\"o\",\"args\":{\"a\":\"1\"}}").contains(ok));
        assertTrue(call(page, "report_v3", "{\"event\":\"vip_show\",\"args\":{\"a\":1}}").contains(ok + "\"data\":true"));
        assertTrue(call(page, "addBookShelf", "{\"bookId\":\"1000002\"}").contains(ok));
        assertTrue(call(page, "getBookInfo", "{\"bookId\":\"1000002\"}").contains("\"inBookshelf\":"));
        // An empty bookId is answered with code 0.
        assertTrue(call(page, "getBookInfo", "{\"bookId\":\"\"}").contains("{\"code\":0,"));
        assertTrue(call(page, "getExtraInfo", "{\"page\":\"nowhere\"}").contains("{\"code\":0,"));
        // Opening the hybrid page from "mine" is what makes getExtraInfo for "vip" report that
        // source.
        NavigationUtils.openHybridPage(page, "mine");
        assertTrue(call(page, "getExtraInfo", "{\"page\":\"vip\"}").contains("{\"from\":\"mine\"}"));
        assertTrue(call(page, "checkAudioState", "{\"bookId\":\"1000011\"}").contains("{\"state\":0}"));
        assertTrue(call(page, "impression", "{\"impressions_in\":[{\"imp_item_extra\":{\"book_id\":\"1000001\",\"recommend_info\":\"{}\"}}],\"impressions_out\":[]}").contains(ok + "\"data\":true"));
        // The download URL is built from the dragon.server system property.
        assertTrue(call(page, "download", "{\"url\":\"" + System.getProperty("dragon.server") + "/app.apk\"}").contains(ok + "\"data\":true"));
        // Cleared so the next check sees only the activity that enterAudioPage starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(call(page, "enterAudioPage", "{\"index\":1}").contains(ok));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(call(page, "open", "{\"type\":\"bookDetail\",\"args\":{\"bookId\":\"1000001\"}}").contains(ok + "\"data\":true"));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1000001", detail.getStringExtra("bookId"));
        // A type with no page gives no started activity. Only the missing activity is checked, not
        // the answer.
        call(page, "open", "{\"type\":\"noSuchPage\"}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A modal answers with the button the user taps.
        final WebViewActivity p = page;
        final WebView web = webView(page);
        final String id = "cb" + (++callbackId);
        // Sent directly rather than through call, because the answer only comes after a button is
        // tapped, and call would wait until it timed out.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bytedance://call?method=showModal&params="
                + Uri.encode("{\"title\":\"开通会员\",\"content\":\"确认开通？\",\"okText\":\"开通\",\"cancelText\":\"再想想\"}") + "&callback=" + id);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), "再想想").performClick();
        await(() -> shadowOf(web).getLastEvaluatedJavascript().contains("\"" + id + "\""));
        // Tapping the cancel label answers with data false.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"data\":false"));

        // The page closes itself.
        assertTrue(call(p, "close", "{}").contains(ok + "\"data\":true"));
        assertTrue(p.isFinishing());
        // Last, as the player's own events to the page follow it.
        assertTrue(call(p, "audioCilck", "{\"bookId\":\"1000011\"}").contains(ok));
    }

    @Test
    public void deepLinkStartsMainFirstThenOpensItsRoute() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dragon1967://bookDetail?bookId=1000001"));
        link.setClass(RuntimeEnvironment.getApplication(), AppSdkActivity.class);
        // Read before the link is handled, because whether the main screen is running decides how
        // many activities start.
        boolean mainRunning = com.bytedance.read.app.AppGlobals.isMainActivityCreated();
        ActivityController<AppSdkActivity> c = Robolectric.buildActivity(AppSdkActivity.class, link).setup();
        assertTrue(c.get().isFinishing());
        List<String> started = new ArrayList<>();
        Intent next;
        // Drains every started intent, newest first. The splash entry has no bookId, so its extra
        // reads as null.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(next.getComponent().getClassName() + " " + next.getStringExtra("bookId"));
        }
        // Newest first: the detail page, over the launcher's splash when the main screen wasn't running.
        assertEquals(mainRunning ? 1 : 2, started.size());
        assertEquals("com.bytedance.read.pages.detail.BookDetailActivity 1000001", started.get(0));
        assertTrue(mainRunning || started.get(1).startsWith("com.bytedance.read.pages.splash.SplashActivity"));
    }

    @Test
    public void tipAlterLinkShowsDialogWhoseButtonSendsItsBroadcast() throws Exception {
        // An array so the anonymous receiver can set the flag.
        final boolean[] got = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = true;
            }
        }, new IntentFilter("com.tomato.reading.tipAlterBroadcast"));
        WebViewActivity page = openRoute("//webview?url=" + Uri.encode("https://web.example/a.html"));
        // A link with no authority is not a tip and opens nothing.
        NavigationUtils.openUrl(page, "dragon1967:tipAlter", null);
        // The link supplies the dialog's description, its button label, and the broadcast action
        // that the button sends.
        NavigationUtils.openUrl(page, "dragon1967://tipAlter?title=" + Uri.encode("新人福利") + "&description=" + Uri.encode("7天免广告")
                + "&tipAlertBtn=" + Uri.encode("知道了") + "&broadcast=com.tomato.reading.tipAlterBroadcast", null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "7天免广告"));
        findText(dialog.getWindow().getDecorView(), "知道了").performClick();
        // Idling delivers the local broadcast before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got[0]);
    }

    @Test
    public void pushMessageBuildsNotificationWhoseTapOpensAppSdkActivity() throws Exception {
        PushMessageHandler handler = Robolectric.setupService(PushMessageHandler.class);
        Context app = RuntimeEnvironment.getApplication();
        // The message JSON carries id 7, an open_url, a title and a text.
        handler.a(app, 1, "{\"id\":7,\"open_url\":\"dragon1967://reading?bookId=1000001\",\"title\":\"更新啦\",\"text\":\"第二章\"}", 1, "");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found under tag "app_notify" and the message's id, 7.
        Notification n = shadowOf(nm).getNotification("app_notify", 7);
        assertNotNull(n);
        assertEquals("更新啦", shadowOf(n).getContentTitle().toString());
        // The tap intent targets AppSdkActivity, with open_url as its data and the message id as
        // the "msg_id" extra.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppSdkActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("dragon1967://reading?bookId=1000001", tap.getDataString());
        assertEquals(7, tap.getIntExtra("msg_id", 0));
    }

    @Test
    public void bridgeAnswersUnknownNamesWithAFailure() throws Exception {
        WebViewActivity page = openRoute("//webview?url=" + Uri.encode("https://web.example/a.html"));
        // An unknown name is answered with code 0, null data and a message naming the method, and
        // the page stays open.
        assertTrue(call(page, "noSuchMethod", "{}").contains("{\"code\":0,\"data\":null,\"msg\":\"no bridge method noSuchMethod\"}"));
        assertFalse(page.isFinishing());
    }
}
