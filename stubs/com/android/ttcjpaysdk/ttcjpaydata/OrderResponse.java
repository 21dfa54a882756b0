// Stand-in for the TTCJPay cashier SDK's data: the answer to an order.
package com.android.ttcjpaysdk.ttcjpaydata;

public class OrderResponse {
    public String code;
    public String msg;
    public String req_order_no;
}
