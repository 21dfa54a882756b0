// Stand-in for the TTCJPay cashier SDK's data: the answer to a trade query.
package com.android.ttcjpaysdk.ttcjpaydata;

import java.util.ArrayList;
import java.util.List;

public class CashDeskQueryResponse {
    public String code;
    public String msg;
    public List<TTCJPayDiscount> discount = new ArrayList<>();
    public MerchantInfo merchant_info = new MerchantInfo();
    public List<CashDeskQueryResponse.PayInfoItem> pay_info = new ArrayList<>();
    public TradeInfo trade_info = new TradeInfo();
    public CashDeskInfo.UserInfo user_info = new CashDeskInfo.UserInfo();
    public ResultPageShowConf result_page_show_conf = new ResultPageShowConf();
    public CashDeskQueryResponse.ButtonInfo button_info = new CashDeskQueryResponse.ButtonInfo();

    public static class PayInfoItem {
        public int amount;
        public String paytype;
        public String name;
        public String desc;
        public String color_type;
        public CashDeskQueryResponse.AccountInfo account_info = new CashDeskQueryResponse.AccountInfo();
    }

    public static class AccountInfo {
        public String account_type;
        public String account;
        public String account_name;
    }

    public static class ButtonInfo {
        public String page_desc;
        public String button_desc;
        public String button_type;
        public int action;
    }
}
