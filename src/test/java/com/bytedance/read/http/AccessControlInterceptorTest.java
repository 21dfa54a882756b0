/*
 * Tests AccessControlInterceptor's per-path limit with settings pushed through SettingsManager.
 * Requests run through InterceptorTestChain. With max_request_count 2, two calls to /a pass and a
 * third throws ErrorCodeException with code 100000003. The white path passes five times in a row.
 * After the system clock moves on 11 seconds, which is past max_mec_window 10, /a passes again.
 */
package com.bytedance.read.http;


import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.news.common.settings.api.c;
import com.bytedance.read.base.http.exception.ErrorCodeException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** At most max_request_count calls a path in each window; white paths are never limited. */
@RunWith(RobolectricTestRunner.class)
public class AccessControlInterceptorTest {

    @Test
    public void limitsEachPathPerWindowExceptWhitePaths() throws Exception {
        // The settings are in place before the interceptor is built and before any request runs.
        SettingsManager.obtain(IAccessControlSettings.class).updateSettings(new c(new JSONObject()
                .put("reading_access_control", new JSONObject("{\"should_open\":true,\"max_mec_window\":10,"
                        + "\"max_request_count\":2,\"sampling_count\":0,\"white_path\":[\"/white\"]}")), "t1"));
        AccessControlInterceptor interceptor = new AccessControlInterceptor();

        assertNotNull(interceptor.intercept(new InterceptorTestChain("https://ic.service.example/a")));
        // "/a/" shares the window of "/a".
        assertNotNull(interceptor.intercept(new InterceptorTestChain("https://ic.service.example/a/")));
        try {
            // The query string does not make a new path: "/a?x=1" counts as the third call to /a.
            interceptor.intercept(new InterceptorTestChain("https://ic.service.example/a?x=1"));
            fail("third call in the window passed");
        } catch (ErrorCodeException e) {
            assertEquals(100000003, e.getCode());
        }
        for (int i = 0; i < 5; i++) {
            assertNotNull(interceptor.intercept(new InterceptorTestChain("https://ic.service.example/white/")));
        }

        // ShadowSystemClock moves the clock the interceptor reads. 11 is past the window of 10, so
        // the count for /a starts again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        assertNotNull(interceptor.intercept(new InterceptorTestChain("https://ic.service.example/a")));
    }
}
