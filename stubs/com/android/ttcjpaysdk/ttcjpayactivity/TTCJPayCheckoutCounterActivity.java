// Stand-in for the TTCJPay cashier SDK's checkout screen: only the last answer's sign.
package com.android.ttcjpaysdk.ttcjpayactivity;

import android.app.Activity;

public class TTCJPayCheckoutCounterActivity extends Activity {
    public static String sign;
}
