// Stand-in for the channel checker: the build is a debug one when its channel meta-data is
// "local_test".
package com.bytedance.article.common.channel;

import android.content.Context;

public class ChannelChecker {
    public static boolean isDebugChannel(Context context) {
        return context != null && "local_test".equals(com.ss.android.common.util.j.a(context).a("meta_umeng_channel", null));
    }
}
