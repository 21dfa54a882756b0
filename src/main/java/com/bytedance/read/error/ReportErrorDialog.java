/*
 * A bottom-anchored dialog that lets a reader report an error in the current chapter of a book. It
 * opens on a prompt layout with report and cancel buttons. The report button slides in a form with
 * one button per error type from the IErrorTypes settings, plus a text field. Submit posts an
 * ErrorReport built from the book id, the chapter id from BookProgressManager, the chosen type and
 * the text. Dismissal returns it to the prompt with input cleared, and mask layers track the two
 * layouts only under theme 5, refreshed on the local reader_theme_changed broadcast.
 */
package com.bytedance.read.error;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.error.api.IErrorTypes;
import com.bytedance.read.error.api.ReportErrorApiProvider;
import com.bytedance.read.error.correction.CorrectionConfig;
import com.bytedance.read.error.correction.ErrorReport;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.reader.ReaderConfig;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.NumberUtils;
import com.bytedance.read.util.ScreenUtils;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.widget.dialog.ManagedDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class ReportErrorDialog extends ManagedDialog {

    private final ReaderConfig readerConfig;
    private final View maskLayer;
    private final View maskLayerBefore;

    public ReportErrorDialog(@NonNull Activity activity, String bookId) {
        super(activity, R.style.ReportErrorDialog);
        setOwnerActivity(activity);
        // The content view must be set before any findViewById below, which would otherwise find
        // nothing.
        setContentView(R.layout.dialog_report_error);

        setupWindow();
        // This must be assigned before updateMaskVisibility first runs, because that method reads
        // the theme from it.
        readerConfig = ReaderConfig.getInstance();
        this.parentId = bookId;
        //获取章节id
        ReadProgress readProgress = BookProgressManager.getInstance().getProgress(bookId);
        // With no saved progress, itemId stays null. The report and cancel click events are then
        // not sent, and submit passes the null through parseLongOr with fallback 0L.
        if (readProgress != null) {
            this.itemId = readProgress.getChapterId();
            Logger.i("chapter id: %s, chapter title: %s", itemId, readProgress.getChapterTitle());
        }
        baseLayout = findViewById(R.id.dialog_report_error_base);
        topLayout = baseLayout.findViewById(R.id.dialog_report_error_top);
        bottomLayout = baseLayout.findViewById(R.id.layout_cancel_or_submit);
        beforeReportLayout = findViewById(R.id.layout_before_report_error);
        maskLayer = findViewById(R.id.mongolian_layer);
        maskLayerBefore = findViewById(R.id.mongolian_layer_before);
        // initViews fills the type buttons and sets errorText, which resetInput and the submit
        // handler need. updateMaskVisibility relies on readerConfig and the layouts found above.
        bindReportButtons();
        initViews();
        bindSubmitButtons();
        updateMaskVisibility();
        registerThemeReceiver();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                baseLayout.setVisibility(View.GONE);
                beforeReportLayout.setVisibility(View.VISIBLE);
                updateMaskVisibility();
                resetInput();
                selectedErrorType = NONE_SELECTED;
                ReportErrorDialog.super.setCanceledOnTouchOutside(true);
            }
        });
        super.setCanceledOnTouchOutside(true);
    }

    private String parentId;
    private String itemId;
    private View bottomLayout;
    private View beforeReportLayout;
    private View baseLayout;
    private View topLayout;
    /**
     * Holds a correctId from the settings' CorrectType list, or NONE_SELECTED (-1) until a type
     * button is clicked. Submit does not post while it is -1.
     */
    private int selectedErrorType = NONE_SELECTED;
    private EditText errorText;
    private final int defaultErrorType = NONE_SELECTED;
    private static final int NONE_SELECTED = -1;

    private void bindReportButtons() {
        beforeReportLayout.findViewById(R.id.btn_report_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                ViewGroup errorTypeLayout = (ViewGroup) (topLayout.findViewById(R.id.error_type_layout));
                // The container is empty when populateErrorTypes found no configuration, leaving
                // nothing to pick. A toast is shown instead, and the dialog stays on the prompt.
                if (errorTypeLayout == null || errorTypeLayout.getChildCount() == 0) {
                    ToastUtils.show(R.string.dialog_choose_error_type_not_ready);
                    return;
                }
                // While the form is open, a touch outside cannot cancel the dialog and lose the
                // typed text.
                ReportErrorDialog.super.setCanceledOnTouchOutside(false);
                baseLayout.startAnimation(AnimationUtils.loadAnimation(getOwnerActivity(),
                        R.anim.slide_bottom_in));
                baseLayout.setVisibility(View.VISIBLE);
                beforeReportLayout.setVisibility(View.INVISIBLE);
                updateMaskVisibility();
                // The click event is sent with type "yes" here and "no" from the cancel button,
                // and only when both ids are non-empty.
                if (!TextUtils.isEmpty(ReportErrorDialog.this.parentId) && !TextUtils.isEmpty(ReportErrorDialog.this.itemId)) {
                    EventReporter.reportPageEvent("click", new PageRecorder("reader", "tools", "error", PageRecorderHelper.findRecorder((Object) getOwnerActivity()))
                            .addParam("type", "yes")
                            .addParam("parent_type", "novel")
                            .addParam("parent_id", ReportErrorDialog.this.parentId)
                            .addParam("item_id", ReportErrorDialog.this.itemId));
                }
            }
        });

        beforeReportLayout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                dismissDialog();
                if (!TextUtils.isEmpty(parentId) && !TextUtils.isEmpty(itemId)) {
                    EventReporter.reportPageEvent("click", new PageRecorder("reader", "tools", "error", PageRecorderHelper.findRecorder((Object) getOwnerActivity()))
                            .addParam("type", "no")
                            .addParam("parent_type", "novel")
                            .addParam("parent_id", parentId)
                            .addParam("item_id", itemId));
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views report a height of 0 before layout. By the time the window gains focus, both
        // layouts have been measured, so their heights can be copied to the masks.
        int beforeLayoutHeight = beforeReportLayout.getHeight();
        int baseLayoutHeight = baseLayout.getHeight();
        Logger.i("monlianLayer's height: %d, monlianLayerBefore's height: %d", baseLayoutHeight, beforeLayoutHeight);
        adjustMaskHeights(baseLayoutHeight, beforeLayoutHeight);
    }

    private void adjustMaskHeights(int baseLayoutHeight, int beforeLayoutHeight) {
        ViewGroup.LayoutParams params = maskLayer.getLayoutParams();
        params.height = baseLayoutHeight;
        maskLayer.setLayoutParams(params);
        // One LayoutParams variable is reused, but each mask's params are fetched from its own
        // view before being changed.
        params = maskLayerBefore.getLayoutParams();
        params.height = beforeLayoutHeight;
        maskLayerBefore.setLayoutParams(params);
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchored to the bottom edge, full width, and only as tall as its content.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private BroadcastReceiver errorReceiver;

    private void registerThemeReceiver() {
        Logger.i("reportErrorDialog receiver register");
        errorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.i("receive");
                updateMaskVisibility();
            }
        };
        // The receiver is registered on the owner activity's LocalBroadcastManager.
        // unregisterThemeReceiver removes it from that same manager, and the receiver, as an inner
        // class, refers back to this dialog.
        LocalBroadcastManager.getInstance(getOwnerActivity()).registerReceiver(errorReceiver, new IntentFilter("reader_theme_changed"));
    }

    public void unregisterThemeReceiver() {
        Logger.i("reportErrorDialog receiver unregister");
        LocalBroadcastManager.getInstance(getOwnerActivity()).unregisterReceiver(errorReceiver);
    }

    private void updateMaskVisibility() {
        // theme 5 shows the dimming mask layers
        if (readerConfig.getTheme() == 5) {
            // Each mask copies its layout's visibility. After the report click, for example, the
            // prompt mask becomes INVISIBLE and the form mask VISIBLE.
            maskLayerBefore.setVisibility(beforeReportLayout.getVisibility());
            maskLayer.setVisibility(baseLayout.getVisibility());
        } else {
            maskLayerBefore.setVisibility(View.GONE);
            maskLayer.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        View topLayout = this.topLayout;
        ViewGroup errorTypeLayout = (ViewGroup) (topLayout.findViewById(R.id.error_type_layout));
        populateErrorTypes(errorTypeLayout);
        this.errorText = (EditText) (topLayout.findViewById(R.id.error_text));
        // This must come after errorText is looked up, because resetInput calls setText on it.
        resetInput();
    }

    private void bindSubmitButtons() {
        View buttonLayout = bottomLayout.findViewById(R.id.layout_cancel_or_submit);
        buttonLayout.findViewById(R.id.report_error_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                final String desc = ReportErrorDialog.this.errorText.getText().toString();
                // 0L is passed as the fallback when the string id is turned into a long for the
                // report.
                final long parentId = NumberUtils.parseLongOr(ReportErrorDialog.this.parentId, 0L);
                final long itemId = NumberUtils.parseLongOr(ReportErrorDialog.this.itemId, 0L);
                ErrorReport errorReport = new ErrorReport(parentId, itemId, ReportErrorDialog.this.selectedErrorType, desc);
                Logger.i(errorReport.toString());
                // The report is built and logged before this check, but it is posted only when a
                // type was chosen. With none chosen, a toast asks for one and the dialog stays
                // open.
                if (ReportErrorDialog.this.selectedErrorType == NONE_SELECTED) {
                    ToastUtils.show(R.string.dialog_choose_error_type);
                } else {
                    Logger.i(errorReport.toString());
                    // The request runs on the io scheduler and its callbacks run on the main
                    // thread. Response code 0 shows the success toast; any other code, or a thrown
                    // error, shows the failure toast.
                    ReportErrorApiProvider.getReportErrorApi().postError(errorReport)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<HttpResponse<ErrorReport>>() {
                                @Override
                                public void accept(HttpResponse<ErrorReport> errorReportHttpResponse) throws Exception {
                                    if (errorReportHttpResponse.code == 0) {
                                        ToastUtils.showText("举报成功");
                                        Logger.i("Post success -> " + errorReportHttpResponse.toString());
                                    } else {
                                        ToastUtils.showText("举报失败");
                                        Logger.i("Post failed -> error code: %s --- error msg: %s", errorReportHttpResponse.code, errorReportHttpResponse.message);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ToastUtils.showText("举报失败");
                                    Logger.i("Post failed -> " + throwable.getMessage());
                                }
                            });
                    // The dialog is dismissed right after subscribing, without waiting for the
                    // response. The toasts come later from the callbacks, and the dismiss reset
                    // does not touch the report already sent.
                    dismissDialog();
                }
            }
        });
        buttonLayout.findViewById(R.id.report_error_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                dismissDialog();
            }
        });
    }

    /**
     * Each listener highlights the clicked button, then compares its text with each type's
     * correctValue and sets selectedErrorType to the matching correctId. When several types match,
     * the last one wins; when none matches, the previous selection stays.
     */
    private View.OnClickListener createTypeClickListener(@NonNull final CorrectionConfig correctionConfig) {
        return new View.OnClickListener() {
            final List<CorrectionConfig.CorrectType> correctTypes = correctionConfig.correctTypes;

            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                selectErrorType(v);
                Button cur = (v instanceof Button) ? (Button) v : null;
                for (CorrectionConfig.CorrectType type : correctTypes) {
                    if (cur.getText() == type.correctValue) {
                        selectedErrorType = type.correctId;
                    }
                }
            }
        };
    }

    private void resetInput() {
        // Passing null deselects every type button, since no child equals null. selectedErrorType
        // itself is reset separately, in the dismiss listener.
        selectErrorType(null);
        errorText.setText(null);
    }

    private void populateErrorTypes(ViewGroup container) {
        CorrectionConfig correctionConfig = com.bytedance.news.common.settings.c.a(IErrorTypes.class).getErrorTypes();
        // With missing or empty configuration no buttons are added, and the report click later
        // detects this through the empty container.
        if (correctionConfig == null || CollectionUtils.isEmpty(correctionConfig.correctTypes)) {
            Logger.d("无法获取settings配置的举报信息");
            return;
        }
        // This is a quarter of the screen width minus 30 dp and 21 dp of margins. For example, on
        // a 1080 px screen where dpToPx gives 3 px per dp: (1080 - 90 - 63) / 4 = 231 px, and
        // transWidth = 231 - 78 = 153.
        int width = (ScreenUtils.getScreenWidth(getOwnerActivity()) - ScreenUtils.dpToPx(getOwnerActivity(), 30.0F) - ScreenUtils.dpToPx(getOwnerActivity(), 21.0F)) / 4;
        int transWidth = width - ScreenUtils.dpToPx(getOwnerActivity(), 26.0F);
        for (CorrectionConfig.CorrectType type : correctionConfig.correctTypes) {
            Button button = ((Button) (getLayoutInflater().inflate(R.layout.error_type_button, container, false)));
            button.setText(type.correctValue);
            // Labels of up to four characters get the fixed quarter width; longer ones keep the
            // width from the button layout.
            if (button.getText().toString().length() <= 4) {
                button.setWidth(width);
            }
            // Every button gets the same text size, taken from transWidth / 4 converted to sp (38
            // px in the example above), whatever its label length.
            button.setTextSize(ScreenUtils.pxToSp(getOwnerActivity(), (transWidth / 4)));
            // Each button gets its own listener, but all of them read the same correctTypes list.
            button.setOnClickListener(createTypeClickListener(correctionConfig));
            container.addView(button);
        }
    }

    private void selectErrorType(View v) {
        ViewGroup errorTypeLayout = (ViewGroup) (topLayout.findViewById(R.id.error_type_layout));
        for (int i = 0; i < errorTypeLayout.getChildCount(); i++) {
            View child = errorTypeLayout.getChildAt(i);
            // Only the view passed in stays selected; every other type button is cleared.
            child.setSelected(child == v);
        }
    }

    public void dismissDialog() {
        DimenUtils.dismiss(this);
    }
}
