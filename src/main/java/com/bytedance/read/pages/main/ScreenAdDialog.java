/*
 * Shows a cancellable dialog with an operation image taken from a SyncData, and reports its show
 * and click events. showAd stores the data, binds its image, shows the dialog and reports the
 * show. Tapping the image opens the data's URL, reports the click and dismisses. The close button
 * only dismisses. The click handler and every reporting helper read the stored syncData, so showAd
 * must run before the image can be clicked. The URL's host decides both the recorder built for
 * page events and the page type passed when navigating.
 */
package com.bytedance.read.pages.main;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.msg.model.SyncData;
import com.bytedance.read.reader.util.JsonUtils;
import com.bytedance.read.report.CurrentRecorder;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.widget.XRCRelativeLayout;
import com.bytedance.read.widget.dialog.ManagedDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenAdDialog extends ManagedDialog {
    private SimpleDraweeView adImage;
    /**
     * Set only by showAd; read by the image click handler, reportInsertEvent, reportPageEvent and
     * getPageType.
     */
    private SyncData syncData;

    public ScreenAdDialog(@NonNull final Activity activity) {
        super(activity, R.style.SimpleLoadingDialog);
        setOwnerActivity(activity);
        setContentView(R.layout.widget_screen_ad_dialog);
        XRCRelativeLayout container = findViewById(R.id.rl_container);
        // width to height ratio of the ad container
        container.setAspectRatio(4.0, 5.0);
        adImage = findViewById(R.id.iv_image);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // The recorder's page type comes from the URL host; for example, a host of
                // "reading" gives "reader" and an unparsable URL gives "other".
                NavigationUtils.openUrlWithAnim(activity, syncData.getUrl(), new CurrentRecorder("bookshelf", "operation", getPageType()), false);
                // The click is reported twice, as a page event and as an insert event, before the
                // dialog closes.
                reportPageEvent("click");
                reportInsertEvent("Insert_screen_click");
                dismiss();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                dismiss();
            }
        });
        // Dismissing by back key or by touching outside reports no click event.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void showAd(SyncData syncData) {
        this.syncData = syncData;
        FrescoImageUtils.setImageUriIfValid(adImage, syncData.getImage(), true);
        // Both show events are reported only after show() has been called.
        show();
        reportPageEvent("show");
        reportInsertEvent("Insert_screen_show");
    }

    private void reportInsertEvent(String eventName) {
        // If the extra does not parse into a JSON object, no insert event is sent.
        JSONObject extraObject = JsonUtils.parseJsonObject(syncData.extra);
        if (extraObject != null) {
            String reportExtra = null;
            try {
                // getString throws JSONException when "report_extra" is absent; it is caught
                // below, and no event is sent in that case.
                reportExtra = extraObject.getString("report_extra");
                JSONObject reportExtraObject = JsonUtils.parseJsonObject(reportExtra);
                EventReporter.sendEvent(eventName, reportExtraObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void reportPageEvent(String eventName) {
        // Any exception in building or sending the event is swallowed, so reporting never
        // interrupts showing or clicking.
        try {
            Uri uri = Uri.parse(syncData.getUrl());
            // A URL without a host makes this "//null", which falls through to the "other"
            // recorder.
            String host = "//" + uri.getHost();
            PageRecorder recorder;
            if ("//bookDetail".equals(host)) {
                recorder = new PageRecorder("bookshelf", "operation", "detail", createPageRecorder());
                recorder.addParam("parent_type", "novel").addParam("parent_id", uri.getQueryParameter("bookId")).addParam("type", "detail");
            } else if ("//reading".equals(host)) {
                recorder = new PageRecorder("bookshelf", "operation", "reader", createPageRecorder());
                recorder.addParam("parent_type", "novel").addParam("parent_id", uri.getQueryParameter("bookId")).addParam("type", "reader");
            } else {
                // Webview targets send no page event at all.
                if ("//webview".equals(host)) {
                    return;
                }
                recorder = new PageRecorder("bookshelf", "operation", "other", createPageRecorder());
            }
            EventReporter.reportPageEvent(eventName, recorder);
        } catch (Exception e) {
        }
    }

    @Nullable
    private PageRecorder createPageRecorder() {
        // May return null, and that null is passed as the parent recorder.
        return PageRecorderHelper.findRecorderForTarget(getOwnerActivity(), "bookshelf");
    }

    @NotNull
    private String getPageType() {
        String type = "";
        // This uses the same host mapping as reportPageEvent, except that webview gives "web"; a
        // parse failure gives "other".
        try {
            Uri uri = Uri.parse(syncData.getUrl());
            String host = "//" + uri.getHost();
            if ("//bookDetail".equals(host)) {
                type = "detail";
            } else if ("//reading".equals(host)) {
                type = "reader";
            } else if ("//webview".equals(host)) {
                type = "web";
            } else {
                type = "other";
            }
        } catch (Exception e) {
            type = "other";
        }
        return type;
    }
}
