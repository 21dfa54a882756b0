// Stand-in for the QR helper's scan page: zxing-android-embedded's DecoratedBarcodeView decodes the
// camera's frames; the first code found closes the page and goes to QrCodeScanHelper's callback.
package com.bytedance.qrcode;

import android.app.Activity;
import android.os.Bundle;

import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.List;

public class QrScanActivity extends Activity {
    private DecoratedBarcodeView barcodeView;

    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            finish();
            QrCodeScanHelper.getInstance().deliver(result);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> points) {
            QrCodeScanHelper.getInstance().deliverPoints(points);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        setContentView(barcodeView);
        barcodeView.decodeSingle(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    /** Decodes one frame with the scanner's own decoder, as a camera frame is decoded. */
    public boolean decode(LuminanceSource frame) {
        Decoder decoder = new DefaultDecoderFactory().createDecoder(new java.util.HashMap<com.google.zxing.DecodeHintType, Object>());
        Result result = decoder.decode(frame);
        if (result != null) callback.barcodeResult(new BarcodeResult(result, null));
        return result != null;
    }
}
