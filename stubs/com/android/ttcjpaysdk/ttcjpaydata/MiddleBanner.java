// Stand-in for the TTCJPay cashier SDK's data: the result page's middle banner.
package com.android.ttcjpaysdk.ttcjpaydata;

import java.util.ArrayList;
import java.util.List;

public class MiddleBanner {
    public List<MiddleBanner.MiddleBannerItem> discount_banner = new ArrayList<>();
    public List<MiddleBanner.DiscountUserItem> discount_users = new ArrayList<>();
    public String banner_type;

    public static class MiddleBannerItem {
        public String banner;
        public String url;
    }

    public static class DiscountUserItem {
        public String name;
        public String desc;
        public String avatar_url;
        public boolean is_verified;
        public String user_id;
    }
}
