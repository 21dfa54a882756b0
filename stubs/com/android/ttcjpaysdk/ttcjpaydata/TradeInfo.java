// Stand-in for the TTCJPay cashier SDK's data: a trade.
package com.android.ttcjpaysdk.ttcjpaydata;

public class TradeInfo {
    public long create_time;
    public long expire_time;
    public String out_trade_no;
    public String return_url;
    public int trade_amount;
    public String trade_desc;
    public String trade_name;
    public String trade_no;
    public String trade_status;
    public long trade_time;
    public String trade_type;
}
