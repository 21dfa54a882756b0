package com.bytedance.read.hybrid.gecko;

import android.content.Context;

import java.io.File;

/**
 * Keeps the folder of the web pages' offline packages, one sub-folder a channel.
 */
public class GeckoManager {

    private static File root;

    public static void initGecko(Context context) {
        root = new File(context.getFilesDir(), "gecko");
        root.mkdirs();
    }

    static File getChannelDir(String channel) {
        return root == null || channel == null ? null : new File(root, channel);
    }
}
