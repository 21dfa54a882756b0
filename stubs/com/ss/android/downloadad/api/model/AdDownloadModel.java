// Stand-in for the ad download API: an advertised app's download.
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.core.DownloadModel;

/**
 * Only adId, url and appName are kept; the other builder setters ignore their argument.
 */
public class AdDownloadModel implements DownloadModel {
    private long adId;
    private String url;
    private String appName;

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public String getFileName() {
        // An appName of "Game" gives "Game.apk"; null or empty gives null.
        return appName == null || appName.isEmpty() ? null : appName + ".apk";
    }

    public long getAdId() {
        return adId;
    }

    public static class Builder {
        private final AdDownloadModel model = new AdDownloadModel();

        public Builder adId(long adId) {
            model.adId = adId;
            return this;
        }

        public Builder isAd(boolean isAd) {
            return this;
        }

        public Builder logExtra(String logExtra) {
            return this;
        }

        public Builder downloadUrl(String url) {
            model.url = url;
            return this;
        }

        public Builder packageName(String packageName) {
            return this;
        }

        public Builder appName(String appName) {
            model.appName = appName;
            return this;
        }

        public Builder autoInstall(boolean autoInstall) {
            return this;
        }

        public AdDownloadModel build() {
            return model;
        }
    }
}
