// Stand-in for the monitor SDK's log uploader: there is no log server, so it lists the log files of
// the time window to the log and reports that it has finished.
package com.bytedance.framwork.core.monitor;

import android.util.Log;

import com.bytedance.article.common.monitor.callback.UploadCallback;

import java.io.File;

public class ActiveLogUploader {
    public static void upload(String dir, long beginSec, long endSec, String reason, UploadCallback callback) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        int count = 0;
        if (files != null) {
            for (File f : files) {
                long t = f.lastModified() / 1000;
                if (t >= beginSec && t <= endSec) count++;
            }
        }
        Log.i("Monitor", "log upload " + reason + " " + beginSec + "-" + endSec + " files=" + count);
        if (callback != null) callback.onFinish();
    }
}
