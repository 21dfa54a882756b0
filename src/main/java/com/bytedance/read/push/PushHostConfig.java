/*
 * Adapts a b_2 host to the push manager's c interface. Each accessor forwards one host value
 * (context, app name, aid, tweaked channel, version name or version code) and reads it on every
 * call rather than caching it.
 */
package com.bytedance.read.push;

import android.content.Context;

import com.ss.android.common.b_2;

public class PushHostConfig implements com.ss.android.pushmanager.c {
    private final b_2 host;

    public PushHostConfig(b_2 host) {
        this.host = host;
    }

    @Override
    public Context a() {
        return host.getContext();
    }

    @Override
    public String b() {
        return host.getAppName();
    }

    @Override
    public int c() {
        return host.getAid();
    }

    @Override
    public String d() {
        return host.getTweakedChannel();
    }

    @Override
    public String e() {
        return host.getVersion();
    }

    @Override
    public int f() {
        return host.getVersionCode();
    }
}
