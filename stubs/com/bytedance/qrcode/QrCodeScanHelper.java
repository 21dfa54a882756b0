// Stand-in for the QR scan helper: opens a scan page on zxing-android-embedded's camera scanner and
// hands its first result (or the points it saw) to the caller's callback.
package com.bytedance.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

public class QrCodeScanHelper {
    private static final QrCodeScanHelper INSTANCE = new QrCodeScanHelper();
    private BarcodeCallback callback;

    public static QrCodeScanHelper getInstance() {
        return INSTANCE;
    }

    public void startScan(Activity activity, BarcodeCallback callback) {
        if (activity == null) return;
        this.callback = callback;
        activity.startActivity(new Intent(activity, QrScanActivity.class));
    }

    /** Short name of startScan. */
    public void a(Activity activity, BarcodeCallback callback) {
        startScan(activity, callback);
    }

    void deliver(BarcodeResult result) {
        BarcodeCallback c = callback;
        callback = null;
        if (c != null) c.barcodeResult(result);
    }

    void deliverPoints(List<ResultPoint> points) {
        if (callback != null) callback.possibleResultPoints(points);
    }
}
