/*
 * Shows a confirm dialog explaining why a permission is needed; confirming opens this app's system
 * details settings page, and either choice is reported as a click event tagged reader, popup and
 * authority with type yes or no.
 */
package com.bytedance.read.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bytedance.read.R;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.widget.ConfirmDialog;
import com.ss.android.downloadlib.c.f;

public class PermissionDialogHelper {


    public static void showPermissionDialog(final Context context, String permissionText) {
        ConfirmDialog confirmDlg = new ConfirmDialog(context);
        confirmDlg.setTitle(R.string.permission_setting)
                .setMessage(permissionText)
                .setNegativeText(R.string.request_permission_cancel)
                .setPositiveText(R.string.request_permission_setting)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setClickListener(new ConfirmDialog.ClickListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Needed because the context may not be an Activity, and starting an
                        // activity from any other context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String pkg = f.a();
                        // The settings screen reads the target app from a package: URI.
                        Uri uri = Uri.fromParts("package", pkg, null);
                        intent.setData(uri);
                        context.startActivity(intent);

                        // Reported after startActivity, so if no settings screen can be started
                        // the thrown exception skips this report.
                        EventReporter.report("click",
                                new PageRecorder("reader", "popup", "authority", PageRecorderHelper.findRecorder((Object) context))
                                        .addParam("type", "yes"));
                    }

                    @Override
                    public void onCancel() {
                        EventReporter.report("click",
                                new PageRecorder("reader", "popup", "authority", PageRecorderHelper.findRecorder((Object) context))
                                        .addParam("type", "no"));
                    }
                });
        confirmDlg.show();
    }
}
