/*
 * Handles a push or deep-link intent whose data URI names the target page, then finishes itself.
 * onCreate stores the intent data in uri and builds a PageRecorder from the URI's query
 * parameters. It then reports either the push content or a click, and hands the recorder to
 * routeToTarget. The uri field is the shared state: buildRecorder, addTabName and routeToTarget
 * read it without a null check, and this class reaches them only after onCreate has seen a
 * non-null uri. With no intent or no data, nothing is reported or routed.
 */
package com.bytedance.read.push;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.framwork.core.monitor.e;
import com.bytedance.read.ad.dark.report.AdBackReport;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.reader.util.JsonUtils;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.router.h;
import com.ss.android.pushmanager.client.MessageAppManager;

import org.json.JSONObject;

public class AppSdkActivity extends AbsActivity {

    /**
     * Set only in onCreate from the intent data; it stays null when the intent carries no data,
     * and the activity then just finishes.
     */
    protected Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            if (!isFinishing()) {
                finish();
            }
            return;
        }

        uri = intent.getData();
        if (uri != null) {
            Logger.info("AppSdkActivity -- 收到Uri = %s", uri);
            PageRecorder recorder = buildRecorder();
            // 尝试推送内容上报，如果推送内容上报成功了，就不再上报点击事件
            if (!tryReportPushContent()) {
                handleClick(recorder);
            }

            routeToTarget(recorder);
        }

        if (!isFinishing()) {
            finish();
        }
    }

    private void handleClick(PageRecorder recorder) {
        if (uri == null) {
            return;
        }
        // The host comparison ignores case, so "App_Back_Proxy" also takes the ad-return branch
        // instead of the push click reports.
        if ("app_back_proxy".equalsIgnoreCase(uri.getHost())) {
            // A missing or non-decimal ad_id skips the ad return report.
            long adId;
            try {
                adId = Long.parseLong(uri.getQueryParameter("ad_id"));
            } catch (NumberFormatException ex) {
                Logger.warn("AppSdkActivity -- ad_id is not a number: %s", uri.getQueryParameter("ad_id"));
                return;
            }
            AdBackReport.report(adId, "novel_ad", "open_url_appback", uri.getQueryParameter("refer"),
                    uri.getQueryParameter("log_extra"));
        } else {
            reportPushClicked();
            EventReporter.reportWithRecorder("click", recorder);

            // trackPushClick reads msg_id from this activity's own intent, which
            // PushMessageHandler and PushDependImpl set from message.f; when the extra is absent
            // it uses 0.
            trackPushClick();
        }
    }

    private void reportPushClicked() {
        try {
            String uriString = "";
            if (uri != null) {
                uriString = uri.toString();
            }
            // A null uri is reported as an empty string so the "uri" field is still written; any
            // exception is logged and swallowed.
            e.a("push_message_clicked", new JSONObject().putOpt("uri", uriString), null, null);
        } catch (Exception e) {
            Logger.warn("无法上报收到push过来的通知被点击的事件，error = %s", Log.getStackTraceString(e));
        }
    }

    protected void launchMainActivity() {
        if (AppGlobals.isMainActivityCreated()) {
            return;
        }
        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(getPackageName());
        // getLaunchIntentForPackage can return null, and then nothing is started.
        if (intent != null) {
            if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
            }
            intent.setPackage(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(addTabName(intent));
        }
    }

    private Intent addTabName(Intent intent) {
        // "//main".contains tests whether the host is a substring of "//main". Host "main"
        // matches, and a non-empty tabName query value is copied into the extra; host "reading"
        // does not match.
        if (!TextUtils.isEmpty(uri.getHost()) && "//main".contains(uri.getHost())) {
            String tabName = uri.getQueryParameter("tabName");
            if (!TextUtils.isEmpty(tabName)) {
                intent.putExtra("tabName", tabName);
            }
        }
        return intent;
    }

    protected void routeToTarget(PageRecorder recorder) {
        // Because && binds tighter than ||, routing through h.a happens when the main activity
        // already existed, or when the host is non-null and not a substring of "//main". Example:
        // with no main activity and host "bookDetail" the URI is routed with the recorder under
        // "enter_from"; a null host on a cold start is not routed.
        launchMainActivity();

        // 主页刚被启动且目标就是主页时，不需要再路由
        if (AppGlobals.isMainActivityCreated() || uri.getHost() != null
                && !"//main".contains(uri.getHost())) {
            h.a(this, uri.toString())
                    .a("enter_from", recorder)
                    .a();
        }
    }

    public PageRecorder buildRecorder() {
        String parentId = "";
        String itemId = "";
        if (!TextUtils.isEmpty(uri.getHost())
                && ("//bookDetail".contains(uri.getHost()) || "//reading".contains(uri.getHost()))) {
            // Only hosts that are substrings of "//bookDetail" or "//reading" supply ids.
            // getQueryParameter returns null for a missing key, so these can end up null rather
            // than empty.
            parentId = uri.getQueryParameter("bookId");
            itemId = uri.getQueryParameter("chapterId");
        }
        // "switch" when the main activity already exists, "content" when it does not.
        String subTab = AppGlobals.isMainActivityCreated() ? "switch" : "content";

        return new PageRecorder("enter", "push", subTab, null)
                .addParam("parent_type", "novel")
                .addParam("parent_id", parentId)
                .addParam("item_id", itemId)
                .addParam("type", uri.getQueryParameter("push_type"))
                .addParam("rank", uri.getQueryParameter("push_id"));
    }

    private boolean tryReportPushContent() {
        if (uri == null) {
            return false;
        }

        // A null Intent from h.a(...).b(), or a report_extra that JsonUtils does not turn into an
        // object, returns false, and onCreate then falls back to the click reports.
        Intent intent = h.a(this, uri.toString())
                .b();
        if (intent == null) {
            return false;
        }

        JSONObject jsonObject = JsonUtils.parseJsonObject(intent.getStringExtra("report_extra"));
        if (jsonObject != null) {
            EventReporter.report("click_enter_push_content", jsonObject);
            return true;
        }

        return false;
    }

    protected void trackPushClick() {
        MessageAppManager.inst().trackClickPush(getApplicationContext(),
                getIntent().getIntExtra("msg_id", 0), true, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
