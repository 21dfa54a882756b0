// Stand-in for the TTCJPay cashier SDK's data: a discount.
package com.android.ttcjpaysdk.ttcjpaydata;

public class TTCJPayDiscount {
    public String merchant_id;
    public int discount_amount;
    public String status;
    public String msg;
    public String uid;
    public String discount_name;
    public String discount_id;
    public String discount_type;
    public long discount_begin_time;
    public long discount_end_time;
    public String discount_rule_desc;
    public String enable_overlap;
    public String discount_abstract;
    public String discount_exts;
    public int reached_amount;
    public int min_payed_amount;
    public int max_deduction_amount;
}
