// Stand-in for the account SDK: the callback of an SMS login.
package com.bytedance.sdk.account.d.b.a;

import com.bytedance.sdk.account.api.a.b;
import com.bytedance.sdk.account.api.a.d;

public abstract class a {
    /** Any response; the stand-in calls the three below instead. */
    public abstract void a_(b response);

    public abstract void a(d<com.bytedance.sdk.account.d.a.d> response);

    public abstract void a(d<com.bytedance.sdk.account.d.a.d> response, int errorCode);

    public abstract void a(d<com.bytedance.sdk.account.d.a.d> response, String captchaImage);
}
