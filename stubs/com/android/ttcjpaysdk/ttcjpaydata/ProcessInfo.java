// Stand-in for the TTCJPay cashier SDK's data: the payment process.
package com.android.ttcjpaysdk.ttcjpaydata;

public class ProcessInfo {
    public long create_time;
    public String process_id;
    public String process_info;
}
