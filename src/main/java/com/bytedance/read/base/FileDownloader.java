/*
 * Turns a callback-based download into a Single<File>. Nothing starts until subscription: then a
 * listener that writes into the emitter is passed to the downloader together with an id made from
 * the url hash and a request from buildRequest. The emitter succeeds with new File(downloadInfo.e)
 * when the download finishes and fails when it fails; other callbacks only log. When the Single
 * ends or is disposed, doFinally calls downloader.a(url, id) with the same url and id.
 */
package com.bytedance.read.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.util.ErrorUtils;
import com.ss.android.download.api.a.c;
import com.ss.android.download.api.a.d;
import com.ss.android.download.api.a.f;
import com.ss.android.downloadlib.e;

import io.reactivex.functions.Action;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;

/**
 * 文件下载类，用来下载文件，下载完成后通过emitter返回文件
 */

public class FileDownloader {

    public Single<File> download(String url, String fileName, boolean promptDownload) {
        if (TextUtils.isEmpty(url)) {
            // An empty url fails at once, without touching the downloader.
            return Single.error(ErrorUtils.createErrorCodeException("下载url为空"));
        }

        // 用url的hash作为下载id
        int id = url.hashCode();
        // The downloader is obtained when download is called, not when the Single is subscribed.
        e downloader = e.a(AppGlobals.getApplication());
        // Each subscription builds a new listener and repeats both downloader calls, so
        // subscribing twice starts the whole sequence twice.
        return Single.create(new SingleOnSubscribe<File>() {
            @Override
            public void subscribe(SingleEmitter<File> emitter) {
                d listener = createDownloadListener(url, emitter);
                downloader.a(id, listener, buildRequest(url, fileName, promptDownload));
                downloader.a(url);
            }
        }).doFinally(new Action() {
            @Override
            public void run() {
                downloader.a(url, id);
            }
        });
    }

    private d createDownloadListener(final String url, final SingleEmitter<File> emitter){
        return new d() {
            @Override
            public void onIdle() {
                Logger.debug("文件下载类，没有开始下载 url = %s", url);
            }

            @Override
            public void onDownloadStart(@NonNull c downloadModel, @Nullable com.ss.android.download.api.a.a downloadController) {
                Logger.debug("文件下载类，开始下载，url =  %s", url);
            }

            @Override
            public void onDownloadActive(com.ss.android.download.api.b.e downloadInfo, int percent) {
                Logger.debug("文件下载类，正在下载，url =  %s, percent = %s", url, percent);
            }

            @Override
            public void onDownloadPaused(com.ss.android.download.api.b.e downloadInfo, int percent) {
                Logger.debug("文件下载类，下载暂停，url =  %s, percent = %s", url, percent);
            }

            @Override
            public void onDownloadFailed(com.ss.android.download.api.b.e downloadInfo) {
                Logger.debug("文件下载类，下载失败，url =  %s", url);
                // The error message carries downloadInfo.e, the same field that is used as the
                // file path on success.
                emitter.onError(ErrorUtils.createErrorCodeException("文件下载失败,name = %s", downloadInfo.e));
            }

            @Override
            public void onDownloadFinished(com.ss.android.download.api.b.e downloadInfo) {
                Logger.debug("文件下载类，下载完成，url =  %s", url);
                // The Single succeeds with a File built from downloadInfo.e. The file's existence
                // is not checked here.
                emitter.onSuccess(new File(downloadInfo.e));
            }

            // Only logs, because the Single has already ended with success or error by this point.
            @Override
            public void onInstalled(com.ss.android.download.api.b.e downloadInfo) {
                Logger.debug("文件下载类，安装完成，url =  %s", url);
            }
        };
    }

    /**
     * The boolean and String overloads of b carry the completion prompt flag and the file name, in
     * that order.
     */
    private f buildRequest(String url, String fileName, boolean promptDownloadFinish) {
        return new f.a()
                .a(url)
                .c(false)
                .b(promptDownloadFinish)
                .b(fileName)
                .a();
    }

}
