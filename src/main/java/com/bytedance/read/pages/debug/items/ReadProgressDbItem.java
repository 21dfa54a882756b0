/*
 * Adds a type 3 row that, when clicked, queries locally stored reading progress through
 * BookProgressManager and logs the count and each entry's text through AppLogger.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.base.utils.AppLogger;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.progress.BookProgressManager;

import java.util.List;

/**
 * 功能描述: 点击检测本地阅读进度
 */
public class ReadProgressDbItem extends DebugItem {
    public ReadProgressDbItem(Activity activity) {
        super(activity);
        type = 3;
        title = "点击查看阅读进度数据库数据";
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // observeOn(Schedulers.io()) moves the consumer onto an io thread, so building the
                // string and logging both happen there. The thread the query itself runs on is
                // decided inside queryLocalProgresses.
                BookProgressManager.getInstance().queryLocalProgresses()
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(new io.reactivex.functions.Consumer<List<ReadProgress>>() {
                            @Override
                            public void accept(List<ReadProgress> list) throws Exception {
                                // Each entry becomes one line from its toString. An empty list
                                // logs a count of 0 with an empty body.
                                StringBuilder builder = new StringBuilder();
                                for (ReadProgress progress : list) {
                                    builder.append(progress.toString());
                                    builder.append("\n");
                                }
                                AppLogger.info("本地阅读进度: count: %2s\n %1s", list.size(), builder.toString());
                            }
                        });
            }
        };
    }
}
