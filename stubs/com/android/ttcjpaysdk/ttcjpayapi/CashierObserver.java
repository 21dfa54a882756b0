// Stand-in for the TTCJPay cashier SDK: the host's listener of a cashier.
package com.android.ttcjpaysdk.ttcjpayapi;

import java.util.Map;

public interface CashierObserver {
    void onPayCallback(TTCJPayResult result);

    void onEvent(String eventName, Map<String, String> params);
}
