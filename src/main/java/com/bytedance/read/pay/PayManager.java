/*
 * Runs one membership purchase as a chain of RxJava Completables. startPay checks login, runs
 * jumpToLogin first if the user is logged out, and then orderThenPay. orderThenPay fetches a
 * signed order, opens the cashier with it, and then confirms through checkPayResult that the
 * server has granted VIP. Because each stage is concatenated, an error in one stage skips the
 * later stages and lands in startPay's error consumer, which logs it and uploads recent logs. The
 * singleton shares one listener, one loading dialog reference and one main-thread handler across
 * all flows.
 */
package com.bytedance.read.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.CookieManager;

import com.android.ttcjpaysdk.ttcjpayapi.CashierManager;
import com.android.ttcjpaysdk.ttcjpayapi.CashierObserver;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult;
import com.bytedance.article.common.monitor.callback.UploadCallback;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.framwork.core.monitor.ActiveLogUploader;
import com.bytedance.framwork.core.monitor.MonitorReporter;
import com.bytedance.read.app.ActivityStack;
import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.AbsBroadcastReceiver;
import com.bytedance.read.base.ValueHolder;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.http.ReaderCommonApiHolder;
import com.bytedance.read.http.model.OrderResp;
import com.bytedance.read.http.request.GetOrderReq;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.widget.LoadingDialog;
import com.ss.android.agilelogger.AgileLogger;
import com.ss.android.common.event.EventReporter;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 支付管理器
 */
public class PayManager {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private volatile static PayManager instance;

    /**
     * Lazy singleton: the unsynchronized check avoids locking after the first call, and the second
     * check inside the lock stops two threads from each creating an instance.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "PayManager";

    private static final String ACTION_LOGIN_CLOSE = "action_login_close";

    /**
     * Replaced on every startPay call and read by every notify method and error path, so a second
     * purchase started before the first ends redirects the first flow's callbacks to the new
     * listener.
     */
    private PayListener listener;

    /**
     * Holds only the dialog most recently created by showLoading; dismissLoading acts on this
     * reference alone.
     */
    private LoadingDialog loadingDialog;

    /**
     * Message code that checkPayResult posts with a delay to trigger a user info refresh later.
     */
    private static final int MSG_WHAT_REFRESH_USER_INFO = 10004;

    private Map<String, String> extraParams = new HashMap<>();

    /**
     * Bound to the main looper, so refreshUserInfo runs on the UI thread whichever thread posts
     * the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_REFRESH_USER_INFO) {
                AccountManager.getInstance().refreshUserInfo();
            }
        }
    };

    /**
     * An empty productId returns an error at once, with no request, no loading dialog and no
     * onOrderFailed call, because the early return bypasses the doOnError below. Otherwise the
     * request runs on the IO scheduler, with the dialog shown on subscribe and dismissed in
     * doFinally.
     */
    private Single<OrderModel> fetchOrder(final String productId, final int payWay) {
        if (StringUtils.isEmpty(productId)) {
            Logger.info("%1s productId为空，不请求获取订单", TAG);
            return Single.error(new ErrorCodeException(100000007,
                    "productId无内容: %1s" + productId));
        }
        return ReaderCommonApiHolder.getReaderCommonApi().getOrder(new GetOrderReq(productId, payWay))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading("加载中...", false);
                    }
                })
                .map(new Function<HttpResponse<OrderResp>, OrderModel>() {
                    @Override
                    public OrderModel apply(HttpResponse<OrderResp> response) throws Exception {
                        try {
                            // Reports the response code before the success check, so successful
                            // and failed orders are both recorded; a failure while building the
                            // JSON is only printed and never fails the order.
                            MonitorReporter.report("vip_get_order_result", new JSONObject().put("status", response.code), null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A non-success response becomes an ErrorCodeException that carries the
                        // server's code and message; that exception reaches doOnError here and
                        // later startPay's error consumer.
                        if (!response.isSuccess()) {
                            Logger.info("%1s 获取订单失败, productId: %2s, code: %3s, msg: %4s",
                                    TAG, productId, response.code, response.message);
                            throw new ErrorCodeException(response.code, response.message);
                        } else {
                            Logger.info("%1s 获取订单成功, productId: %2s, 订单号: %3s",
                                    TAG, productId, response.data.tradeNo);
                        }
                        return new OrderModel(response.data);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (listener != null) {
                            listener.onOrderFailed(productId, payWay);
                        }
                        Logger.info("%1s 获取订单出现异常: %2s", TAG, throwable.getMessage());
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.info("%1s getOrder doOnFinally", TAG);
                        dismissLoading();
                    }
                });
    }

    @Nullable
    private Map<String, String> toPayParams(OrderModel orderModel) {
        if (orderModel == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", String.valueOf(orderModel.getAppId()));
        params.put("sign_type", orderModel.getSignType());
        params.put("sign", orderModel.getSign());
        params.put("trade_no", orderModel.getTradeNo());
        params.put("merchant_id", orderModel.getMerchantId());
        params.put("uid", orderModel.getUid());
        params.put("timestamp", String.valueOf(orderModel.getTimestamp()));
        params.put("total_amount", String.valueOf(orderModel.getTotalAmount()));
        params.put("trade_type", orderModel.getTradeType());
        params.put("exts", orderModel.getExts());
        params.put("risk_info", orderModel.getRiskInfo());
        params.put("out_order_no", orderModel.getOutTradeNo());
        params.put("notify_url", orderModel.getNotifyUrl());
        return params;
    }

    /**
     * 开始登录支付流程，产品：已登录直接获取订单进行支付，未登录先跳转登录页登录，然后再获取订单进行支付
     *
     * @param context   context
     * @param productId 商品ID，必填，否则不走下单流程
     */
    public void startPay(@NonNull final Context context, final String productId,
                         final int payWay, final String source, @Nullable PayListener listener) {
        // Stores the listener before anything is subscribed, so even the login stage reports to
        // this caller.
        Logger.info("%1s 开始支付流程", TAG);
        this.listener = listener;
        // defer delays the login check until subscription, which subscribeOn moves to an IO
        // thread, so the state is read when the flow starts rather than when the chain is built.
        Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                if (AccountManager.getInstance().isLoggedIn()) {
                    Logger.info("%1s 用户已登录", TAG);
                    return orderThenPay(context, source, productId, payWay);
                } else {
                    Logger.info("%1s 用户未登录，先跳转登录页登录", TAG);
                    // concatArray subscribes orderThenPay only after jumpToLogin completes, so a
                    // cancelled login (error 100000009) means no order is ever requested.
                    return Completable.concatArray(jumpToLogin(context, source),
                            orderThenPay(context, source, productId, payWay));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.info("%1s 支付完成，商品已发放", TAG);
                    }
                }, new Consumer<Throwable>() {
                    // Every failure ends here: login cancel, order errors, cashier failure codes,
                    // an empty parameter map, and the 100000010 "syncing" error from
                    // checkPayResult. Each one triggers uploadLog.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ErrorCodeException) {
                            ErrorCodeException exception = (ErrorCodeException) throwable;
                            Logger.info("%1s 购买过程出错: code: %2s, msg: %3s",
                                    TAG, exception.getCode(), exception.getMessage());
                        } else {
                            Logger.info("%1s 购买过程出错: %2s", TAG, throwable.getMessage());
                        }
                        uploadLog();
                    }
                });
    }

    /**
     * 下单然后发起支付
     */
    private Completable orderThenPay(@NonNull final Context context, final String source,
                                     final String productId, final int payWay) {
        // Builds the order, cashier and confirmation stages in sequence.
        return fetchOrder(productId, payWay)
                .flatMapCompletable(new Function<OrderModel, CompletableSource>() {
                    @Override
                    public CompletableSource apply(OrderModel orderModel) throws Exception {
                        // Dismisses the order dialog before the cashier opens so it cannot stay
                        // above the cashier screen; fetchOrder's doFinally dismisses the same
                        // reference again later.
                        dismissLoading();
                        // checkPayResult is subscribed only after launchCashier completes, which
                        // happens only on cashier code 0, so a failed payment never queries VIP
                        // status.
                        return Completable.concatArray(launchCashier(context, orderModel, source),
                                checkPayResult());
                    }
                });
    }

    /**
     * 1.跳转登录页登录
     * 2.登录取消或失败，返回错误
     * 3.登录成功，正常完成
     */
    private Completable jumpToLogin(final Context context, final String source) {
        // Lets doFinally, which sits outside the create callback, reach the receiver that is
        // created only inside it.
        final ValueHolder<AbsBroadcastReceiver> receiverHolder = new ValueHolder<>();
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                // Listens for the login page's close broadcast; the login state at that moment,
                // not the broadcast itself, decides whether the stage succeeds.
                AbsBroadcastReceiver receiver = new AbsBroadcastReceiver(ACTION_LOGIN_CLOSE) {
                    @Override
                    public void onActionReceived(@NonNull Context context, @NonNull Intent intent, @NonNull String action) {
                        switch (action) {
                            case ACTION_LOGIN_CLOSE:
                                Logger.info("%1s 登录页面关闭", TAG);
                                if (AccountManager.getInstance().isLoggedIn()) {
                                    Logger.info("%1s 登录成功", TAG);
                                    // 登录成功
                                    emitter.onComplete();
                                } else {
                                    Logger.info("%1s 登录取消", TAG);
                                    // onLoginCancelled fires before the error is emitted, so the
                                    // listener hears of the cancellation before startPay's error
                                    // consumer does.
                                    if (listener != null) {
                                        listener.onLoginCancelled();
                                    }
                                    // 登录被取消
                                    emitter.onError(new ErrorCodeException(100000009, "登录取消"));
                                }
                                break;
                        }
                    }
                };
                receiverHolder.set(receiver);
                Logger.info("%1s 跳转登录页", TAG);
                // The cast means the context must be an Activity; any other Context throws a
                // ClassCastException, and that becomes the stage's error.
                NavigationUtils.openLogin(context, PageRecorderHelper.findRecorderFromActivity((Activity) context), source);
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                AbsBroadcastReceiver receiver = receiverHolder.get();
                if (receiver != null) {
                    receiver.unregister();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 拉起收银台
     * 上报支付结果
     */
    private Completable launchCashier(@NonNull final Context context, final OrderModel orderModel, final String source) {
        // Terminates only from onPayCallback: on the failure codes listed below or on 0. Code 108
        // and any unlisted code leave the Completable pending until a later callback.
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                Logger.info("%1s 开始支付", TAG);
                Map<String, String> params = toPayParams(orderModel);
                // Guards against a null order, since toPayParams returns null only in that case.
                if (params == null || params.isEmpty()) {
                    emitter.onError(new ErrorCodeException(100000008, "支付参数为空"));
                    return;
                }
                // Configures the shared cashier with the context, the login cookies parsed by
                // getCashierParams (which may be null) and the order parameters before execute
                // starts it.
                CashierManager cashierBuilder = CashierManager.getInstance().setContext(context)
                        .setLoginParams(getCashierParams()).setRequestParams(params);
                cashierBuilder.setObserver(new CashierObserver() {

                    @Override
                    public void onPayCallback(TTCJPayResult result) {
                        if (result == null) return;
                        Logger.info("%1s 支付回调 onPayCallback: %2s, info: %3s",
                                TAG, result.getCode(), result.getCallBackInfo());
                        // The failure group passes the raw code both to the listener and into the
                        // ErrorCodeException, so callers see the cashier's own code. Example: code
                        // 104 gives onPayResult(104), a report with status 104 and an error whose
                        // code is 104.
                        switch (result.getCode()) {
                            case 101:
                            case 102:
                            case 103:
                            case 104:
                            case 105:
                            case 109:
                            case 112: {
                                // 支付失败
                                notifyPayResult(result.getCode());
                                CashierManager.getInstance().releaseAll();
                                reportPayResult(result.getCode());
                                emitter.onError(new ErrorCodeException(result.getCode(), "支付失败"));
                                break;
                            }
                            // Re-runs login while the cashier stays open, then re-reads the
                            // cookies so the cashier gets fresh login parameters along with 0
                            // (logged in) or 1 (not logged in). The emitter is left open to wait
                            // for the cashier's next callback.
                            case 108: {
                                ToastUtils.show("登录失效，请重新登录");
                                Activity activity = ActivityStack.getInstance().getTopVisibleActivity();
                                jumpToLogin(activity, source).subscribe(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        // 已登录
                                        CashierManager.getInstance().setLoginParams(getCashierParams()).notifyLoginResult(0);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // 未登录
                                        CashierManager.getInstance().setLoginParams(getCashierParams()).notifyLoginResult(1);
                                    }
                                });
                                reportPayResult(result.getCode());
                                break;
                            }
                            // Releases the cashier and completes, which lets orderThenPay go on to
                            // checkPayResult.
                            case 0: {
                                // 支付成功
                                notifyPaySuccess();
                                CashierManager.getInstance().releaseAll();
                                reportPayResult(result.getCode());
                                emitter.onComplete();
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onEvent(String eventName, Map<String, String> eventParams) {
                        Logger.info("%1s onEvent: %2s", TAG, eventName);
                        try {
                            JSONObject object = new JSONObject();
                            if (eventParams == null || eventParams.isEmpty()) {
                                return;
                            }
                            for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                                object.put(entry.getKey(), entry.getValue());
                            }
                            EventReporter.onEvent(eventName, object);
                        } catch (Exception e) {
                            Logger.info("%1s 支付埋点事件上报失败，msg：%2s", TAG, e.getMessage());
                        }
                    }
                }).execute();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 主动查询支付结果和商品下发
     */
    private Completable checkPayResult() {
        // Fetches user info and uses the VIP flag as proof that the server has granted the
        // purchase. Reports status 0 if VIP, 1 if not yet VIP and -1 if the fetch fails.
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                Logger.info("%1s 开始询问支付结果和商品下发结果", TAG);
                AccountManager.getInstance().fetchUserInfo().subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (PrivilegeManager.getInstance().isVip()) {
                            reportCheckOrderResult(0);
                            Logger.info("%1s 服务端收到支付结果回调并已发放商品", TAG);
                            // 商品已发放
                            notifyOrderSynced();
                            emitter.onComplete();
                        } else {
                            reportCheckOrderResult(1);
                            Logger.info("%1s 服务端还没收到支付结果回调或还没发放商品", TAG);
                            // 还没收到支付回调或还没发放商品
                            notifySyncing();
                            // Not yet VIP: schedules one more refreshUserInfo 3000 ms later on the
                            // main handler, then fails the stage with 100000010 so startPay logs
                            // it, even though payment succeeded.
                            handler.sendMessageDelayed(handler.obtainMessage(MSG_WHAT_REFRESH_USER_INFO), 3000);
                            emitter.onError(new ErrorCodeException(100000010, "支付成功，信息同步中"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        reportCheckOrderResult(-1);
                        Logger.info("%1s %2s", TAG, throwable.getMessage());
                        emitter.onError(throwable);
                    }
                });
            }
        });
    }

    private void notifyPaySuccess() {
        if (listener != null) {
            listener.onPaySuccess();
        }
    }

    private void notifyPayResult(int code) {
        if (listener != null) {
            listener.onPayResult(code);
        }
    }

    private void notifyOrderSynced() {
        if (listener != null) {
            listener.onOrderSynced();
        }
    }

    private void notifySyncing() {
        if (listener != null) {
            listener.onSyncPending();
        }
    }

    /**
     * Parses the cookie header into key/value pairs; for example "sid=ab; lang=zh" gives {sid=ab,
     * lang=zh}. A piece that does not split into exactly two parts is skipped, such as "k=" or
     * "a=b=c". tp_tt_aid is filled from ApiConfig.getAid() when absent. An empty cookie returns
     * null and adds no default.
     */
    private Map<String, String> getCashierParams() {
        String cookie = CookieManager.getInstance().getCookie("http://cashier.example");
        if (StringUtils.isEmpty(cookie)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        String[] tempCookies = cookie.trim().split(";");
        for (String value : tempCookies) {
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            String[] kv = value.trim().split("=");
            if (kv.length == 2) {
                params.put(kv[0].trim(), kv[1].trim());
            }
        }
        if (!params.containsKey("tp_tt_aid")) {
            params.put("tp_tt_aid", String.valueOf(ApiConfig.getAid()));
        }
        return params;
    }

    /**
     * Runs on the main thread through subscribeOn, because fetchOrder calls it from an IO thread.
     * With no visible activity it shows nothing and leaves the previous dialog reference in place.
     */
    public void showLoading(final String message, final boolean cancelable) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                Activity activity = ActivityStack.getInstance().getTopVisibleActivity();
                if (activity == null) return;
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setMessage(message);
                loadingDialog.show();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * The reference is not cleared, so later calls dismiss the same dialog again.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Within one purchase the callbacks follow the stages: onLoginCancelled during login,
     * onOrderFailed during ordering, onPayResult or onPaySuccess from the cashier, then
     * onOrderSynced or onSyncPending from the VIP check.
     */
    public interface PayListener {

        /**
         * 用户取消登录，支付流程中断
         */
        void onLoginCancelled();

        /**
         * 支付成功
         */
        void onPaySuccess();

        /**
         * 主动查询服务端结果、拉取用户信息的结果
         * 用户信息同步中
         */
        void onSyncPending();

        /**
         * 商品已发放
         */
        void onOrderSynced();


        /**
         * 下单失败
         */
        void onOrderFailed(String productId, int payWay);

        /**
         * 支付失败
         */
        void onPayResult(int code);


    }


    /**
     * Sends the cashier's raw result code as the status.
     */
    private void reportPayResult(int status) {
        JSONObject params = new JSONObject();
        try {
            params.put("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MonitorReporter.report("vip_pay_result", params, null, null);
    }

    /**
     * Status is 0 when VIP was confirmed, 1 when VIP is not yet granted, and -1 when the user info
     * fetch failed.
     */
    private void reportCheckOrderResult(int status) {
        JSONObject params = new JSONObject();
        try {
            params.put("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MonitorReporter.report("vip_check_order_result", params, null, null);
    }

    /**
     * Flushes and syncs the logger so recent lines are on disk, then uploads logs from one hour
     * before now to one hour after, in seconds. For example, at 1,000,000 s the window is 996,400
     * to 1,003,600.
     */
    private void uploadLog() {
        long begin = System.currentTimeMillis() / 1000 - 60 * 60;
        long end = System.currentTimeMillis() / 1000 + 60 * 60;
        AgileLogger.flush();
        AgileLogger.forceSync();
        ActiveLogUploader.upload(AgileLogger.config.getLogDirPath(), begin, end, "主动上报", new UploadCallback() {
            @Override
            public void onFinish() {
                // Logs are flushed and synced again after the upload reports that it has finished.
                AgileLogger.flush();
                AgileLogger.forceSync();
            }
        });
    }
}
