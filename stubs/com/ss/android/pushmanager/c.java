// Stand-in for the push SDK: the host app's facts (context, name, aid, channel, version, version code).
package com.ss.android.pushmanager;

import android.content.Context;

public interface c {
    Context a();

    String b();

    int c();

    String d();

    String e();

    int f();
}
