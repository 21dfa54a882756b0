// Stand-in for the update SDK: its settings, made by the builder h.a.
package com.ss.android.update;

import com.bytedance.services.app.common.context.api.AppCommonContext;

public class h {
    AppCommonContext appContext;
    d forceExit;
    int icon;
    String authority;
    p strategy;

    public static class a {
        private final h config = new h();

        /** The host's app context. */
        public a a(AppCommonContext appCommonContext) {
            config.appContext = appCommonContext;
            return this;
        }

        public a a(d forceExitListener) {
            config.forceExit = forceExitListener;
            return this;
        }

        public a a(int notificationIcon) {
            config.icon = notificationIcon;
            return this;
        }

        /** The file provider's authority. */
        public a a(String authority) {
            config.authority = authority;
            return this;
        }

        public a a(p strategy) {
            config.strategy = strategy;
            return this;
        }

        public h a() {
            return config;
        }
    }
}
