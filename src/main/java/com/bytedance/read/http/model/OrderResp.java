/*
 * Carries the order details the server returns for starting a payment, mapped from JSON keys by
 * @SerializedName and marked Serializable so it can travel through Java serialization. It is a
 * plain value holder: the constructor copies each of its sixteen arguments into a public field,
 * and toString prints all of them.
 */
package com.bytedance.read.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The class has no no-argument constructor, so Gson bypasses the constructor when it deserializes
 * and leaves fields for missing keys at null or 0.
 */
public class OrderResp implements Serializable {
    @SerializedName(value = "app_id")
    public final String appId;

    @SerializedName(value = "exts")
    public final String exts;

    @SerializedName(value = "merchant_id")
    public final String merchantId;

    @SerializedName(value = "notify_url")
    public final String notifyUrl;

    @SerializedName(value = "risk_info")
    public final String riskInfo;

    @SerializedName(value = "sign")
    public final String sign;

    @SerializedName(value = "sign_type")
    public final String signType;

    @SerializedName(value = "subject")
    public final String subject;

    /**
     * timestamp and totalAmount are ints, so Gson rejects a JSON number outside the int range
     * instead of storing it.
     */
    @SerializedName(value = "timestamp")
    public final int timestamp;

    @SerializedName(value = "total_amount")
    public final int totalAmount;

    @SerializedName(value = "trade_no")
    public final String tradeNo;

    @SerializedName(value = "trade_type")
    public final String tradeType;

    @SerializedName(value = "uid")
    public final String uid;

    @SerializedName(value = "url")
    public final String url;

    /**
     * outTradeNo and returnUrl are the only non-final fields, so any code holding the object can
     * replace them after construction; outTradeNo is read from the JSON key out_order_no.
     */
    @SerializedName(value = "out_order_no")
    public String outTradeNo;

    @SerializedName(value = "return_url")
    public String returnUrl;

    /**
     * Many parameters here share the String type, so arguments passed in the wrong order still
     * compile and land silently in the wrong fields.
     */
    public OrderResp(String appId, String exts, String merchantId, String notifyUrl, String riskInfo, String sign, String signType, String subject, int timestamp, int totalAmount, String tradeNo, String tradeType, String uid, String url, String outTradeNo, String returnUrl) {
        this.appId = appId;
        this.exts = exts;
        this.merchantId = merchantId;
        this.notifyUrl = notifyUrl;
        this.riskInfo = riskInfo;
        this.sign = sign;
        this.signType = signType;
        this.subject = subject;
        this.timestamp = timestamp;
        this.totalAmount = totalAmount;
        this.tradeNo = tradeNo;
        this.tradeType = tradeType;
        this.uid = uid;
        this.url = url;
        this.outTradeNo = outTradeNo;
        this.returnUrl = returnUrl;
    }

    @Override
    public String toString() {
        // Prints every field, sign and riskInfo included, in declaration order.
        return "OrderResp{" +
                "appId='" + appId + '\'' +
                ", exts='" + exts + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", riskInfo='" + riskInfo + '\'' +
                ", sign='" + sign + '\'' +
                ", signType='" + signType + '\'' +
                ", subject='" + subject + '\'' +
                ", timestamp=" + timestamp +
                ", totalAmount=" + totalAmount +
                ", tradeNo='" + tradeNo + '\'' +
                ", tradeType='" + tradeType + '\'' +
                ", uid='" + uid + '\'' +
                ", url='" + url + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                ", returnUrl='" + returnUrl + '\'' +
                '}';
    }
}
