/*
 * Acts on two kinds of route-request URIs. A URI whose scheme starts with "http" is opened with an
 * ACTION_VIEW intent. A URI with a "dragon" scheme and a "tipAlter" authority shows a one-button
 * ConfirmDialog built from its query parameters. The one-argument a returns true for exactly the
 * URIs the two-argument a acts on, and both test the http case first.
 */
package com.bytedance.read.route.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.widget.ConfirmDialog;
import com.bytedance.router.b_2;

public class SchemeHandler implements com.bytedance.router.b.a {
    @Override
    public boolean a(Context context, b_2 routeRequest) {
        if (isHttpUri(routeRequest)) {
            return openUri(context, routeRequest);
        } else if (isTipAlterUri(routeRequest)) {
            return showTipDialog(context, routeRequest);
        }
        // Any other URI is not handled, and the method returns false.
        return false;
    }

    private boolean showTipDialog(final Context context, b_2 routeRequest) {
        Uri uri = Uri.parse(routeRequest.a());
        String title = uri.getQueryParameter("title");
        String description = uri.getQueryParameter("description");
        String tipAlertBtn = uri.getQueryParameter("tipAlertBtn");
        final String broadcast = uri.getQueryParameter("broadcast");
        // A missing or empty tipAlertBtn falls back to the i_know string. title and description
        // are passed as given, which is null when they are absent.
        String btnText = TextUtils.isEmpty(tipAlertBtn) ? context.getString(R.string.i_know) : tipAlertBtn;
        new ConfirmDialog(context)
                .setShowCancel(false)
                .setCancelable(true)
                .setConfirmButton(btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickInstrumentation.onClick(v);
                        if (!TextUtils.isEmpty(broadcast)) {
                            Intent intent = new Intent(broadcast);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                })
                .setTitle(title)
                .setMessage(description)
                .create()
                .show();
        return true;
    }

    @Override
    public boolean a(b_2 routeRequest) {
        if (isHttpUri(routeRequest)) {
            return true;
        } else if (isTipAlterUri(routeRequest)) {
            return true;
        }
        return false;
    }

    private boolean openUri(Context context, b_2 routeRequest) {
        Uri uri = Uri.parse(routeRequest.a());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        DimenUtils.startActivity(context, intent);
        return true;
    }

    private boolean isTipAlterUri(b_2 routeRequest) {
        if (routeRequest == null) return false;
        Uri uri = routeRequest.b();
        // These are prefix checks and case-sensitive, so an authority such as tipAlterX also
        // matches. A null request or URI gives false.
        return uri != null && !TextUtils.isEmpty(uri.getScheme()) && uri.getScheme().startsWith("dragon") && uri.getAuthority() != null && uri.getAuthority().startsWith("tipAlter");
    }

    private boolean isHttpUri(b_2 routeRequest) {
        if (routeRequest == null) return false;
        Uri uri = routeRequest.b();
        // https also matches, since its scheme begins with http, while an upper-case HTTP scheme
        // does not.
        return uri != null && !TextUtils.isEmpty(uri.getScheme()) && uri.getScheme().startsWith("http");
    }
}
