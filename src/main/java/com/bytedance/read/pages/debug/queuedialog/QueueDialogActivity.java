/*
 * Debug screen for checking how dialogs behave when several are shown in a row. Each button except
 * the last schedules one kind of dialog on `uiHandler` three seconds after the click, which leaves
 * time to press more buttons so their dialogs pile up. The last button shows two dialogs at once,
 * and closing the first one dismisses the second. `onCreate`, `onResume` and
 * `onWindowFocusChanged` report to the APM instrumentation. `onDestroy` drops every runnable still
 * waiting, so no dialog opens after the activity is gone.
 */
package com.bytedance.read.pages.debug.queuedialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.bytedance.apm.agent.instrumentation.ActivityInstrumentation;
import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.apm.agent.instrumentation.PageInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.app.PermissionDialogHelper;
import com.bytedance.read.msg.model.SyncData;
import com.bytedance.read.pages.main.ScreenAdDialog;
import com.bytedance.read.polaris.dialog.PolarisProgressDialog;
import com.bytedance.read.widget.CommonDialog;
import com.bytedance.read.widget.ConfirmDialog;
import com.bytedance.read.widget.LoadingDialog;

public class QueueDialogActivity extends AppCompatActivity {

    /**
     * Created in onCreate and shared by every delayed-show method; all pending runnables are
     * cleared from it in onDestroy.
     */
    private Handler uiHandler;

    private Button commonDialogButton;
    private Button screenAdDialogButton;
    private Button readingProgressDialogButton;
    private Button permissionDialogButton;
    private Button loadingDialogButton;
    private Button cancelQueueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The instrumentation calls bracket the lifecycle body: onTrace with true before
        // super.onCreate and with false as the last statement, so the traced span covers layout
        // inflation and listener setup.
        PageInstrumentation.onAction("com.bytedance.read.pages.debug.queuedialog.QueueDialogActivity", "onCreate");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.debug.queuedialog.QueueDialogActivity", "onCreate",
                true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_dialog);

        // The no-argument constructor binds to the current thread's Looper, which is the main
        // thread in onCreate, so each posted runnable can touch views and show dialogs.
        uiHandler = new Handler();

        // All six ids must exist in activity_queue_dialog, or the setOnClickListener calls below
        // throw a NullPointerException.
        commonDialogButton = findViewById(R.id.common_dialog);
        screenAdDialogButton = findViewById(R.id.screen_ad_dialog);
        readingProgressDialogButton = findViewById(R.id.reading_progress_dialog);
        permissionDialogButton = findViewById(R.id.permission_dialog);
        loadingDialogButton = findViewById(R.id.loading_dialog);
        cancelQueueButton = findViewById(R.id.cancel_queue_test);

        // Each listener reports the click to ClickInstrumentation first, then calls a method that
        // only schedules the dialog, so the click returns at once.
        commonDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                showExitConfirmDialog();
            }
        });
        screenAdDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                showSyncDataDialog();
            }
        });
        readingProgressDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                showReadingProgressDialog();
            }
        });
        permissionDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                requestPermission();
            }
        });
        loadingDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                showLoadingDialog();
            }
        });
        cancelQueueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                showCancelQueueDialog();
            }
        });

        ActivityInstrumentation.onTrace("com.bytedance.read.pages.debug.queuedialog.QueueDialogActivity", "onCreate",
                false);
    }

    private void showExitConfirmDialog() {
        // The 3000 ms delay lets the tester press several buttons before any dialog appears; two
        // presses three seconds apart give two dialogs three seconds apart.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Built inside the runnable rather than at click time, so the dialog takes the
                // activity's state when it actually shows; setCancelable(true) lets back or an
                // outside touch close it.
                new ConfirmDialog(QueueDialogActivity.this)
                        .setTitle("退出确认")
                        .setMessage("退出后就没有阅读记录了哦").setCancelable(true)
                        .setNegativeText("取消")
                        .setPositiveText("确认")
                        .show();
            }
        }, 3000);
    }

    private void showSyncDataDialog() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty SyncData is passed only so showAd has something to display for the
                // test.
                new ScreenAdDialog(QueueDialogActivity.this).showAd(new SyncData());
            }
        }, 3000);
    }

    private void showReadingProgressDialog() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new PolarisProgressDialog(QueueDialogActivity.this).show();
            }
        }, 3000);
    }

    private void requestPermission() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The message text is read with getString when the runnable runs, not when the
                // button is clicked.
                PermissionDialogHelper.showPermissionDialog(QueueDialogActivity.this, getString(R.string.request_permission));
            }
        }, 3000);
    }

    private void showLoadingDialog() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new LoadingDialog is made on each run, so repeated clicks stack independent
                // loading dialogs instead of reusing one.
                LoadingDialog dialog = new LoadingDialog(QueueDialogActivity.this);
                dialog.setMessage("Loading Test");
                dialog.show();
            }
        }, 3000);
    }

    /**
     * Unlike the other actions, nothing here goes through uiHandler: both dialogs are built and
     * shown at once.
     */
    private void showCancelQueueDialog() {
        // Final so the anonymous listener below can capture it; the common dialog's buttons close
        // this progress dialog.
        final PolarisProgressDialog polarisDialog = new PolarisProgressDialog(QueueDialogActivity.this);
        final CommonDialog commonDialog = new CommonDialog(QueueDialogActivity.this);
        commonDialog.setTitle("取消排队");
        commonDialog.setCancelable(true);
        // Confirm and cancel do the same thing: either choice dismisses the progress dialog, so
        // closing the common dialog by button also ends the pairing.
        commonDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm() {
                polarisDialog.dismissDialog();
            }

            @Override
            public void onCancel() {
                polarisDialog.dismissDialog();
            }
        });
        // The common dialog is shown first and the progress dialog second, so the order of the two
        // show calls decides which one opens last.
        commonDialog.show();
        polarisDialog.show();
    }

    @Override
    public void onResume() {
        PageInstrumentation.onAction("com.bytedance.read.pages.debug.queuedialog.QueueDialogActivity", "onResume");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.debug.queuedialog.QueueDialogActivity", "onResume",
                true);
        super.onResume();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.debug.queuedialog.QueueDialogActivity", "onResume",
                false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.debug.queuedialog.QueueDialogActivity",
                "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message on the handler, so a dialog still
        // waiting out its delay is never shown against a destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
