/*
 * Adds a type 1 row with a forward icon whose click starts a scan with a ZXing BarcodeCallback.
 * Scanned text that is not empty goes to onScanResult. Exceptions thrown from onScanResult are
 * caught and printed, so they never leave the callback.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.pages.debug.DebugItem;

import java.util.List;

/**
 * 功能描述: 二维码测试
 */
public class QrCodeItem extends DebugItem {
    public QrCodeItem(Activity activity) {
        super(activity);
        type = 1;
        title = "AppLog埋点测试二维码";
        iconRes = R.drawable.icon_forward;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                com.bytedance.qrcode.a.a().a((Activity) activityRef.get(), new com.journeyapps.barcodescanner.BarcodeCallback() {
                    @Override
                    public void barcodeResult(com.journeyapps.barcodescanner.BarcodeResult barcodeResult) {
                        String content = barcodeResult.getText();
                        // Empty or null text ends the callback before onScanResult is called.
                        if (TextUtils.isEmpty(content)) return;
                        try {
                            onScanResult(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void possibleResultPoints(List<com.google.zxing.ResultPoint> list) {

                    }
                });
            }
        };
    }
    /**
     * Stops if the activity has been collected or destroyed, because the second and third calls
     * pass that activity along. Otherwise it makes three calls in order, and the middle one runs
     * only when the check on the result allows it.
     */
    protected void onScanResult(String result) {
        final Activity activity = activityRef.get();
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        com.ss.android.module.a.b.a("1488", null, true);

        if (!com.bytedance.common.utility.m.a(result)) {
            com.ss.android.module.a.b.a((Context) activity, result);
        }

        com.ss.android.module.a.b.a(activity, com.ss.android.module.a.b.a(activity));
    }



}
