package com.bytedance.read.pages.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.read.base.utils.Logger;

/**
 * The app's chrome client: a page's alerts show as dialogs of the hosting activity and its console
 * lines go to the log.
 */
public class AppWebChromeClient extends WebChromeClient {

    private final Activity activity;

    public AppWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (activity == null || activity.isFinishing()) {
            result.cancel();
            return true;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                .setOnCancelListener(dialog -> result.cancel())
                .show();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Logger.info("web console: %s", consoleMessage.message());
        return true;
    }
}
