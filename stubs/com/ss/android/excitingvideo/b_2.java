// Stand-in for the exciting-video (dark ad) SDK: VideoAdCallback under the short names some callers use.
package com.ss.android.excitingvideo;

public abstract class b_2 implements VideoAdCallback {
    public abstract void a(int playTime, int effectTime, int videoTime);

    public abstract void a(int errorCode, String errorMsg);

    public abstract void a();

    @Override
    public void onError(int errorCode, String errorMsg) {
        a(errorCode, errorMsg);
    }

    @Override
    public void onSuccess() {
        a();
    }

    @Override
    public void onComplete(int playTime, int effectTime, int videoTime) {
        a(playTime, effectTime, videoTime);
    }
}
