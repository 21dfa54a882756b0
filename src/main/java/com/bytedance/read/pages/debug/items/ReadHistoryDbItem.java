/*
 * Adds a type 3 row that, when clicked, reads all reading records from RecordRepository on an
 * RxJava io thread and writes their count and text to AppLogger. Nothing is shown on screen.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.base.utils.AppLogger;
import com.bytedance.read.local.db.entity.ReadRecord;
import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.pages.record.RecordRepository;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:点击查看历史阅读数据库
 */
public class ReadHistoryDbItem extends DebugItem {
    public ReadHistoryDbItem(Activity activity) {
        super(activity);
        type = 3;
        title = "点击查看阅读历史数据库数据";
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // Wrapping the query in Completable.create with subscribeOn(Schedulers.io()) keeps
                // the repository read off the thread that handles the click. subscribe() is called
                // with no observer, so no completion or error is handled here.
                Completable.create(new CompletableOnSubscribe() {
                    @Override
                    public void subscribe(CompletableEmitter emitter) throws Exception {
                        List<ReadRecord> records  = RecordRepository.getInstance().getRecords();
                        // A null result is treated as an empty list, so the log reports a count of
                        // 0 and an empty body.
                        if (records == null) records= new ArrayList<>();
                        StringBuilder builder = new StringBuilder();
                        for (ReadRecord record : records) {
                            builder.append(record.toString());
                            builder.append("\n");
                        }
                        AppLogger.info("本地阅读历史: count:%1s\n %2s", records.size(), builder.toString());
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe();
            }
        };
    }
}
