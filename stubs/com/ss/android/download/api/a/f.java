// Stand-in for the download API: a file download's model (AdDownloadModel under its short name).
package com.ss.android.download.api.a;

public class f implements c {
    private String url;
    private String fileName;

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    /** Builder: a(url), b(fileName), b(notify when done), c(is an ad), a() builds. */
    public static class a {
        private final f model = new f();

        public a a(String url) {
            model.url = url;
            return this;
        }

        public a b(String fileName) {
            model.fileName = fileName;
            return this;
        }

        public a b(boolean showNotification) {
            return this;
        }

        public a c(boolean isAd) {
            return this;
        }

        public f a() {
            return model;
        }
    }
}
