// Stand-in for the update SDK's service.
package com.ss.android.update;

public interface UpdateService {
    void checkUpdate(int clickType, OnUpdateStatusChangedListener listener);

    void exitUpdate();

    void removeUpdateStatusListener(OnUpdateStatusChangedListener listener);
}
