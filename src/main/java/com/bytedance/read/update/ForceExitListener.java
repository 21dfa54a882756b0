/*
 * Implements d's callback a by logging and then finishing all activities tracked by ActivityStack.
 */
package com.bytedance.read.update;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.read.app.ActivityStack;
import com.bytedance.read.base.AppLogger.Logger;
import com.ss.android.update.d;

public class ForceExitListener implements d {
    @Override
    public void a(@NonNull Context context) {
        Logger.info("checkupdate 强制退出应用");
        ActivityStack.getInstance().finishAll();
    }
}
