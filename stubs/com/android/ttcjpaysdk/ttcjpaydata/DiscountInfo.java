// Stand-in for the TTCJPay cashier SDK's data: the discounts of an order.
package com.android.ttcjpaysdk.ttcjpaydata;

import java.util.ArrayList;
import java.util.List;

public class DiscountInfo {
    public List<TTCJPayDiscount> discounts = new ArrayList<>();
    public String msg;
    public String status;
}
