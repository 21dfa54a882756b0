/*
 * Supplies the push manager's host dependencies as a lazily created singleton, mostly by
 * forwarding to AppLog, the network config, EventReporter and the monitor. Its pass-through
 * handler turns a JSON push message into an intent for AppSdkActivity, starts it and then reports
 * the receipt. As a result, the same activity handles both notification taps and pass-through
 * messages. The credential getters return fixed pairs, and c and d return null.
 */
package com.bytedance.read.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.app.SingleAppContext;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.report.EventReporter;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.t;
import com.ss.android.message.e;
import com.ss.android.push.Triple;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDependImpl implements com.ss.android.pushmanager.d {
    /**
     * Volatile lets the unsynchronized first check in getInstance see a fully constructed instance
     * once another thread has published it.
     */
    private static volatile PushDependImpl instance;

    public static PushDependImpl getInstance() {
        if (instance == null) {
            synchronized (PushDependImpl.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new PushDependImpl();
                }
            }
        }
        return instance;
    }

    private PushDependImpl() {
    }

    @Override
    public void a(Context context) {

    }

    @Override
    public String a(Context context, String url) {
        return com.bytedance.ttnet.config.a.a(context).g(url);
    }

    @Override
    public void a(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson) {
        AppLog.b(context, category, tag, label, value, extValue, extJson);
    }

    @Override
    public Pair<String, String> b() {
        return new Pair<>("YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
    }

    @Override
    public Pair<String, String> c() {
        return null;
    }

    @Override
    public Pair<String, String> d() {
        return null;
    }

    @Override
    public Pair<String, String> e() {
        return new Pair<>("YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_SECRET");
    }

    @Override
    public Triple<String, String, String> f() {
        // The third value is the current channel from SingleAppContext for the application, read
        // on every call.
        return Triple.of("YOUR_PUSH_APP_KEY", "YOUR_PUSH_APP_SECRET", SingleAppContext.inst(AppGlobals.getApplication()).getChannel());
    }

    @Override
    public int a(Throwable throwable, String[] filters) {
        return t.a(throwable, filters);
    }

    @Override
    public void a(Context context, String tag, JSONObject jsonObject) {
        // Returns silently when any input is missing; otherwise the caller's object gains five
        // push fields from AppLog.b and is only logged.
        if (context == null || TextUtils.isEmpty(tag) || jsonObject == null) {
            return;
        }

        try {
            jsonObject.put("myself_push", AppLog.b(2));
            jsonObject.put("mi_push", AppLog.b(1));
            jsonObject.put("umeng_push", AppLog.b(6));
            jsonObject.put("mz_push", AppLog.b(8));
            jsonObject.put("hw_push", AppLog.b(7));
            Logger.info("push monitor -> msg = %s", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String g() {
        return AppLog.j();
    }

    @Override
    public e h() {
        return PushMessageProvider.get();
    }

    @Override
    public void a(Context context, int from, String msg, int force, String phoneType) {
        com.ss.android.newmedia.message.a message = null;
        try {
            // If msg is not valid JSON, the JSONException goes to b.a with a fixed text, message
            // stays null and nothing is started or reported.
            message = new com.ss.android.newmedia.message.a(new JSONObject(msg));
        } catch (JSONException e) {
            com.bytedance.article.common.a.h.b.a(e, "push message depend pass through error");
        }

        if (message == null) {
            return;
        }
        Intent intent = new Intent(context, AppSdkActivity.class);
        // NEW_TASK is needed because context may not be an Activity, and starting an activity from
        // a non-Activity context requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // message.g becomes the URI that AppSdkActivity routes on, and message.f the msg_id it
        // later tracks as clicked.
        intent.setData(Uri.parse(message.g));
        intent.putExtra("msg_id", message.f);
        intent.putExtra("from_notification", true);
        context.startActivity(intent);

        // from goes into the event's "from" field and phoneType into "extra".
        reportPushReceived(from, phoneType);
    }

    private void reportPushReceived(int from, String extra) {
        try {
            // putOpt skips a null value, so a null extra leaves the fourth argument as an empty
            // object; failures are only logged.
            com.bytedance.framwork.core.monitor.e.a("push_message_received", new JSONObject().putOpt("from", from), null, new JSONObject().putOpt("extra", extra));
        } catch (Exception e) {
            Logger.warn("无法上报收到push的特殊事件，error = %s", Log.getStackTraceString(e));
        }
    }

    @Override
    public void a(String eventName, JSONObject paramsJson) {
        // Logs the event, then forwards the name and parameters unchanged to EventReporter.
        Logger.debug("MessageDepend", "puhs onEventV3() called with: eventName = [" + eventName + "], jsonObject = [" + paramsJson + "]");
        EventReporter.report(eventName, paramsJson);
    }

}
