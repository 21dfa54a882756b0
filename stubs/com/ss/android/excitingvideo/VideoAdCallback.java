// Stand-in for the exciting-video (dark ad) SDK: result of a request or a show.
package com.ss.android.excitingvideo;

public interface VideoAdCallback {
    void onError(int errorCode, String errorMsg);

    void onSuccess();

    /** The show ended: how long it played, how long counts as watched, and the video's length (seconds). */
    void onComplete(int playTime, int effectTime, int videoTime);
}
