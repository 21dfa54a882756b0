/*
 * Describes one purchasable product as returned in JSON, with each field mapped by
 * @SerializedName. Unlike the other response models it is fully mutable: every field has both a
 * getter and a setter, so callers can adjust a product after parsing. The highlight and
 * show-original-price flags are stored as ints rather than booleans, and the caller decides what
 * each value means.
 */
package com.bytedance.read.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品信息
 */
public class ProductInfoResp implements Serializable {

    @SerializedName(value = "product_id")
    private String productId;

    @SerializedName(value = "title")
    private String title;

    /**
     * price is the amount actually paid and originPrice the list price; this class never checks
     * that price is at most originPrice and never computes a discount between them.
     */
    @SerializedName(value = "price")
    private int price;          //商品实际支付的金额

    /**
     * The Java field originPrice is read from the JSON key original_price, and toString labels it
     * originalPrice.
     */
    @SerializedName(value = "original_price")
    private int originPrice;    //商品原价

    @SerializedName(value = "day_num")
    private int dayNum;

    @SerializedName(value = "sale_info")
    private String saleInfo;

    /**
     * is_highlight and show_original_price arrive as ints, and this class does not restrict them
     * to 0 or 1.
     */
    @SerializedName(value = "is_highlight")
    private int isHighLight;    //是否高亮显示

    @SerializedName(value = "show_original_price")
    private int isShowOriginalPrice;

    /**
     * Gson does not call this constructor because the class has no no-argument constructor, so
     * parsed objects get their values only from the JSON keys that are present.
     */
    public ProductInfoResp(String productId, String title, int price, int originPrice, int dayNum, String saleInfo, int isHighLight, int isShowOriginalPrice) {
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.originPrice = originPrice;
        this.dayNum = dayNum;
        this.saleInfo = saleInfo;
        this.isHighLight = isHighLight;
        this.isShowOriginalPrice = isShowOriginalPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(int originPrice) {
        this.originPrice = originPrice;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public String getSaleInfo() {
        return saleInfo;
    }

    public void setSaleInfo(String saleInfo) {
        this.saleInfo = saleInfo;
    }

    public int getIsHighLight() {
        return isHighLight;
    }

    public void setIsHighLight(int isHighLight) {
        this.isHighLight = isHighLight;
    }

    public int getIsShowOriginalPrice() {
        return isShowOriginalPrice;
    }

    public void setIsShowOriginalPrice(int isShowOriginalPrice) {
        this.isShowOriginalPrice = isShowOriginalPrice;
    }

    @Override
    public String toString() {
        // Every value, ints included, is wrapped in single quotes in this output.
        return "ProductInfoResp={" +
                "productId='" + productId + '\'' +
                "title='" + title + '\'' +
                "price='" + price + '\'' +
                "originalPrice='" + originPrice + '\'' +
                "dayNum='" + dayNum + '\'' +
                "saleInfo='" + saleInfo + '\'' +
                "isHighLight='" + isHighLight + '\'' +
                "isShowOriginalPrice='" + isShowOriginalPrice + '\'' +
                '}';
    }
}
