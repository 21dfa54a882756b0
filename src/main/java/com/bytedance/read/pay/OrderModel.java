/*
 * Carries one signed payment order: the constructor copies every field from an OrderResp, and the
 * Gson names map the fields to the server's snake_case keys. PayManager reads the fields through
 * the getters and turns them into the string parameter map it gives the cashier. A null response
 * leaves every String field null and both int fields 0, so nothing here checks that an order is
 * complete.
 */
package com.bytedance.read.pay;

import com.bytedance.read.http.model.OrderResp;
import com.google.gson.annotations.SerializedName;

/**
 * Fields are set only by the constructor, except returnUrl, which is public and can also be
 * assigned directly.
 */
public class OrderModel {
    @SerializedName("app_id")
    private String appId;
    @SerializedName("exts")
    private String exts;
    @SerializedName("merchant_id")
    private String merchantId;
    @SerializedName("notify_url")
    private String notifyUrl;
    @SerializedName("risk_info")
    private String riskInfo;
    @SerializedName("sign")
    private String sign;
    @SerializedName("sign_type")
    private String signType;
    @SerializedName("subject")
    private String subject;
    @SerializedName("timestamp")
    private int timestamp;
    @SerializedName("total_amount")
    private int totalAmount;
    @SerializedName("trade_no")
    private String tradeNo;
    @SerializedName("trade_type")
    private String tradeType;
    @SerializedName("uid")
    private String uid;
    @SerializedName("url")
    private String url;
    @SerializedName("out_order_no")
    private String outTradeNo;
    @SerializedName("return_url")
    public String returnUrl;

    /**
     * Constructing from null is allowed and gives an empty order; launchCashier still sends such
     * an order, because toPayParams returns a non-empty map for any non-null model.
     */
    public OrderModel(OrderResp resp) {
        if (resp != null) {
            this.appId = resp.appId;
            this.exts = resp.exts;
            this.merchantId = resp.merchantId;
            this.notifyUrl = resp.notifyUrl;
            this.riskInfo = resp.riskInfo;
            this.sign = resp.sign;
            this.signType = resp.signType;
            this.subject = resp.subject;
            this.timestamp = resp.timestamp;
            this.totalAmount = resp.totalAmount;
            this.tradeNo = resp.tradeNo;
            this.tradeType = resp.tradeType;
            this.uid = resp.uid;
            this.url = resp.url;
            this.outTradeNo = resp.outTradeNo;
            this.returnUrl = resp.returnUrl;
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getExts() {
        return exts;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getRiskInfo() {
        return riskInfo;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getUid() {
        return uid;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    @Override
    public String toString() {
        return "OrderModel{" +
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
