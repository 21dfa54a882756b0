// Stand-in for the TTCJPay cashier SDK's data: a merchant.
package com.android.ttcjpaysdk.ttcjpaydata;

public class MerchantInfo {
    public int ext_uid_type;
    public String merchant_id;
    public String merchant_name;
    public String app_id;
}
