// Stand-in for the QR scan helper under its short name: a() is QrCodeScanHelper.getInstance().
package com.bytedance.qrcode;

public class a {
    public static QrCodeScanHelper a() {
        return QrCodeScanHelper.getInstance();
    }
}
