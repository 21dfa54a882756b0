// Stand-in for the TTCJPay cashier SDK's data: the answer to a password check.
package com.android.ttcjpaysdk.ttcjpaydata;

public class PwdVerifyResponse {
    public String code;
    public String msg;
    public String jump_url;
    public String pay_flow_no;
    public int pwd_left_retry_time;
    public int pwd_left_lock_time;
    public String pwd_left_lock_time_desc;
    public CashDeskInfo.ChannelInfo channel_info = new CashDeskInfo.ChannelInfo();
}
