/*
 * Tests SessionInterceptor against the token held in the "token_shared_preference"
 * SharedPreferences. A stale token is written, then requests whose response carries X-Tt-Agw-Login
 * run under two settings. With session_expire_enable false the token stays. With it true, a header
 * of "0" leaves the token and a header of "1" empties it. The first call also checks that gender
 * is the first header of the forwarded request.
 */
package com.bytedance.read.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.news.common.settings.api.c;
import com.bytedance.read.base.ssconfig.settings.interfaces.IModuleEnableConfig;
import com.bytedance.read.user.AccountManager;
import com.bytedance.retrofit2.client.Header;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Every request gets the gender header; a server that sees a login the client lacks clears it. */
@RunWith(RobolectricTestRunner.class)
public class SessionInterceptorTest {

    /**
     * Opens the same preferences file on each call, so each read sees the latest commit.
     */
    private SharedPreferences tokens() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("token_shared_preference", Context.MODE_PRIVATE);
    }

    @Test
    public void serverLoginOnALoggedOutClientClearsTheSessionOnlyWhenTheCheckIsOn() throws Exception {
        SessionInterceptor interceptor = new SessionInterceptor();
        // The account starts logged out, which clears the token once; the stale one comes after.
        AccountManager.getInstance();
        // commit writes synchronously, so the interceptor and the reads below see "stale".
        tokens().edit().putString("X-Tt-Token", "stale").commit();

        // With the check off the token stays.
        SettingsManager.obtain(IModuleEnableConfig.class).updateSettings(new c(new JSONObject()
                .put("module_enable_config", new JSONObject().put("session_expire_enable", false)), "t0"));
        InterceptorTestChain chain = new InterceptorTestChain("https://ic.service.example/a", new Header("X-Tt-Agw-Login", "1"));
        interceptor.intercept(chain);
        // chain.proceeded is the request the interceptor forwarded; its first header must be
        // gender.
        assertEquals("gender", chain.proceeded.getHeaders().get(0).getName());
        assertEquals("stale", tokens().getString("X-Tt-Token", null));

        SettingsManager.obtain(IModuleEnableConfig.class).updateSettings(new c(new JSONObject()
                .put("module_enable_config", new JSONObject().put("session_expire_enable", true)), "t1"));
        interceptor.intercept(new InterceptorTestChain("https://ic.service.example/a", new Header("X-Tt-Agw-Login", "0")));
        // With the check on, a login header of "0" does not touch the token.
        assertEquals("stale", tokens().getString("X-Tt-Token", null));

        interceptor.intercept(new InterceptorTestChain("https://ic.service.example/a", new Header("X-Tt-Agw-Login", "1")));
        // The token is set to an empty string rather than removed, so the read returns "" and not
        // the null default.
        assertEquals("", tokens().getString("X-Tt-Token", null));
    }
}
