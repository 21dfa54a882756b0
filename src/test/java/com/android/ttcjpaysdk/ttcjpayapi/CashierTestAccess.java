package com.android.ttcjpaysdk.ttcjpayapi;

/**
 * Test-only switch of the cashier stand-in's answer (unpaid unless a test sets it).
 */
public class CashierTestAccess {

    public static void answer(int code) {
        CashierManager.resultCode = code;
    }
}
