/*
 * Tests the reader's ad rules by opening a ReaderActivity for a book and then calling
 * InspireManager, PrivilegeManager and ReaderConfig directly. Every test starts with openReader,
 * which waits until the inspire and A/B configs are loaded. The first test checks that a book on
 * the privilege's read-end list loses the entry and hides ads. The second checks that an invalid
 * finish grants nothing, and the third that openInspire moves through its ad order when a source
 * gives nothing. The managers are singletons shared across tests, so the third test puts back the
 * order it swaps in through reflection.
 */
package com.bytedance.read.ad;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.read.R;
import com.bytedance.read.ad.exciting.video.inspire.InspireExtraModel;
import com.bytedance.read.ad.exciting.video.inspire.InspireManager;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.reader.BookEndDataHelper;
import com.bytedance.read.reader.ReaderActivity;
import com.bytedance.read.reader.ReaderConfig;
import com.bytedance.read.reader.ReaderTestSupport;
import com.bytedance.read.report.CurrentRecorder;
import com.bytedance.read.user.PrivilegeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.bytedance.read.reader.ReaderTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under the ad jobs: the entry and the ads for read-end books, and an invalid play that
 * grants nothing.
 */
@RunWith(ReaderTestSupport.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdRulesTest {

    /**
     * The privilege id used as the key for every entry and privilege check in these tests.
     */
    private static final String NO_AD = "6703327401314620167";

    /**
     * Builds the activity with the book id as the "bookId" extra and runs it through setup. It
     * then blocks in await until both configs are present, because neither is guaranteed right
     * after setup.
     */
    private static ReaderActivity openReader(String bookId) throws Exception {
        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class,
                new Intent().putExtra("bookId", bookId)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both configs must be non-null. Waiting on only one could let the checks run
                // before the other is ready.
                return ReaderConfigs.getInspireConfigNew() != null && ReaderConfigs.getAbTestConfig() != null;
            }
        });
        return activity;
    }

    @Test
    public void readEndBooksHideAdsAndTheEntry() throws Exception {
        openReader("1000003");
        // Before any privilege is fetched, the opened book shows the entry.
        assertTrue(InspireManager.getInstance().canShowEntry(NO_AD, "1000003"));
        // blockingGet turns the fetch into a synchronous call. isSuccess only confirms the
        // request; the read-end list is read later, from the privilege.
        assertTrue(new BookEndDataHelper().fetchInspireBooks("1000003", 259200, "100000303").blockingGet().isSuccess());
        // The user info fetch comes before the privilege is polled. The await below then waits
        // until the privilege object is set.
        com.bytedance.read.user.AccountManager.getInstance().fetchUserInfo().blockingAwait();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrivilegeManager.getInstance().getInspiresBookPrivilege() != null;
            }
        });
        // ids.get(0) below needs this list to hold at least one id; an empty list fails the test
        // with an index error.
        List<String> ids = PrivilegeManager.getInstance().getInspiresBookPrivilege().getInspiresBookPrivilege().readEndBookIds;
        // The opened book must not be on the list, so that it can serve as the contrast case
        // below.
        assertFalse(ids.contains("1000003"));
        assertFalse(InspireManager.getInstance().canShowEntry(NO_AD, ids.get(0)));
        // The same listed book that lost the entry also has its ads hidden.
        assertTrue(ReaderConfig.getInstance().shouldHideAd(ids.get(0)));
        // The unlisted book still shows the entry, so the rule applies per book, not to all books.
        assertTrue(InspireManager.getInstance().canShowEntry(NO_AD, "1000003"));
    }

    @Test
    public void invalidPlayGrantsNothing() throws Exception {
        ReaderActivity activity = openReader("1000005");
        // Tapping the inspire line is what opens a play; onAdFinished below then ends that play as
        // invalid.
        new AdLineProvider(activity, "1000005").getInspireLine("100000501", "1", "1000005").getView().performClick();
        // The play ends as invalid before the stand-in's video does; one opening gives one result.
        InspireManager.getInstance().onAdFinished(activity, false, "reader_ad");
        // 50 rounds of idling the main looper with 20 ms sleeps, about one second, let both posted
        // main-thread work and work from other threads finish before the checks.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // An invalid finish must neither grant the privilege nor hide the entry.
        assertFalse(PrivilegeManager.getInstance().hasPrivilege(NO_AD));
        assertTrue(InspireManager.getInstance().canShowEntry(NO_AD, "1000005"));
    }

    @Test
    public void aSourceThatAnswersNothingFallsToTheNext() throws Exception {
        ReaderActivity activity = openReader("1000006");
        InspireManager manager = InspireManager.getInstance();
        // Collects each onFinished value. An empty list after an opening means no callback came at
        // all.
        final List<Boolean> results = new ArrayList<>();
        InspireManager.RewardCallback callback = new InspireManager.RewardCallback() {
            @Override
            public void onFinished(boolean isValid) {
                results.add(isValid);
            }
        };
        // The order as the settings could give it; the manager holds it from its first read.
        Field order = InspireManager.class.getDeclaredField("adOrder");
        order.setAccessible(true);
        // Kept so the finally block can restore it; a swapped order left on the singleton would
        // carry into later tests.
        Object settingsOrder = order.get(manager);
        try {
            // Pangle has no slot id in the settings, so it answers nothing and the dark ad plays.
            order.set(manager, Arrays.asList("Manis", "Dark"));
            manager.openInspire(activity, new InspireExtraModel(new CurrentRecorder("reader", "ad", "enter"), "100000601", "1"),
                    "end", "reader_ad", callback);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !results.isEmpty();
                }
            });
            // Exactly one callback, and it is valid: the first source gave nothing and the second
            // played.
            assertEquals(Collections.singletonList(true), results);
            // The manager reports the source it settled on, which is the second entry of the
            // order.
            assertEquals("Dark", manager.getCurrentAdSource());
            // Alone, it ends the opening as failed, and no reward comes.
            results.clear();
            order.set(manager, Collections.singletonList("Manis"));
            manager.openInspire(activity, new InspireExtraModel(new CurrentRecorder("reader", "ad", "enter"), "100000601", "1"),
                    "end", "reader_ad", callback);
            // The failure shows up as the video_load_fail toast, so the test waits on that toast
            // rather than on a callback.
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return activity.getString(R.string.video_load_fail).equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // A failed opening sends no callback at all, not even a false one.
            assertTrue(results.isEmpty());
        } finally {
            // Runs even when an assertion fails, so the settings order always goes back on the
            // manager.
            order.set(manager, settingsOrder);
        }
    }
}
