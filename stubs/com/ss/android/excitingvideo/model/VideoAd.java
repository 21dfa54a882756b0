// Stand-in for the exciting-video (dark ad) SDK: a loaded video ad.
package com.ss.android.excitingvideo.model;

public class VideoAd extends AdModel {
    public VideoAd(long id) {
        super(id);
    }

    public boolean isValid() {
        return getId() > 0;
    }
}
