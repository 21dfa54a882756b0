package com.bytedance.read.polaris;

import android.content.Context;

import com.bytedance.polaris.depend.f;

/**
 * The app's environment as the Polaris SDK sees it.
 */
public class PolarisHostEnv implements f {

    private final Context context;

    public PolarisHostEnv(Context context) {
        this.context = context;
    }
}
