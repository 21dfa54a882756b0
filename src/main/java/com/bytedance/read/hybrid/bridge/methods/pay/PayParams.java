/*
 * Request body of the pay bridge call, read by Gson: data describes the product to buy and extra
 * carries the source page. PayMethod uses only productId, dayNum and extra.from. The other product
 * fields are parsed and appear in toString, which PayMethod logs before starting the purchase.
 */
package com.bytedance.read.hybrid.bridge.methods.pay;

import com.google.gson.annotations.SerializedName;

public class PayParams {

    /**
     * A null data makes PayMethod skip the purchase and report a failed result.
     */
    @SerializedName(value = "data")
    public ProductInfo data;

    @SerializedName(value = "extra")
    public ExtraInfo extra;

    @Override
    public String toString() {
        return "PayParams{" +
                "data=" + data +
                ", extraInfo=" + extra +
                '}';
    }

    /**
     * Product description as sent by the page. Flags such as is_highlight and show_original_price
     * stay ints rather than booleans.
     */
    public static class ProductInfo {
        @SerializedName(value = "product_id")
        public String productId;
        @SerializedName(value = "apple_product_id")
        public String appleProductId;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "price")
        public int price;
        @SerializedName(value = "original_price")
        public int originalPrice;
        /**
         * Passed straight to openVip alongside productId.
         */
        @SerializedName(value = "day_num")
        public int dayNum;
        @SerializedName(value = "sale_info")
        public String saleInfo;
        @SerializedName(value = "is_highlight")
        public int isHighlight;
        @SerializedName(value = "show_original_price")
        public int showOriginalPrice;

        @Override
        public String toString() {
            return "PayParamsBean{" +
                    "productId='" + productId + '\'' +
                    ", appleProductId='" + appleProductId + '\'' +
                    ", title='" + title + '\'' +
                    ", price=" + price +
                    ", originalPrice=" + originalPrice +
                    ", dayNum=" + dayNum +
                    ", saleInfo='" + saleInfo + '\'' +
                    ", isHighlight=" + isHighlight +
                    ", showOriginalPrice=" + showOriginalPrice +
                    '}';
        }
    }


    /**
     * from becomes the page name handed to openVip.
     */
    public static class ExtraInfo {
        @SerializedName(value = "from")
        public String from;

        @Override
        public String toString() {
            return "ExtraInfo{" +
                    "from='" + from + '\'' +
                    '}';
        }
    }
}
