/*
 * Shows the membership popup as a bottom sheet that hosts a web page, passing the caller's from
 * value to the page as a query parameter. The content height is scaled from the screen width so
 * the page keeps the same shape on every device. The close button dismisses the sheet, and so does
 * the page's own close event when the web view supports one.
 */
package com.bytedance.read.pay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.webkit.WebView;

import com.bytedance.read.R;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.hybrid.HybridUrls;
import com.bytedance.read.pages.webview.AppWebChromeClient;
import com.bytedance.read.pages.webview.ReportWebViewClient;
import com.bytedance.read.util.DeviceWindowUtils;
import com.bytedance.read.widget.CloseableWebView;
import com.bytedance.ttwebview.TTWebViewPlaceholder;

/**
 * 会员弹窗
 */
public class VipPayDialog extends BottomSheetDialog {

    public VipPayDialog(@NonNull Context context, String from) {
        super(context);
        setContentView(R.layout.dialog_popup_vip);
        findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Keeps a 375:372 width-to-height ratio; for example, a 1080 px wide screen gives 1080 ×
        // 372 / 375 = 1071.36, truncated to 1071 px.
        findViewById(R.id.content_view).getLayoutParams().height =
                (int) (DeviceWindowUtils.getScreenSize(context).x * 1.0f * 372f / 375f);
        View view = findViewById(R.id.design_bottom_sheet);
        if (view != null) {
            // Clears the sheet container's background so only the layout's own background shows.
            view.setBackgroundColor(0);
        }
        WebView webView = ((TTWebViewPlaceholder) findViewById(R.id.webview_placeholder)).getWebView();
        webView.setWebViewClient(new ReportWebViewClient());
        webView.setWebChromeClient(new AppWebChromeClient(DimenUtils.fromContext(getContext())));
        webView.loadUrl(HybridUrls.getInstance().getVipPopupUrl()+"?from="+from);
        // Only a CloseableWebView exposes the page's close event; with any other web view, only
        // the close button dismisses the sheet.
        if (webView instanceof CloseableWebView) {
            ((CloseableWebView) webView).setOnCloseEventListener(new CloseableWebView.OnCloseEventListener() {
                @Override
                public void onClose() {
                    dismiss();
                }
            });
        }
    }

}
