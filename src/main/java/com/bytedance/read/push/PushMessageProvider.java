package com.bytedance.read.push;

import com.ss.android.message.e;

/**
 * The app's handler of push messages, handed to the push SDK.
 */
public class PushMessageProvider implements e {

    private static final PushMessageProvider INSTANCE = new PushMessageProvider();

    public static e get() {
        return INSTANCE;
    }
}
