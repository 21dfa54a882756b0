/*
 * Runs three ad flows end to end under the reader's Robolectric runner, using await for work that
 * finishes off the main thread. The first test opens a reader, loads an ad line, plays the
 * rewarded video and checks that ads then disappear. The second fetches read-end books, opens
 * their page and follows the countdown to its end. The third sends a landing URL to the in-app
 * browser and runs a download to the end. The tests share singletons such as PrivilegeManager, and
 * the first one sets and clears the standin.ads property.
 */
package com.bytedance.read.ad;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.ad.exciting.video.AdBrowserActivity;
import com.bytedance.read.ad.exciting.video.AdUrlOpener;
import com.bytedance.read.ad.exciting.video.DarkAdDownloadController;
import com.bytedance.read.ad.exciting.video.inspire.InspireManager;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.pages.freeadvertising.FreeAdBooksActivity;
import com.bytedance.read.reader.BookEndDataHelper;
import com.bytedance.read.reader.ReaderActivity;
import com.bytedance.read.reader.ReaderConfig;
import com.bytedance.read.reader.ReaderTestSupport;
import com.bytedance.read.reader.model.Line;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.ss.android.excitingvideo.DownloadStatusListener;
import com.ss.android.excitingvideo.model.AdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.bytedance.read.reader.ReaderTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad jobs against the server stand-in and the ad stand-ins: the chapter-end ad and its rewarded video, the
 * read-end free books and the dark ad's landing page and download.
 */
@RunWith(ReaderTestSupport.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdJobsTest {

    /**
     * Privilege id passed to InspireManager and PrivilegeManager; the first test expects it to be
     * absent before the video and present after it.
     */
    private static final String NO_AD = "6703327401314620167";

    /**
     * setup takes the reader through create, start and resume with the bookId extra.
     */
    private static ReaderActivity openReader(String bookId) {
        return Robolectric.buildActivity(ReaderActivity.class, new Intent().putExtra("bookId", bookId)).setup().get();
    }

    @Test
    public void watchVideoLineGrantsAdFreeAndHidesAds() throws Exception {
        ReaderActivity activity = openReader("1000003");
        // The entry check below is made only once both configs have arrived.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReaderConfigs.getInspireConfigNew() != null && ReaderConfigs.getAbTestConfig() != null;
            }
        });
        assertTrue(InspireManager.getInstance().canShowEntry(NO_AD, "1000003"));
        assertFalse(PrivilegeManager.getInstance().hasPrivilege(NO_AD));
        // The feed stand-in places an ad at the chapter's end; the ad's line comes from it.
        System.setProperty("standin.ads", "fill");
        final AdLineProvider provider = new AdLineProvider(activity, "1000003");
        try {
            // init starts the ad load; fetchLines is then polled until it hands out a line.
            provider.init();
            final List<Line> adLines = new ArrayList<>();
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Lines are added only when fetchLines returns some, so the list holds a
                    // single batch when the wait ends.
                    adLines.addAll(provider.fetchLines(1, 300));
                    return !adLines.isEmpty();
                }
            });
            assertTrue(adLines.get(0) instanceof LineViewWrapper);
            // The chapter-end entry opens the rewarded video; the dark stand-in plays it to the end.
            provider.getInspireLine("100000301", "1", "1000003").getView().performClick();
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return PrivilegeManager.getInstance().hasPrivilege(NO_AD);
                }
            });
            // Once the privilege is held, the reader hides ads for the book and no longer offers
            // the chapter-end entry.
            assertTrue(ReaderConfig.getInstance().shouldHideAd("1000003"));
            assertFalse(InspireManager.getInstance().canShowEntry(NO_AD, "1000003"));
            // Ads are hidden now: none is handed out, and none loaded for later.
            provider.init();
            // A second of looper time runs whatever the second init posted, so any ad it loaded
            // would show up in the fetch below.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(provider.fetchLines(1, 300).isEmpty());
        } finally {
            System.clearProperty("standin.ads");
        }
    }

    @Test
    public void readEndBooksShowWithTheirCountdown() throws Exception {
        // Blocks until the read-end books fetch succeeds with the arguments shown; after the user
        // info is fetched, the test waits for that privilege id to appear.
        assertTrue(new BookEndDataHelper().fetchInspireBooks("1000003", 259200, "100000303").blockingGet().isSuccess());
        AccountManager.getInstance().fetchUserInfo().blockingAwait();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrivilegeManager.getInstance().hasPrivilege("6703327536606089992");
            }
        });
        final FreeAdBooksActivity activity = Robolectric.buildActivity(FreeAdBooksActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rl_free_books_layout);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list must hold at least four items before the countdown is checked.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= 4;
            }
        });
        final TextView left = activity.findViewById(R.id.tv_inspires_left_time);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The privilege timer ticks each second of the looper's clock.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
                // Any digit in the text counts as a running countdown.
                return left.getText().toString().matches(".*\\d.*");
            }
        });
        // The first read-end book is then read without ads.
        assertTrue(ReaderConfig.getInstance().shouldHideAd(PrivilegeManager.getInstance()
                .getInspiresBookPrivilege().getInspiresBookPrivilege().readEndBookIds.get(0)));
        // The privilege's end: the page says the free reading is over.
        PrivilegeManager.getInstance().onPrivilegesFetched(java.util.Collections.<com.bytedance.read.user.model.PrivilegeInfoModel>emptyList());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return left.getText().toString().equals(activity.getString(R.string.free_ad_finish));
            }
        });
    }

    @Test
    public void darkAdLandingOpensPageAndDownloadFinishes() throws Exception {
        // A bare Activity serves as the context for both the opener and the download controller.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdModel ad = new AdModel(7);
        // Nothing handles the deep link's scheme, and the test expects the landing URL to start
        // AdBrowserActivity instead.
        new AdUrlOpener().openAdUrl(activity, "nosuchscheme://x", "https://ad.example/landing", ad);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdBrowserActivity.class.getName(), started.getComponent().getClassName());
        // The download fetches a cover image from the server named by dragon.server.
        final String url = System.getProperty("dragon.server") + "/reading/static/cover/1000001.png";
        final List<String> states = new ArrayList<>();
        DarkAdDownloadController controller = new DarkAdDownloadController();
        // Id 7 matches the AdModel; the listener records only start, failure and finish.
        controller.startDownload(activity, 7, url, new DownloadStatusListener() {
            @Override public void onIdle() { }
            @Override public void onDownloadStart() { states.add("start"); }
            @Override public void onDownloadActive(int percent) { }
            @Override public void onDownloadPaused(int percent) { }
            @Override public void onDownloadFailed() { states.add("failed"); }
            @Override public void onDownloadFinished() { states.add("finished"); }
        }, ad);
        controller.startDownloadAd(activity, url, ad);
        // Waiting on either outcome lets a failure end the wait, and the assertion below then
        // reports it.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return states.contains("finished") || states.contains("failed");
            }
        });
        assertTrue(states.contains("finished"));
        // After the finish, the controller reports the URL's app as downloaded.
        assertTrue(controller.isAppDownloaded(activity, url));
    }
}
