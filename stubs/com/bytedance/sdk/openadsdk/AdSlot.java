// Stand-in for the Pangle (CSJ) ad SDK: the request of an ad slot.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private String userId;

    private AdSlot() {
    }

    public String getCodeId() {
        return codeId;
    }

    public String getUserID() {
        return userId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /**
         * The deep-link, count, size and orientation setters ignore their values here, while
         * Pangle's AdSlot keeps them for the request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
