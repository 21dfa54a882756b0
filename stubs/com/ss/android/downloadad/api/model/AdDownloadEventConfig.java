// Stand-in for the ad download API: the event tags of a download's clicks (the stand-in sends no events).
package com.ss.android.downloadad.api.model;

public class AdDownloadEventConfig {

    public static class Builder {
        public Builder clickButtonTag(String tag) {
            return this;
        }

        public Builder clickItemTag(String tag) {
            return this;
        }

        public Builder clickContinueLabel(String label) {
            return this;
        }

        public Builder clickInstallLabel(String label) {
            return this;
        }

        public Builder clickPauseLabel(String label) {
            return this;
        }

        public AdDownloadEventConfig build() {
            return new AdDownloadEventConfig();
        }
    }
}
