// Stand-in for the channel checker under its short name b.a.
package com.bytedance.article.common.b;

import android.content.Context;

import com.bytedance.article.common.channel.ChannelChecker;

public class a {
    public static boolean a(Context context) {
        return ChannelChecker.isDebugChannel(context);
    }
}
