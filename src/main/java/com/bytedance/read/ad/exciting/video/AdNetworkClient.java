package com.bytedance.read.ad.exciting.video;

import com.ss.android.excitingvideo.NetworkListener;

/**
 * The network client that the app hands to the exciting-video ad SDK.
 */
public class AdNetworkClient implements NetworkListener {
}
