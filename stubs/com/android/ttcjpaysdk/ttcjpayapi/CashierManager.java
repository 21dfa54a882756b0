// Stand-in for the TTCJPay cashier SDK's cashier. There is no payment service here: every cashier
// answers unpaid (cancelled). Only code among the tests may change the answer, through resultCode.
package com.android.ttcjpaysdk.ttcjpayapi;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CashierManager {
    /** The code the next cashier answers; unpaid unless a test sets it. */
    static int resultCode = TTCJPayResult.CODE_CANCEL;

    private static final CashierManager INSTANCE = new CashierManager();

    private Map<String, String> loginParams;
    private Map<String, String> requestParams;
    private CashierObserver observer;
    private int loginResult = -1;

    public static CashierManager getInstance() {
        return INSTANCE;
    }

    public synchronized CashierManager setContext(Context context) {
        PayManager.getInstance().setContext(context);
        return this;
    }

    public synchronized CashierManager setLoginParams(Map<String, String> params) {
        loginParams = params;
        return this;
    }

    public synchronized CashierManager setRequestParams(Map<String, String> params) {
        requestParams = params;
        return this;
    }

    public synchronized CashierManager setObserver(CashierObserver cashierObserver) {
        observer = cashierObserver;
        return this;
    }

    /** Opens the cashier for the order in the request params and answers the observer. */
    public void execute() {
        CashierObserver o;
        Map<String, String> info = new HashMap<>();
        synchronized (this) {
            o = observer;
            if (requestParams != null) {
                info.putAll(requestParams);
            }
        }
        if (o == null) {
            return;
        }
        int code = resultCode;
        info.put("code", String.valueOf(code));
        Map<String, String> event = new HashMap<>();
        event.put("result", String.valueOf(code));
        o.onEvent("cashier_result", event);
        o.onPayCallback(new TTCJPayResult(code, info));
    }

    /** The host's answer to a login request: 0 logged in, 1 not. */
    public synchronized void notifyLoginResult(int result) {
        loginResult = result;
    }

    public synchronized void releaseAll() {
        observer = null;
        requestParams = null;
        loginParams = null;
    }
}
