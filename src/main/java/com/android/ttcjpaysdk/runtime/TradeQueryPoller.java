package com.android.ttcjpaysdk.runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.ttcjpaysdk.network.HttpCallback;
import com.android.ttcjpaysdk.network.HttpRequest;
import com.android.ttcjpaysdk.network.NetworkClient;
import com.android.ttcjpaysdk.network.RequestBuilder;
import com.android.ttcjpaysdk.ttcjpayactivity.TTCJPayCheckoutCounterActivity;
import com.android.ttcjpaysdk.ttcjpaydata.CashDeskParser;
import com.android.ttcjpaysdk.ttcjpaydata.CashDeskQueryResponse;
import com.android.ttcjpaysdk.ttcjpaydata.RiskInfo;
import com.android.ttcjpaysdk.ttcjpaydata.TradeQueryBizContent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 该类实现周期性订单请求
 * <p>
 */
public class TradeQueryPoller implements Runnable {
    private Context context = null;
    private Handler handler = null;
    private int pollIntervalMs = 1000; //启动后立即执行一次并每间隔pollIntervalMs发送一次请求
    private Thread worker = null;
    /**
     * running gates every run(); stop() clears it and start() sets it again, so a stopped poller
     * can be restarted.
     */
    private AtomicBoolean running = new AtomicBoolean(true);
    private HttpRequest request;
    /**
     * Upper bound on queries. The constructor replaces it with queryConfig.queryTimes when that is
     * positive; otherwise 5 stays.
     */
    private int maxRetries = 5;
    private int retryCount = 0;
    /**
     * True from a successful execute() until the reply is handled or scheduleNext() runs; run()
     * skips while it is set, so only one query is in flight.
     */
    private volatile boolean requesting = false;

    /**
     * 轮询过程
     * @param context app上下文
     * @param handler handler
     * @param msec 间隔时间ms
     */
    public TradeQueryPoller(Context context, Handler handler, int msec) {
        running.set(true);
        this.context = context;
        this.handler = handler;
        this.pollIntervalMs = msec;
        // The thread is only created here; nothing runs until start().
        worker = new Thread(this);
        if (com.android.ttcjpaysdk.ttcjpayapi.PayManager.checkoutResponse != null
                && com.android.ttcjpaysdk.ttcjpayapi.PayManager.checkoutResponse.queryConfig != null
                && com.android.ttcjpaysdk.ttcjpayapi.PayManager.checkoutResponse.queryConfig.queryTimes > 0) {
            this.maxRetries = com.android.ttcjpaysdk.ttcjpayapi.PayManager.checkoutResponse.queryConfig.queryTimes;
        }
    }

    /**
     * 开始轮询
     */
    public synchronized void start() {
        running.set(true);
        // A worker that is still alive is reused rather than started twice.
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(this);
        worker.start();
    }

    /**
     * 停止轮询
     */
    public synchronized void stop() {
        running.set(false);
        worker = null;
        // The in-flight request is cancelled only when the network is available and a request was
        // built; otherwise its callback can still arrive after stop().
        if (NetworkClient.getInstance() != null && context != null
                && CommonUtils.isNetworkAvailable(context) && request != null) {
            NetworkClient.getInstance().cancel(request);
        }

    }

    @Override
    public void run() {
        // Each run() issues at most one query; repetition comes from scheduleNext() posting this
        // again. The count is taken before the query, so a query that returns early or throws
        // still uses up a retry. With maxRetries 5, the sixth run() does nothing.
        if (running.get() && retryCount < maxRetries && !requesting) {
            retryCount++;
            queryTrade();
        }
    }

    /**
     * 查询交易
     */
    public synchronized void queryTrade() {
        try {
            // Without a checkout response there is no trade to query; requesting stays false.
            if (com.android.ttcjpaysdk.ttcjpayapi.PayManager.checkoutResponse == null) {
                return;
            }
            HttpCallback listener = new HttpCallback() {
                @Override
                public void onResponse(HttpRequest request, JSONObject response) {
                    handleResponse(request, response);
                }
            };

            TradeQueryBizContent bizContent = new TradeQueryBizContent();
            if (com.android.ttcjpaysdk.ttcjpayapi.PayManager.checkoutResponse != null) {
                bizContent.tradeNo = com.android.ttcjpaysdk.ttcjpayapi.PayManager.checkoutResponse.tradeInfo.tradeNo;
                bizContent.process = com.android.ttcjpaysdk.ttcjpayapi.PayManager.checkoutResponse.process;
            }

            bizContent.riskInfo = new RiskInfo();
            RiskInfo.DeviceInfo deviceObj = new RiskInfo.DeviceInfo();
            bizContent.riskInfo.deviceId = CommonUtils.getDeviceId(com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getContext());
            bizContent.riskInfo.extra = "";
            deviceObj.ip = CommonUtils.getIpAddress(com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getContext());
            deviceObj.os = "android";
            deviceObj.model = Build.MODEL;
            deviceObj.sdkInt = Build.VERSION.SDK_INT;
            deviceObj.channel = "local_test";
            deviceObj.appVersion = CommonUtils.getAppVersion(com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getContext());
            deviceObj.osVersion = Build.VERSION.RELEASE;
            deviceObj.networkType = CommonUtils.getNetworkType(com.android.ttcjpaysdk.ttcjpayapi
                    .PayManager.getInstance().getContext());
            deviceObj.brand = Build.MANUFACTURER;
            deviceObj.imei = "";
            deviceObj.androidId = "";
            bizContent.riskInfo.deviceInfo = deviceObj;

            Map<String, String> params = new HashMap<String, String>();
            params.put("method", "tp.cashdesk.trade_query");
            params.put("format", "JSON");
            params.put("charset", "utf-8");
            if (com.android.ttcjpaysdk.ttcjpayapi.PayManager.checkoutResponse != null) {
                params.put("app_id", com.android.ttcjpaysdk.ttcjpayapi.PayManager.checkoutResponse.merchantInfo.appId);
            }
            params.put("version", "2.0.0");
            params.put("biz_content", bizContent.toJson());
            String serverUrl = "https://pay-test.example/gateway-u";
            // A non-empty server domain wins. Otherwise serverType 0 selects the first fixed host,
            // and any other value or a missing PayManager selects the second.
            if (com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance() != null && !TextUtils.isEmpty(com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getServerDomain())) {
                serverUrl = "https://" + com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getServerDomain() + "/gateway-u";
            } else if (com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance() != null && com.android.ttcjpaysdk.ttcjpayapi.PayManager.getInstance().getServerType() == 0) {
                serverUrl = "https://pay-test.example/gateway-u";
            } else {
                serverUrl = "https://pay.example/gateway-u";
            }
            request = RequestBuilder.create().setCallback(listener).setGetRequest(false).setParams(params)
                    .setUrl(serverUrl)
                    .build();

            request.execute(false);
            // Set only after execute() returns without throwing; an exception leaves it false so
            // the next run() can query again.
            requesting = true;
        } catch (Exception e) {
            // Failures here are only logged; no message reaches the handler for them.
            e.printStackTrace();
        }
    }

    /**
     * Reports the outcome to the handler on the UI thread: what 0 for an error or unreadable
     * reply, what 17 with the parsed CashDeskQueryResponse. context must be an Activity for the
     * cast.
     */
    private void handleResponse(HttpRequest request, final JSONObject response) {
        try {
            // The sign is stored even when the same reply also carries an error.
            if (response.has("sign")) {
                TTCJPayCheckoutCounterActivity.sign = response.getString("sign");
            }
            // error_code takes precedence over a response body in the same reply.
            if (response.has("error_code")) {
                if (context !=null) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    });
                }
            } else if (response.has("response")) {
                final CashDeskQueryResponse queryResponse =  CashDeskParser.parseQueryResponse(response.getJSONObject("response"));
                if (context !=null) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 17;
                            msg.obj = queryResponse;
                            handler.sendMessage(msg);
                        }
                    });
                }
            } else {
                if (context !=null) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (context !=null) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                });
            }
        }

        // Cleared after every handled reply, including error replies, so run() may query again.
        requesting = false;
    }

    /**
     * True once every allowed query has been issued, not when a result has arrived.
     */
    public boolean isFinished() {
        return retryCount == maxRetries;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Queues one more run() after pollIntervalMs, e.g. 1000 ms, and clears requesting even if no
     * reply came. handler must not be null.
     */
    public void scheduleNext() {
        requesting = false;
        assert handler != null;
        handler.postDelayed(this, pollIntervalMs);
    }
}
