/*
 * Holds two integer outcomes, serialized as pay_result and check_order_result, with a no-argument
 * constructor that leaves both at 0 and setters so Gson or callers can fill them after
 * construction.
 */
package com.bytedance.read.pay;

import com.google.gson.annotations.SerializedName;

public class VipPayResultModel {
    public VipPayResultModel() {

    }

    public VipPayResultModel(int payResult, int checkOrderResult) {
        this.payResult = payResult;
        this.checkOrderResult = checkOrderResult;
    }


    @SerializedName("pay_result")
    private int payResult;

    @SerializedName("check_order_result")
    private int checkOrderResult;

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public int getCheckOrderResult() {
        return checkOrderResult;
    }

    public void setCheckOrderResult(int checkOrderResult) {
        this.checkOrderResult = checkOrderResult;
    }

    @Override
    public String toString() {
        return "VipPayResultModel{" +
                "payResult=" + payResult +
                ", checkOrderResult=" + checkOrderResult +
                '}';
    }
}
