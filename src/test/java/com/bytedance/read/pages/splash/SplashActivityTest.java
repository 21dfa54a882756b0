/*
 * Drives SplashActivity under the StartDriver runner, with the account reset before each test. The
 * tests cover the consent dialog on a first start, what agreeing and declining do, where the
 * dialog's two links lead, and where each start goes afterwards. Robolectric's ShadowDialog
 * records the latest dialog, and the application shadow queues each started activity, so every
 * test reads its outcome from those two. The consent choice is kept in the privacy_consent
 * preferences under agreed, which one test sets directly to skip the dialog.
 */
package com.bytedance.read.pages.splash;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.StartDriver;
import com.bytedance.read.pages.StartTestSupport;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.pages.interest.PreferenceActivity;
import com.bytedance.read.pages.main.MainFragmentActivity;
import com.bytedance.read.user.AccountManager;
import com.torbetra.yuyu.MineUserAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: consent on a first start, then preferences for a new user or the main screen. */
@RunWith(StartDriver.Runner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so that account state from an earlier test does not carry over into
     * this one.
     */
    @Before
    public void freshAccount() throws Exception {
        StartTestSupport.resetAccount();
    }

    @Test
    public void firstStartAsksConsentAndAgreeGoesOnToThePreferences() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // While the dialog waits for a choice, no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // find looks up the view with this label in the dialog's view tree; here that is the agree
        // button.
        StartTestSupport.find(consent.getWindow().getDecorView(), "同意").performClick();

        assertFalse(consent.isShowing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PreferenceActivity.class.getName(), next.getComponent().getClassName());
        // The key_from extra is read with a default of false, so only an extra set to true passes.
        assertTrue(next.getBooleanExtra("key_from", false));
        assertTrue(splash.get().isFinishing());

        // A later start goes straight on.
        ShadowDialog.reset();
        // The dialog record is reset first, so a null latest dialog proves that this second start
        // showed none. The consent from the first run is kept, and since the account still has no
        // labels, the start goes on to the preferences screen again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(PreferenceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineClosesTheAppAndKeepsAsking() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();

        StartTestSupport.find(consent.getWindow().getDecorView(), "不同意").performClick();

        assertFalse(consent.isShowing());
        assertTrue(splash.get().isFinishing());
        // Declining starts nothing and leaves agreed false, which is why the next start asks
        // again.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LocalCache.getPreferences(app, "privacy_consent").getBoolean("agreed", false));
    }

    @Test
    public void consentLinksOpenTheBundledAgreementPages() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // find with a null label returns the TextView whose text carries the links. Its
        // ClickableSpans are read from the Spanned text across its whole length.
        TextView links = StartTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);

        // The second span opens MineUserAgreementActivity. The page is built from the recorded
        // intent so that it sees the same extras, and its WebView must have loaded the bundled
        // asset file.
        spans[1].onClick(links);
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(MineUserAgreementActivity.class.getName(), privacy.getComponent().getClassName());
        MineUserAgreementActivity page = Robolectric.buildActivity(MineUserAgreementActivity.class, privacy).setup().get();
        assertEquals("file:///android_asset/yszc.html", shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());

        // The first span also starts an activity, and its intent carries a type extra of 0.
        spans[0].onClick(links);
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void userWithLabelsLandsOnTheBookshelfTab() {
        // Setting agreed to true and marking labels as set is what sends the start to the main
        // screen's bookshelf tab instead of the preferences screen.
        LocalCache.getPreferences(app, "privacy_consent").edit().putBoolean("agreed", true).apply();
        AccountManager.getInstance().markLabelsSet();

        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bookshelf", next.getStringExtra("tabName"));
    }

    /**
     * Searches the view tree depth first and returns the first WebView it finds, or null when the
     * subtree holds none.
     */
    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // This point is reached for a leaf that is not a WebView, or for a group with no WebView
        // inside. The assertion fails only when the view passed in is null.
        assertNotNull(view);
        return null;
    }
}
