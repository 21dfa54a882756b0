// Stand-in for the TTCJPay cashier SDK's data: a bank card.
package com.android.ttcjpaysdk.ttcjpaydata;

public class TTCJPayCard {
    public String status;
    public String msg;
    public String card_no;
    public String card_no_mask;
    public String card_type;
    public String card_type_name;
    public String front_bank_code;
    public String true_name_mask;
    public String front_bank_code_name;
    public String mobile_mask;
    public String certificate_code_mask;
    public String certificate_type;
    public String need_pwd;
    public String need_send_sms;
    public String need_repaire;
    public String icon_url;
    public int card_level;
}
