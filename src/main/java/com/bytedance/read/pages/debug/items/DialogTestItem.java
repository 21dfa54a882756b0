/*
 * Adds a type 3 debug row that shows a ConfirmDialog on every click. The clicks rotate through
 * four title and message combinations, so each layout case can be checked.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.pages.debug.DebugSettings;
import com.bytedance.read.widget.ConfirmDialog;

public class DialogTestItem extends DebugItem {

    public final String confirmTitle = "退出确认";
    public final String noRecordMessage = "退出后就没有阅读记录了没有新人福利啦";
    public final String noRecordShortMessage = "退出后就没有阅读记录了哦";
    public final String expiryMessage = "即日起至2019-03-14 23：12：24七天免广告，小说任性读";

    public DialogTestItem(final Activity activity) {
        super(activity);
        // A one-element array lets the anonymous listener change the count while capturing a final
        // local. The count lives as long as this item, so the rotation starts again when the item
        // is rebuilt.
        final int[] clickCount = {0};
        type = 3;
        title = "弹窗测试";
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // The click count modulo 4 picks the case. Clicks one to four show cases 0, 1, 2
                // and 3, and the fifth click (count 4) returns to case 0.
                int i = clickCount[0] % 4;
                String title = null;
                String msg = null;
                switch (i) {
                    case 0: //只有短文字
                        title = confirmTitle;
                        msg = noRecordShortMessage;
                        break;

                    case 1://免广告
                        title = confirmTitle;
                        msg = expiryMessage;
                        break;

                    case 2: //只有标题
                        title = confirmTitle;
                        msg = null;
                        break;

                    case 3://没有标题
                        title = null;
                        msg = noRecordMessage;
                        break;

                    default:
                        break;

                }

                // Dark mode is read from DebugSettings on every click, so toggling NightModeItem
                // changes the next dialog without rebuilding this row. The count increments only
                // after the dialog is shown.
                new ConfirmDialog(activity).setDarkMode(DebugSettings.getInstance().isDarkDialog()).setTitleText(title).setMessageText(msg).setDismissible(true).setNegativeText("取消").setPositiveText("确认").showDialog();
                clickCount[0]++;
            }
        };
    }
}
