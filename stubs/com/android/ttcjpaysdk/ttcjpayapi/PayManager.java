// Stand-in for the TTCJPay cashier SDK's shared state: the context it was given (by
// CashierManager.setContext), its server and the last checkout answer (none here).
package com.android.ttcjpaysdk.ttcjpayapi;

import android.content.Context;

public class PayManager {
    /** The checkout answer of the open order; no server gives one here, so it stays null. */
    public static CheckoutResponse checkoutResponse;

    private static final PayManager INSTANCE = new PayManager();
    private volatile Context context;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    void setContext(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }

    /** A server domain set by the host; none. */
    public String getServerDomain() {
        return "";
    }

    /** 0 test server, 1 production. */
    public int getServerType() {
        return 1;
    }

    public static class CheckoutResponse {
        public String process;
        public QueryConfig queryConfig = new QueryConfig();
        public TradeInfo tradeInfo = new TradeInfo();
        public MerchantInfo merchantInfo = new MerchantInfo();

        public static class QueryConfig {
            public int queryTimes;
        }

        public static class TradeInfo {
            public String tradeNo;
        }

        public static class MerchantInfo {
            public String appId;
        }
    }
}
