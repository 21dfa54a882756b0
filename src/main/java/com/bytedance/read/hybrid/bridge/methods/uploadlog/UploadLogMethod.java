/*
 * Wraps a callback-based log upload in a Single: on subscription it flushes the logger, uploads
 * the files of a two-hour window from the logger's folder, and emits true from the uploader's
 * finish callback.
 */
package com.bytedance.read.hybrid.bridge.methods.uploadlog;

import com.bytedance.article.common.monitor.callback.UploadCallback;
import com.bytedance.framwork.core.monitor.ActiveLogUploader;
import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.ss.android.agilelogger.AgileLogger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * "uploadLog": uploads the app's own logs of the hour around now, as a failed payment does, and
 * answers true once the upload has finished.
 */
public class UploadLogMethod extends BaseBridgeMethod<Boolean, Void> {

    @Override
    protected Single<Boolean> handle(BridgeContext bridgeContext, Void params) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final SingleEmitter<Boolean> emitter) {
                // Seconds since the epoch; the window runs from an hour before to an hour after,
                // so now = 1,000,000 gives 996,400 to 1,003,600.
                long now = System.currentTimeMillis() / 1000;
                // Flushing and syncing first puts buffered entries into the log files before the
                // uploader reads them.
                AgileLogger.flush();
                AgileLogger.forceSync();
                ActiveLogUploader.upload(AgileLogger.config.getLogDirPath(), now - 60 * 60, now + 60 * 60, "主动上报", new UploadCallback() {
                    @Override
                    public void onFinish() {
                        // The Single emits only here, so it stays pending until the uploader calls
                        // onFinish.
                        AgileLogger.flush();
                        AgileLogger.forceSync();
                        emitter.onSuccess(true);
                    }
                });
            }
        });
    }
}
