/*
 * start packs the ad id, log extra, URL and title into an Intent. onCreate reads back only the
 * title and the URL, and shows the page in a WebView created in code, with no layout file.
 */
package com.bytedance.read.ad.exciting.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.read.base.AbsActivity;

/**
 * An ad's landing page in a plain web view, with the ad's title.
 */
public class AdBrowserActivity extends AbsActivity {

    private static final String EXTRA_AD_ID = "ad_id";
    private static final String EXTRA_LOG_EXTRA = "log_extra";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public static void start(Context context, long adId, String logExtra, String url, String title) {
        Intent intent = new Intent(context, AdBrowserActivity.class);
        intent.putExtra(EXTRA_AD_ID, adId);
        intent.putExtra(EXTRA_LOG_EXTRA, logExtra);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // before it can start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL extra the page stays blank instead of loading null.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
