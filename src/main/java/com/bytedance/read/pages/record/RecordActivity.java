/*
 * Shows recent reading history as a vertical list and lets the user clear it. A RecordLoader
 * supplies the records and clears them; its results are observed on the main thread and decide
 * whether the list or a lazily inflated empty view is visible. Records are reloaded on every
 * resume and again after a confirmed clear, so the screen follows the stored data. Clearing goes
 * through a non-cancelable ConfirmDialog whose callback is this activity, and both answers are
 * reported as click events.
 */
package com.bytedance.read.pages.record;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.util.Logger;
import com.bytedance.read.pages.record.data.RecordLoader;
import com.bytedance.read.pages.record.model.RecordItem;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.widget.ConfirmDialog;
import com.bytedance.read.widget.decoration.DividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

public class RecordActivity extends AbsActivity implements ConfirmDialog.Callback {
    /**
     * Created once in onCreate; every load and clear goes through it.
     */
    private RecordLoader model;
    private RecordAdapter adapter;
    private RecyclerView recordList;
    private View titleBar;
    private TextView clearButton;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        model = new RecordLoader();
        titleBar = findViewById(R.id.record_title);
        // The back icon in the shared title bar only finishes this activity.
        titleBar.findViewById(R.id.iv_common_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) titleBar.findViewById(R.id.tv_common_title))
                .setText(getResources().getString(R.string.recent_read));
        // The title bar's right-hand text serves as the clear button; its visibility is switched
        // by the load results.
        clearButton = titleBar.findViewById(R.id.tv_common_right_text);
        clearButton.setText(getResources().getString(R.string.clear));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击清空，弹出确认Dialog
                showClearConfirmDialog();
            }
        });

        recordList = findViewById(R.id.rv_record_list);
        recordList = findViewById(R.id.rv_record_list);
        // Rows stack top to bottom, not reversed, and the layout manager is built with the
        // application context.
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(AppGlobals.getApplication(), LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(linearLayoutManager);
        // The decoration gets separate drawables for its start, end and in-between positions;
        // start and end share one resource.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        itemDecoration.setStartDrawable(ContextCompat.getDrawable(this, R.drawable.vertical_divider_transparent_18));
        itemDecoration.setEndDrawable(ContextCompat.getDrawable(this, R.drawable.vertical_divider_transparent_18));
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.vertical_divider_transparent_15));
        recordList.addItemDecoration(itemDecoration);
        // Data is handed to the adapter only inside loadRecords.
        adapter = new RecordAdapter();
        recordList.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen returns to the foreground, not
        // just when it is first created.
        loadRecords();
    }

    private void loadRecords() {
        // Results are moved to the main thread before any view is touched; where the loading
        // itself runs is left to RecordLoader.
        model.loadRecords().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<RecordItem>>() {
            @Override
            public void accept(List<RecordItem> items) throws Exception {
                handleRecords(items);
            }

            // 获取阅读记录成功
            public void handleRecords(List<RecordItem> items) throws Exception {
                // items is expected non-null; an empty list replaces the list with the empty view,
                // anything else shows the list again with the new data.
                if (items.isEmpty()) {
                    recordList.setVisibility(View.GONE);
                    showEmptyView();
                } else {
                    // The empty view exists only after showEmptyView has inflated it once, hence
                    // the null check.
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    recordList.setVisibility(View.VISIBLE);
                    // Shown again here because showEmptyView hides it when an earlier load came
                    // back empty.
                    clearButton.setVisibility(View.VISIBLE);
                    adapter.setDataList(items);
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            // 获取阅读记录失败
            public void handleError(Throwable throwable) throws Exception {
                // On failure this only logs and shows a toast; the list and empty view keep
                // whatever state they already had.
                Logger.log("从数据库读取阅读历史失败，失败信息：%1s", throwable.getMessage());
                ToastUtils.show(getResources().getString(R.string.get_record_error));
            }
        });
    }

    private void showEmptyView() {
        // A ViewStub can be inflated only once and then leaves the hierarchy, so the inflated view
        // is cached in emptyView and reused on later empty loads.
        if (emptyView == null) {
            ViewStub viewStub = findViewById(R.id.empty_layout);
            emptyView = viewStub.inflate();
            ((ImageView) emptyView.findViewById(R.id.image)).setImageResource(R.drawable.empty);
            ((TextView) emptyView.findViewById(R.id.text)).setText(getResources().getString(R.string.empty_record));
        }
        emptyView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE hides clear while it keeps its space in the title bar.
        clearButton.setVisibility(View.INVISIBLE);
    }

    private void showClearConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.confirm_clear_record));
        dialog.setConfirmText(getResources().getString(R.string.dialog_confirm));
        dialog.setNegativeText(getResources().getString(R.string.dialog_negative));
        // With cancelable and outside-touch dismissal both off, the answer comes back through
        // onConfirm or onCancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(this);
        dialog.create().show();
    }

    // 确认清空
    @Override
    public void onConfirm() {
        // After a successful clear the list is reloaded rather than emptied directly, so the empty
        // view appears through the same path as a normal empty load.
        model.clearRecords().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() throws Exception {
                loadRecords();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) throws Exception {
                Logger.log("清空失败，失败信息：%1s", throwable.getMessage());
                ToastUtils.show("清空失败");
            }
        });
        // Sent as soon as the user confirms, before the clear has finished, with type yes;
        // onCancel sends the same event with type no.
        EventReporter.report("click", new PageRecorder("mine", "recent", "clear", getPageRecorder("mine")).
                addParam("type", "yes"));
    }

    // 取消清空
    @Override
    public void onCancel() {
        EventReporter.report("click", new PageRecorder("mine", "recent", "clear", getPageRecorder("mine")).
                addParam("type", "no"));
    }
}
