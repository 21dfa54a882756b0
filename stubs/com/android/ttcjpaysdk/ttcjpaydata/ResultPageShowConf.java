// Stand-in for the TTCJPay cashier SDK's data: the result page.
package com.android.ttcjpaysdk.ttcjpaydata;

import java.util.ArrayList;
import java.util.List;

public class ResultPageShowConf {
    public List<ResultPageShowConf.BannerItem> discount_banner = new ArrayList<>();
    public int remain_time;
    public String success_desc;
    public String success_url;
    public String success_btn_desc;
    public int query_result_times;
    public int show_style;
    public MiddleBanner middle_banner = new MiddleBanner();

    public static class BannerItem {
        public String banner;
        public String url;
    }
}
