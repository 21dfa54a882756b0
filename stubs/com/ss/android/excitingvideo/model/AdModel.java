// Stand-in for the exciting-video (dark ad) SDK: an ad's data.
package com.ss.android.excitingvideo.model;

public class AdModel {
    private final long id;

    public AdModel(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getLogExtra() {
        return "";
    }

    public String getTitle() {
        return "激励视频 " + id;
    }

    public String getPackageName() {
        return "";
    }

    public String getAppName() {
        return "";
    }
}
