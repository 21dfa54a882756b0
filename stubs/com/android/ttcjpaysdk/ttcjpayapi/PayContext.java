// Stand-in for the TTCJPay cashier SDK: the open cashier desk.
package com.android.ttcjpaysdk.ttcjpayapi;

import com.android.ttcjpaysdk.ttcjpaydata.CashDeskInfo;

public class PayContext {
    public static CashDeskInfo currentCashDeskInfo;

    private static final PayContext INSTANCE = new PayContext();

    public static PayContext getInstance() {
        return INSTANCE;
    }

    /** Whether the desk offers the aggregate (WeChat/Alipay) payment; it doesn't here. */
    public boolean isAggregatePayment() {
        return false;
    }
}
