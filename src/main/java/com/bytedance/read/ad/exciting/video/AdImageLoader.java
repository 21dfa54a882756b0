package com.bytedance.read.ad.exciting.video;

import android.content.Context;

import com.ss.android.excitingvideo.ImageLoadFactory;

/**
 * The image loader that the app hands to the exciting-video ad SDK.
 */
public class AdImageLoader implements ImageLoadFactory {

    private final Context context;

    public AdImageLoader(Context context) {
        this.context = context;
    }
}
