/*
 * Hosts a web page whose URL, title and display flags come from intent string extras, and wires it
 * to the JS bridge, the title bar and speech playback events. The loadFailed flag decides which of
 * three views is visible: the web view, a loading view or a network-error view. A main-frame load
 * error sets the flag and shows the error view, and page completion hides loading but reveals the
 * page only if no error occurred. Tapping the error view clears the flag and reloads, and
 * onResume/onPause send show and hide events to the page.
 */
package com.bytedance.read.pages.webview;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.hybrid.bridge.BridgeRegistry;
import com.bytedance.hybrid.bridge.JsEventDispatcher;
import com.bytedance.hybrid.bridge.web.BridgeWebHelper;
import com.bytedance.read.R;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.transition.ActivityAnimType;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.reader.speech.floatview.SpeechStateListener;
import com.bytedance.read.util.ScreenUtils2;
import com.bytedance.read.widget.CloseableWebView;
import com.bytedance.read.widget.titlebar.TitleBar;
import com.bytedance.router.annotation.RouteUri;
import com.bytedance.ttwebview.TTWebViewPlaceholder;
import com.google.gson.JsonObject;

@RouteUri("//webview")
public class WebViewActivity extends AbsActivity {

    private WebView webView;
    private TTWebViewPlaceholder webViewPlaceholder;
    private View loadingView;
    private View statusView;

    /**
     * Set only by a main-frame load error and cleared only by the retry tap; because
     * onPageFinished still fires after a failed load, this flag keeps the page hidden behind the
     * error view.
     */
    private boolean loadFailed = false;

    /**
     * Forwards speech start and stop for a book to the page as an audioStateChange event, with
     * state 1 for start and 0 for stop; added in onCreate and removed in onDestroy.
     */
    private SpeechStateListener audioStateListener = new SpeechStateListener() {
        @Override
        public void onSpeechStart(String bookId) {
            JsonObject params = new JsonObject();
            params.addProperty("bookId", bookId);
            params.addProperty("state", Integer.valueOf(1));
            JsEventDispatcher.sendEvent(webView, "audioStateChange", params);
        }

        @Override
        public void onSpeechStop(String bookId) {
            JsonObject params = new JsonObject();
            params.addProperty("bookId", bookId);
            params.addProperty("state", Integer.valueOf(0));
            JsEventDispatcher.sendEvent(webView, "audioStateChange", params);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // initWebView already starts loading before loadingView and statusView are assigned; the
        // page callbacks that touch them are delivered on the main thread, after onCreate has
        // returned.
        initWebView();

        loadingView = findViewById(R.id.webview_loading);

        statusView = findViewById(R.id.webview_status);
        ImageView statusImage = statusView.findViewById(R.id.image);
        TextView statusText = statusView.findViewById(R.id.text);

        statusImage.setImageResource(R.drawable.network_unavailable);
        statusText.setText(R.string.network_unavailable_retry);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing loadFailed before reload lets the next onPageFinished show the page,
                // and updateLoadingState brings the loading view back unless hideLoading is "1".
                hideErrorView();
                loadFailed = false;
                webView.reload();
                updateLoadingState();
            }
        });

        String hideStatusBar = getIntent().getStringExtra("hideStatusBar");
        // Only the exact string "1" turns an option on; a missing extra or any other value keeps
        // the default layout.
        if (TextUtils.equals("1", hideStatusBar)) {
            ScreenUtils2.setStatusBarHidden(this, true);
            ScreenUtils2.setFullScreenLayout(this, true);
        }

        String hideNavigationBar = getIntent().getStringExtra("hideNavigationBar");
        if (TextUtils.equals("1", hideNavigationBar)) {
            View titleBar = findViewById(R.id.webview_titlebar);
            View titleBarPlaceHolder = findViewById(R.id.webview_titlebar_placeholder);
            titleBar.setVisibility(View.GONE);
            titleBarPlaceHolder.setVisibility(View.GONE);
        }

        TitleBar titleBar = findViewById(R.id.webview_titlebar);
        titleBar.getTitleView().setText(getIntent().getStringExtra("title"));
        titleBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Registers this title bar with the bridge registry under TitleBar.class for this web
        // view.
        BridgeRegistry.getInstance().register(webView, TitleBar.class, titleBar, true);

        updateLoadingState();
        SpeechFloatViewController.getInstance().addListener(audioStateListener);
    }

    private void initWebView() {
        webViewPlaceholder = findViewById(R.id.webview_placeholder);
        webView = webViewPlaceholder.getWebView();
        BridgeWebHelper.attach(this, webView);

        // A close event from the page finishes the activity with the right-out/left-in animation;
        // the listener is cleared in onDestroy.
        if (webView instanceof CloseableWebView) {
            ((CloseableWebView) webView).setOnCloseEventListener(new CloseableWebView.OnCloseEventListener() {
                @Override
                public void onCloseEvent() {
                    ActivityAnimType.RIGHT_OUT_LEFT_IN.finish(WebViewActivity.this);
                }
            });
        }
        webView.setWebViewClient(new ReportWebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                hideLoading();
                // onPageFinished also follows a failed load, so the page is shown only when no
                // error was recorded.
                if (!loadFailed) {
                    showWebView();
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError webResourceError) {
                // Only main-frame errors count, so a failing image or script does not replace the
                // whole page with the error view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
                    showErrorState();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The legacy callback is handled only below Lollipop, leaving newer devices to the
                // request-based overload so an error is not handled twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    showErrorState();
                }
            }

            private void showErrorState() {
                loadFailed = true;
                hideWebView();
                hideLoading();
                showErrorView();
            }
        });


        webView.setWebChromeClient(new AppWebChromeClient(this));
        // A missing or empty url extra loads nothing, so the loading view stays up unless
        // hideLoading is "1".
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void updateLoadingState() {
        boolean hideLoading = false;
        // Any exception while reading the extra is swallowed and treated as "not hidden".
        try {
            hideLoading = TextUtils.equals("1", getIntent().getStringExtra("hideLoading"));
        } catch (Exception e) {
        }
        if (hideLoading) {
            showWebView();
            hideLoading();
        } else {
            hideWebView();
            showLoading();
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        statusView.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        statusView.setVisibility(View.GONE);
    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    private void hideWebView() {
        webView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JsEventDispatcher.sendEvent(webView, "show", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JsEventDispatcher.sendEvent(webView, "hide", null);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only when there is no earlier page does the activity
        // close, with the exit animation.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            exitWithAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The close and speech listeners added in onCreate are detached here, so neither keeps
        // calling into this finished activity.
        if (webView instanceof CloseableWebView) {
            ((CloseableWebView) webView).setOnCloseEventListener(null);
        }
        webView = null;
        SpeechFloatViewController.getInstance().removeListener(audioStateListener);
    }
}
