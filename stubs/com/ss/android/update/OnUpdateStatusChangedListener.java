// Stand-in for the update SDK: the result of an update check (1 newer version, -1 failed, -2 none).
package com.ss.android.update;

public interface OnUpdateStatusChangedListener {
    void onUpdateStatusChanged(int status);
}
