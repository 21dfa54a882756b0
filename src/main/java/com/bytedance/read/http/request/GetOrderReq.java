/*
 * An immutable request body that names the product to order and the payment method, which Gson
 * serializes as product_id and pay_way.
 */
package com.bytedance.read.http.request;

import com.google.gson.annotations.SerializedName;

public class GetOrderReq {

    @SerializedName(value = "product_id")
    public final String productId;

    @SerializedName(value = "pay_way")
    public final int payWay;

    public GetOrderReq(String productId, int payWay) {
        this.productId = productId;
        this.payWay = payWay;
    }

    @Override
    public String toString() {
        // payWay is quoted here as if it were a string, although it is an int.
        return "GetOrderReq{" +
                "productId='" + productId + '\'' +
                ", payWay='" + payWay + '\'' +
                '}';
    }
}
