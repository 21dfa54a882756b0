/*
 * Defines an arrow row that starts a QR scan and routes the decoded text. Web addresses open in
 * the webview route; other texts open only if the router accepts them.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.qrcode.QrCodeScanHelper;
import com.bytedance.read.R;
import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.router.RouteNavigator;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

public class QrScanItem extends DebugItem {

  public QrScanItem(Activity activity) {
    super(activity);
    type = 1; // row with forward arrow
    title = "扫描二维码连接";
    arrowResId = R.drawable.icon_forward;
    clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        QrCodeScanHelper.getInstance().startScan(activityRef.get(), new BarcodeCallback() {
          @Override
          public void barcodeResult(BarcodeResult result) {
            String url = result.getText();
            // Empty or null text ends the callback without navigating.
            if (TextUtils.isEmpty(url)) {
              return;
            }
            // Any text starting with http, including https addresses, becomes the url parameter of
            // //webview. Texts that RouteNavigator.canOpen rejects are dropped silently.
            if (url.startsWith("http")) {
              RouteNavigator.buildRoute(activityRef.get(), "//webview").withParam("url", result.getText()).open();
              return;
            } else if (RouteNavigator.canOpen(url)) {
              RouteNavigator.buildRoute(activityRef.get(), url).open();
            }
          }

          @Override
          public void possibleResultPoints(List<ResultPoint> list) {

          }
        });
      }
    };
  }
}
