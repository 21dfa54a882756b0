// Stand-in for the account token SDK: its settings.
package com.ss.android.account.token;

public class TokenConfig {
    private boolean enable;
    private long updateInterval;
    private TokenEventCallback eventCallback;

    public TokenConfig setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public TokenConfig setUpdateInterval(long millis) {
        this.updateInterval = millis;
        return this;
    }

    public TokenConfig setEventCallback(TokenEventCallback callback) {
        this.eventCallback = callback;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    public TokenEventCallback getEventCallback() {
        return eventCallback;
    }
}
