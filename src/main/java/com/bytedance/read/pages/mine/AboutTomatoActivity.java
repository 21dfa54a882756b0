/*
 * Shows the current app version and lets the user start an update check, open the user agreement
 * or privacy page, or go back. A single status listener field is passed to UpdateManager on each
 * check and removed in onStop. The agreement and privacy links open through NavigationUtils with
 * the page recorder found for this activity. onCreate and onResume are bracketed by
 * instrumentation trace calls, start (true) before super and end (false) after the work.
 */
package com.bytedance.read.pages.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ActivityInstrumentation;
import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.apm.agent.instrumentation.PageInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.app.SingleAppContext;
import com.bytedance.read.base.AppLogger.Logger;
import com.bytedance.read.hybrid.HybridUrls;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.update.UpdateManager;
import com.bytedance.read.util.NavigationUtils;
import com.ss.android.common.dialog.DialogHelper;
import com.ss.android.update.OnUpdateStatusChangedListener;

public class AboutTomatoActivity extends AppCompatActivity {
    private View titleBar;
    private TextView versionText;
    private TextView checkUpdateText;
    private TextView userProtocolText;
    private TextView privacyPolicyText;

    /**
     * Only logs the result. A code of 1 means an update is available, -1 means the update failed
     * and -2 means no update is needed; other codes are ignored.
     */
    private OnUpdateStatusChangedListener updateStatusListener = new OnUpdateStatusChangedListener() {
        @Override
        public void onUpdateStatusChanged(int retCode) {
            switch (retCode) {
                case 1:
                    Logger.log("Update checkUpdate in AboutTomatoActivity: 可以更新");
                    break;
                case -1:
                    Logger.log("Update checkUpdate in AboutTomatoActivity: 更新失败");
                    break;
                case -2:
                    Logger.log("Update checkUpdate in AboutTomatoActivity: 不需要更新");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PageInstrumentation.onAction("com.bytedance.read.pages.mine.AboutTomatoActivity", "onCreate");
        // The trace span opened here closes after initViews, so it covers layout inflation and
        // view setup.
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.mine.AboutTomatoActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_tomato);
        initViews();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.mine.AboutTomatoActivity", "onCreate", false);
    }

    private void initViews() {
        titleBar = findViewById(R.id.about_tomato_title);
        // The back icon, title and right text are looked up inside the title bar view rather than
        // the activity.
        setupTitleBar(titleBar);

        versionText = findViewById(R.id.tv_current_version);
        checkUpdateText = findViewById(R.id.tv_check_update);
        userProtocolText = findViewById(R.id.tv_user_protocol);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);

        String version = SingleAppContext.inst(this).getVersion();

        int index = version.lastIndexOf(".");
        version = version.substring(0, index);

        versionText.setText(String.format("V%s", version));
        checkUpdateText.setOnClickListener(v -> {
            ClickInstrumentation.onClick(v);
            // A new callback is set on DialogHelper on every tap, before the check starts.
            DialogHelper.setCallback(new DialogHelper.Callback() {
                @Override
               public boolean shouldIntercept() {
                   return false;
               }

            });
            // The shared listener receives the result, so the status codes reach the logging
            // switch above.
            UpdateManager.getInstance().checkUpdate(1, updateStatusListener);
        });

        userProtocolText.setOnClickListener(v -> {
            ClickInstrumentation.onClick(v);
            // The cast to Context selects the openUrl overload that takes a Context, along with
            // the recorder found from this activity.
            NavigationUtils.openUrl((Context) this, HybridUrls.getInstance().getAgreementUrl(), PageRecorderHelper.findRecorderFromActivity(this));
        });

        privacyPolicyText.setOnClickListener(v -> {
            ClickInstrumentation.onClick(v);
            NavigationUtils.openUrl((Context) this, HybridUrls.getInstance().getPrivacyUrl(), PageRecorderHelper.findRecorderFromActivity(this));
        });

    }

    private void setupTitleBar(View titleBar) {
        titleBar.findViewById(R.id.iv_common_back_icon).setOnClickListener(v -> {
            ClickInstrumentation.onClick(v);
            finish();
        });

        TextView title = titleBar.findViewById(R.id.tv_common_title);
        title.setText(getResources().getString(R.string.about_tomato));

        // The shared title bar layout has a right-side text that this screen hides.
        titleBar.findViewById(R.id.tv_common_right_text).setVisibility(View.GONE);
    }

    /**
     * Launches this screen from any Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutTomatoActivity.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the activity stops, it no longer receives update status; a later tap passes the
        // listener to checkUpdate again.
        UpdateManager.getInstance().removeStatusListener(updateStatusListener);
    }

    @Override
    public void onResume() {
        PageInstrumentation.onAction("com.bytedance.read.pages.mine.AboutTomatoActivity", "onResume");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.mine.AboutTomatoActivity", "onResume", true);
        super.onResume();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.mine.AboutTomatoActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the start trace is sent here, and no closing trace follows.
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.mine.AboutTomatoActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
