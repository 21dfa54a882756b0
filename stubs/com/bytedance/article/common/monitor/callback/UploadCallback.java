// Stand-in for the monitor SDK's upload callback.
package com.bytedance.article.common.monitor.callback;

public interface UploadCallback {
    void onFinish();
}
