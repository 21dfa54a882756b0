/*
 * Checks LocalCache expiry under Robolectric's application. An entry put with a number of seconds
 * is gone once that time has passed, while -1 keeps it. The four-argument put files a key under an
 * owner, apart from the same key stored without one.
 */
package com.bytedance.read.local;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalCacheTest {

    @Before
    public void setUp() {
        // LocalCache.init runs before every test, so each test's cache is bound to that test's own
        // application.
        LocalCache.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void entriesExpireAfterTheirSecondsAndMinusOneKeepsThem() throws Exception {
        LocalCache.put("short", "a", 1);
        LocalCache.put("forever", "b", -1);
        LocalCache.put("book1", "short", "c", 60);
        assertEquals("a", LocalCache.get("short"));

        // 1100 ms puts the one-second entry safely past its limit, while the 60-second entry under
        // book1 is still well inside its own.
        Thread.sleep(1100);
        assertNull(LocalCache.get("short"));
        assertEquals("b", LocalCache.get("forever"));
        // The same key under another owner is another entry.
        assertEquals("c", LocalCache.get("book1", "short"));
    }
}
