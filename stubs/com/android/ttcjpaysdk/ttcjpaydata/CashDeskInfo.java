// Stand-in for the TTCJPay cashier SDK's data: the cashier desk of an order (sections pre-created).
package com.android.ttcjpaysdk.ttcjpaydata;

import java.util.ArrayList;
import java.util.List;

public class CashDeskInfo {
    public String code;
    public String msg;
    public CashDeskInfo.CashdeskShowConf cashdesk_show_conf = new CashDeskInfo.CashdeskShowConf();
    public MerchantInfo merchant_info = new MerchantInfo();
    public CashDeskInfo.PaytypeInfo paytype_info = new CashDeskInfo.PaytypeInfo();
    public ProcessInfo process_info = new ProcessInfo();
    public TradeInfo trade_info = new TradeInfo();
    public CashDeskInfo.UserInfo user_info = new CashDeskInfo.UserInfo();
    public DiscountInfo discount_info = new DiscountInfo();
    public ResultPageShowConf result_page_show_conf = new ResultPageShowConf();

    public static class CashdeskShowConf {
        public String confirm_btn_desc;
        public boolean whether_show_left_time;
        public long left_time;
        public int show_style;
        public CashDeskInfo.UserAgreement user_agreement = new CashDeskInfo.UserAgreement();
        public CashDeskInfo.Theme theme = new CashDeskInfo.Theme();
    }

    public static class UserAgreement {
        public String content_url;
        public boolean default_choose;
        public String title;
    }

    public static class Theme {
        public String button_color;
        public String font_color;
    }

    public static class ChannelInfo {
        public String channel_data;
        public String paytype;
        public String channel_pay_type;
    }

    public static class PaytypeInfo {
        public CashDeskInfo.AliPay ali_pay = new CashDeskInfo.AliPay();
        public CashDeskInfo.WxPay wx_pay = new CashDeskInfo.WxPay();
        public CashDeskInfo.Balance balance = new CashDeskInfo.Balance();
        public CashDeskInfo.QuickPay quick_pay = new CashDeskInfo.QuickPay();
        public String default_pay_channel;
        public List<String> pay_channels = new ArrayList<>();
        public int show_channel_num;
    }

    public static class AliPay {
        public String account;
        public String account_name;
        public String mark;
        public String msg;
        public String status;
        public String sub_title;
        public String title;
        public String icon_url;
        public String need_pwd;
        public CashDeskInfo.ChannelInfo channel_info = new CashDeskInfo.ChannelInfo();
    }

    public static class WxPay {
        public String mark;
        public String msg;
        public String status;
        public String sub_title;
        public String title;
        public String icon_url;
        public String need_pwd;
        public CashDeskInfo.ChannelInfo channel_info = new CashDeskInfo.ChannelInfo();
    }

    public static class Balance {
        public int balance_amount;
        public String balance_quota;
        public int freezed_amount;
        public String mark;
        public String msg;
        public String icon_url;
        public String status;
        public String title;
        public String need_pwd;
        public String mobile_mask;
        public String tt_mark;
        public String tt_title;
        public String tt_sub_title;
        public String tt_icon_url;
    }

    public static class QuickPay {
        public List<TTCJPayCard> cards = new ArrayList<>();
        public String mark;
        public String msg;
        public String status;
        public String enable_bind_card;
        public String enable_bind_card_msg;
        public String discount_bind_card_msg;
        public String tt_mark;
        public String tt_title;
        public String tt_sub_title;
        public String tt_icon_url;
    }

    public static class UserInfo {
        public String mid;
        public String uid;
        public String auth_status;
        public String auth_url;
        public String certificate_num;
        public String certificate_type;
        public String m_name;
        public int uid_type;
        public String find_pwd_url;
        public String pwd_status;
        public String bind_url;
        public String declive_url;
        public int pay_id_state;
    }
}
