// Stand-in for the exciting-video (dark ad) SDK: a loaded video ad.
package com.ss.android.excitingvideo.model;

public class VideoAd extends AdModel {
    public VideoAd(long id) {
        super(id);
    }

    /** The ad's deep link: none, so the landing page opens. */
    public String getOpenUrl() {
        return "";
    }

    public String getWebUrl() {
        return "https://ad.example/landing/" + getId();
    }

    /** The advertised app, fetched from the server that "dragon.server" names. */
    public String getDownloadUrl() {
        return "https://ad.example/reading/static/ad/app_" + getId() + ".apk";
    }

    public boolean isValid() {
        return getId() > 0;
    }
}
