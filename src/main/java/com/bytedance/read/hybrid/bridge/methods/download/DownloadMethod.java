/*
 * Starts a download of the file at the page's url and, once it arrives, opens it with the Android
 * package MIME type. The answer is sent at once: false for an empty url, otherwise true as soon as
 * the download starts, not when it ends.
 */
package com.bytedance.read.hybrid.bridge.methods.download;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.R;
import com.bytedance.read.base.FileDownloader;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.util.FileOpener;
import com.bytedance.read.util.ToastUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.io.File;

public class DownloadMethod extends BaseBridgeMethod<Boolean, DownloadParams> {
    @Override
    protected Single<Boolean> handle(BridgeContext bridgeContext, DownloadParams params) {
        String url = params.url;

        // TextUtils.isEmpty covers both null and "", so a missing url key also yields false.
        if (TextUtils.isEmpty(url)) {
            Logger.error("下载Url为空");
            return Single.just(false);
        }

        // This application context is captured by the success callback that opens the file later.
        Context context = bridgeContext.getView().getContext().getApplicationContext();
        String title = context.getString(R.string.app_name);

        FileDownloader downloader = new FileDownloader();
        downloader.download(url, title, true)
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        FileOpener.openFile(context, file, "application/vnd.android.package-archive");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error("download apk fail: " + throwable);
                        ToastUtils.show("apk下载失败");
                    }
                });

        return Single.just(true);
    }
}
