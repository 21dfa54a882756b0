// Stand-in for the account SDK's network settings that the host hands in.
package com.ss.android;

import android.content.Context;

public interface b {
    /** The account host. */
    String a();

    Context b();

    /** The network client the SDK calls. */
    com.bytedance.sdk.account.c c();

    boolean d();

    boolean e();
}
