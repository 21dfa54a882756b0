/*
 * Holds one purchasable product, copied field by field from a ProductInfoResp. The @SerializedName
 * keys let Gson read or write it under those JSON names. Only price has a getter here; toString
 * concatenates every field.
 */
package com.bytedance.read.pages.mine.product;

import com.bytedance.read.http.model.ProductInfoResp;
import com.google.gson.annotations.SerializedName;

public class ProductInfo {

    @SerializedName("product_id")
    private String productId;

    @SerializedName("title")
    private String title;

    @SerializedName("price")
    private int price;

    @SerializedName("original_price")
    private int originalPrice;

    @SerializedName("day_num")
    private int dayNum;

    @SerializedName("sale_info")
    private String saleInfo;

    /**
     * Kept as an int flag exactly as ProductInfoResp supplies it; nothing here converts it to a
     * boolean.
     */
    @SerializedName("is_highlight")
    private int isHighLight;

    @SerializedName("show_original_price")
    private int isShowOriginalPrice;

    /**
     * Takes each value from resp once, at construction, so resp must be non-null; the product does
     * not keep a reference to resp.
     */
    public ProductInfo(ProductInfoResp resp){
        productId = resp.getProductId();
        title = resp.getTitle();
        price = resp.getPrice();
        originalPrice = resp.getOriginPrice();
        dayNum = resp.getDayNum();
        saleInfo = resp.getSaleInfo();
        isHighLight=resp.getIsHighLight();
        isShowOriginalPrice = resp.getIsShowOriginalPrice();
    }

    public int getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "ProductInfoResp={" +
                "productId='" + productId + '\''+
                "title='" + title + '\''+
                "price='" + price + '\''+
                "originalPrice='" + originalPrice + '\''+
                "dayNum='" + dayNum + '\''+
                "saleInfo='" + saleInfo + '\''+
                "isHighLight='" + isHighLight + '\''+
                "isShowOriginalPrice='" + isShowOriginalPrice + '\''+
                '}';
    }
}
