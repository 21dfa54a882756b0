/*
 * Checks that when Robolectric creates the manifest's MainApplication, its start registers the
 * shared services. Each service is read through its own public getter: the app context from both
 * registries, the settings and update config, the history DAO and LocalCache, and the network
 * client's config. The context and the network config must both report aid 1967. The network
 * interceptors must be in order, access control first and then session.
 */
package com.bytedance.read.app;

import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.read.base.http.NetworkClient;
import com.bytedance.read.base.ssconfig.settings.interfaces.IModuleEnableConfig;
import com.bytedance.read.http.AccessControlInterceptor;
import com.bytedance.read.http.SessionInterceptor;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.local.db.DBManager;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.ss.android.update.IUpdateConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Robolectric starts the manifest's MainApplication; its start leaves the shared parts set up. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationStartTest {

    @Test
    public void startSetsUpContextSettingsDatabaseAndNetwork() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);

        // One app context, whichever registry reads it.
        AppCommonContext context = com.bytedance.frameworks.a.a.a.a(AppCommonContext.class);
        assertSame(context, com.bytedance.news.common.service.manager.d.a(AppCommonContext.class));
        assertEquals(1967, context.getAid());

        // Each lookup returns non-null only when start registered that interface.
        assertNotNull(SettingsManager.obtain(IModuleEnableConfig.class));
        assertNotNull(com.bytedance.news.common.service.manager.d.a(IUpdateConfig.class));

        // The history DAO for user "0" is available, so the database is open after start.
        assertNotNull(DBManager.getHistoryDaoOf("0"));
        // A put followed by a get shows that the cache can both write and read straight after
        // start.
        LocalCache.put("start.test", "kept", -1);
        assertEquals("kept", LocalCache.get("start.test"));

        NetworkClient.Config network = NetworkClient.getConfig();
        assertEquals(1967, network.getAid());
        // The order counts: access control sees each request before the session interceptor does.
        assertTrue(network.getInterceptors().get(0) instanceof AccessControlInterceptor);
        assertTrue(network.getInterceptors().get(1) instanceof SessionInterceptor);
        Map<String, String> params = network.getCommonParams();
        // The common params carry vip_state "0" for the starting, non-VIP state.
        assertEquals("0", params.get("vip_state"));
    }
}
