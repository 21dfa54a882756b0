/*
 * Adds a type 3 debug row that, when clicked, shows an AlertDialog listing the records from
 * AccessControlInterceptor.getInterceptedRecords, one per line.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.http.AccessControlInterceptor;
import com.bytedance.read.pages.debug.DebugItem;

import java.util.ArrayList;

/**
 * 功能描述: 获取小黑屋策略拦截记录
 */
public class BlacklistLogItem extends DebugItem {

    public BlacklistLogItem(Activity activity) {
        super(activity);
        type = 3;
        title = "点击获取小黑屋策略拦截记录";
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                StringBuffer sb = new StringBuffer();
                ArrayList<String> records = AccessControlInterceptor.getInterceptedRecords();
                // The loop walks from the last element to the first, so the dialog shows records
                // in reverse list order. For example, records a, b, c produce c, b, a, each
                // followed by a newline.
                for (int i = records.size() - 1; i >= 0; i--) {
                    sb.append(records.get(i));
                    sb.append("\n");
                }
                String msg = sb.toString();
                // An empty list leaves the buffer empty. In that case the dialog shows a fixed
                // placeholder message instead of a blank body.
                if (TextUtils.isEmpty(msg)) {
                    msg = "暂无记录";
                }
                new AlertDialog.Builder(v.getContext()).setMessage(msg).show();
            }
        };
    }


}
