/*
 * Starts a VIP purchase for a web page and broadcasts the outcome inside the app. handle gets its
 * Single from buildPayRequest, which either calls PrivilegeManager.openVip with the product from
 * PayParams or returns a failed VipPayResultModel. doOnSuccess passes each successful result to
 * handlePayResult before it reaches the page, and handlePayResult sends a local broadcast carrying
 * the result codes.
 */
package com.bytedance.read.hybrid.bridge.methods.pay;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.app.ActivityStack;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.pay.VipPayResultModel;
import com.bytedance.read.user.PrivilegeManager;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;

/**
 * 拉起支付
 *
 */
public class PayMethod extends BaseBridgeMethod<VipPayResultModel, PayParams> {

    @Override
    protected Single<VipPayResultModel> handle(BridgeContext crossPlatformCallBack, PayParams payParams) {
        return buildPayRequest(payParams)
                .doOnSuccess(new Consumer<VipPayResultModel>() {
                    @Override
                    public void accept(VipPayResultModel vipPayResultModel) throws Exception {
                        handlePayResult(vipPayResultModel);
                    }
                });
    }

    private Single<VipPayResultModel> buildPayRequest(PayParams payParams) {
        // Missing params or product data skip the purchase. The codes -1 and 1 are both non-zero,
        // so handlePayResult still broadcasts, but without key_is_success.
        if (payParams == null || payParams.data == null) {
            Logger.info("PayMethod h5 传来的商品信息为空");
            return Single.just(new VipPayResultModel(-1, 1));
        }

        Logger.info("PayMethod h5 传来的商品信息: %1s", payParams.toString());
        // extra.from names the source page passed to openVip; an absent extra gives "".
        String pageName = payParams.extra == null ? "" : payParams.extra.from;
        Activity activity = ActivityStack.getInstance().getTopVisibleActivity();
        // The purchase is started from the top visible activity; without one, the same failed
        // result as above is returned.
        if (activity != null) {
            return PrivilegeManager.getInstance().openVip(
                    activity,
                    payParams.data.productId,
                    2,
                    payParams.data.dayNum,
                    pageName);
        } else {
            Logger.info("PayMethod 获取不到当前的activity，无法进行支付");
            return Single.just(new VipPayResultModel(-1, 1));
        }
    }

    private void handlePayResult(VipPayResultModel vipPayResultModel) {
        Intent intent = new Intent("action_reading_hybrid_pay_result");
        // Success needs both the payment code and the order-check code to be 0. For example, codes
        // (0, 1) broadcast both codes but no key_is_success flag.
        boolean payResult = vipPayResultModel.getPayResult() == 0;
        boolean orderResult = vipPayResultModel.getCheckOrderResult() == 0;
        if (payResult && orderResult) {
            intent.putExtra("key_is_success", true);
        }
        intent.putExtra("key_pay_result_code", vipPayResultModel.getPayResult());
        intent.putExtra("key_order_result_code", vipPayResultModel.getCheckOrderResult());

        // Receivers elsewhere in the app learn the outcome from this broadcast; the page gets the
        // same model through the Single.
        AppGlobals.sendLocalBroadcast(intent);
    }
}
