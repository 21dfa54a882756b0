/*
 * Lets the user pick a reading gender preference, or skip, and sends the choice to the account
 * service. The key_from extra, which defaults to true, selects the mode: true shows a back button,
 * while false shows the skip control used in the guide flow. Each choice reports a click event,
 * then requests the gender update; on success the activity finishes, first opening the bookshelf
 * tab when it was not launched from home. Skip also opens the mine tab at once, without waiting
 * for the update.
 */
package com.bytedance.read.pages.interest;

import android.os.Bundle;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ActivityInstrumentation;
import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.apm.agent.instrumentation.PageInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.report.CurrentRecorder;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.ErrorUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class InterestActivity extends AbsActivity {

    private View backButton;
    private View skipLayout;
    /**
     * True when the activity is launched with key_from true or without that extra. The update
     * callback reads it to decide where to go next.
     */
    private boolean fromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PageInstrumentation.onAction("com.bytedance.read.pages.interest.InterestActivity", "onCreate");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.interest.InterestActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_selection);
        backButton = findViewById(R.id.iv_interest_back);
        skipLayout = findViewById(R.id.ll_skip_layout); //引导页跳过
        fromHome = getIntent().getBooleanExtra("key_from", true);
        if (fromHome) {
            backButton.setVisibility(View.VISIBLE);
        } else { //引导页
            skipLayout.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.iv_interest_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                exitWithAnimation();
            }
        });

        // The same code goes to both the report and the update: 0 for the girl view, 1 for the boy
        // view and 2 for skip.
        findViewById(R.id.cl_interest_girl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                reportGenderClick(0);
                saveGenderPreference(0);
            }
        });

        findViewById(R.id.cl_interest_boy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                reportGenderClick(1);
                saveGenderPreference(1);
            }
        });

        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                reportGenderClick(2);
                saveGenderPreference(2);
                // This opens right after the update request starts, not inside its callback.
                NavigationUtils.openMainMineTab(getActivity(), new CurrentRecorder("enter", "profile", "enter"));
            }
        });
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.interest.InterestActivity", "onCreate", false);
    }

    private void reportGenderClick(int gender) {
        EventReporter.reportPageEvent("click", new PageRecorder("enter", "profile", "enter", getPageRecorder()).addParam("type", genderToString(gender)));
    }

    private void saveGenderPreference(final int gender) {
        AccountManager.getInstance().updateGender(gender).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() {
                Logger.info("设置偏好成功, gender = %s", gender);
                // Only a non-home launch opens the bookshelf tab. From home the activity simply
                // finishes.
                if (!fromHome) {
                    NavigationUtils.openMainBookshelfTab(getActivity(), new CurrentRecorder("enter", "profile", "enter"));
                }
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the activity stays open, so the user can choose again.
                Logger.error("设置偏好失败，失败码：%1s，失败信息：%2s", ErrorUtils.getErrorCode(throwable), throwable.getLocalizedMessage());
                ToastUtils.showToast("设置偏好失败");
            }
        });
        // The initialized flag is written as soon as the request is sent, before any result
        // arrives, so it is set even when the update fails.
        LocalCache.getPreferences(this, "key_Initialized").edit().putBoolean("key_whether_Initialized", true).apply();
    }


    /**
     * Any code other than 0 or 1, including the skip code 2, maps to the literal string "NULL".
     */
    private String genderToString(int gender) {
        if (gender == 0) {
            return "female";
        } else if (gender == 1) {
            return "male";
        } else {
            return "NULL";
        }

    }

    @Override
    public void onResume() {
        PageInstrumentation.onAction("com.bytedance.read.pages.interest.InterestActivity", "onResume");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.interest.InterestActivity", "onResume", true);
        super.onResume();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.interest.InterestActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.interest.InterestActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }
}
