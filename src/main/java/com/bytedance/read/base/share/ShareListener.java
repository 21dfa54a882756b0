package com.bytedance.read.base.share;

/** Told whether a share went out. */
public interface ShareListener {

    void onSuccess(ShareResult result);

    void onFailure(ShareResult result);
}
