// Stand-in for the update SDK: the host's answer to a forced exit.
package com.ss.android.update;

import android.content.Context;

public interface d {
    void a(Context context);
}
