/*
 * Runs the reader's in-book menu as a full-screen dialog: a top bar for leaving, the shelf,
 * download and error reports, a bottom bar with a chapter seek bar and tool buttons, and a
 * settings panel for brightness, text size, eye protection, page-turn mode and theme. The
 * constructor must run its init steps in a fixed order, because applyTheme reads views and fields
 * those steps set up. Every panel reads and writes the shared ReaderConfig singleton, and chapter
 * positions come from BookProgressManager's saved progress for this book. Chapter jumps and
 * catalog clicks go out through CatalogListener. On dismiss, settings that differ from the values
 * captured at construction are reported, and receivers and subscriptions are released.
 */
package com.bytedance.read.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsBroadcastReceiver;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.ssconfig.model.AbTestConfig;
import com.bytedance.read.base.transition.ActivityAnimType;
import com.bytedance.read.base.view.SimpleAttachStateChangeListener;
import com.bytedance.read.error.ReportErrorDialog;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.model.IconPair;
import com.bytedance.read.reader.model.PageRange;
import com.bytedance.read.reader.pay.DownloadProgressManager;
import com.bytedance.read.reader.pay.PaidReadHelper;
import com.bytedance.read.reader.speech.AudioActivity;
import com.bytedance.read.reader.speech.core.SpeechDataManager;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.reader.widget.ScreenLockHelper;
import com.bytedance.read.report.CurrentRecorder;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ScreenUtils;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.widget.ConfirmDialog;
import com.bytedance.read.widget.reddot.RedDotTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Owned by the reader activity passed to the constructor. All button handlers, receivers and Rx
 * results update views on the main thread, so the fields below are read and written without
 * locking.
 */
public class ReaderMenuDialog extends Dialog {

    /**
     * Pending debounced chapter jump from the seek bar; each new seek position disposes the
     * previous one, so only the last position within 200 ms is delivered.
     */
    private Disposable chapterChangeDisposable;
    /**
     * Subscription to DownloadProgressManager for this book; created only when the download button
     * is shown and disposed in the dismiss handler.
     */
    private Disposable downloadProgressDisposable;
    /**
     * Set at the end of applyTheme from whether the theme equals 5, and passed to the add-to-shelf
     * ConfirmDialog so that dialog matches the menu.
     */
    private boolean isNightTheme;
    private final CatalogManager readerData;
    private final String bookId;
    private final ReportErrorDialog errorDialog;
    private final ReaderConfig settings;
    private final View topLayout;
    /**
     * Text size and page-turn type captured at construction; the dismiss handler compares them
     * with current settings to decide which change events to report.
     */
    private final float initialTextSize;
    private final int initialTurning;
    private final View bottomLayout;
    private final View menuLayout;
    private final View settingLayout;
    /**
     * Animations keyed by anim resource id, looked up by getAnimation.
     */
    private final SparseArray<Animation> animationCache = new SparseArray<>(4);
    private CatalogListener catalogListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Screen point of the tap that opened the menu; only used to add an x*y percentage to events
     * whose element type is "open".
     */
    private PointF touchPoint;

    /**
     * Brightness, lock-screen time and volume-key page turning at construction, kept for the same
     * change check on dismiss.
     */
    private int initialBrightness;
    private int initialLock;
    private boolean initialVoice;
    /**
     * Assigned in initEyeProtection; setEyeProtection and updateEyeProtection dereference it, so
     * both depend on initSettingsListeners having run first.
     */
    private ImageView eyeProtectionIcon;
    /**
     * Registered in the constructor for its own dismiss action and, through a second filter, for
     * download progress of this book only; it is unregistered in the dismiss handler.
     */
    private AbsBroadcastReceiver actionReceiver = new AbsBroadcastReceiver("action_reading_dismiss_reader_dialog") {
        @Override
        public void onActionReceived(@NonNull Context context, @NonNull Intent intent, @NonNull String action) {
            // A dismiss request closes the menu without raising errors; a progress broadcast takes
            // the same path as the Rx progress stream.
            if("action_reading_dismiss_reader_dialog".equals(action)){
                Logger.info("收到关闭阅读器弹窗的通知");
                DimenUtils.dismissQuietly(ReaderMenuDialog.this);
            } else if("action_chapter_download_progress".equals(action)){
                // A missing extra yields -1, which updateDownloadProgress shows as the plain
                // download label.
                float progress = intent.getFloatExtra("key_download_percent", -1);
                updateDownloadProgress(progress);
            }
        }
    };

    /**
     * Turns a 0..1 download fraction into the download button label. Example: 0.456 becomes 45 and
     * shows the downloading text with "45%"; 1.0 becomes 100 and shows the downloaded text; -1
     * becomes -100 and shows the plain label.
     */
    private void updateDownloadProgress(float progressFloat) {
        TextView tvDownload = (TextView) topLayout.findViewById(R.id.tv_download);
        if(tvDownload == null){
            return;
        }
        // Without the offline-reading privilege the label is reset to plain download whatever the
        // progress says.
        if(!PrivilegeManager.getInstance().hasOfflineReading()){
            tvDownload.setText(R.string.download);
            return;
        }
        String hintText;
        // The cast truncates, so 0.999 gives 99 and still reads as downloading; only a full 1.0
        // reaches the completed branch.
        int percent = (int) (progressFloat * 100);
        if(percent == 100){
            //已下载完成，忽略再次点击下载
            tvDownload.setTag(R.id.tv_download, Object.class);
            hintText = getContext().getString(R.string.has_downloaded);
        } else if(percent < 0){
            hintText = getContext().getString(R.string.download);
        } else {
            String percentString = String.format(Locale.getDefault(), "%d%%", percent);
            hintText = getContext().getString(R.string.downloading, percentString);
        }
        tvDownload.setText(hintText);
        Logger.debug("更新下载进度提示信息：hintText = %s,percentFloat = %s", hintText, progressFloat);
    }

    /**
     * Must be set before the shelf query in initAddBookshelfButton reports its "open" event for
     * the touch position to be included.
     */
    public void setTouchPoint(PointF touchPoint) {
        this.touchPoint = touchPoint;
    }

    /**
     * Only stores the caller's listener; the internal listener installed through super in the
     * constructor calls it after its own cleanup.
     */
    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Builds every panel from the layout, captures the starting setting values, applies the
     * current theme and hooks up receivers. applyTheme runs after initSettingsListeners because
     * updateEyeProtection needs eyeProtectionIcon, and after the top and bottom init so the views
     * it recolours already have their listeners and text.
     */
    public ReaderMenuDialog(final CatalogManager readerData, @NonNull Activity activity) {
        super(activity, R.style.ReaderMenuDialog);
        this.setContentView(R.layout.dialog_reader_menu);
        this.setOwnerActivity(activity);
        this.readerData = readerData;
        bookId = readerData.getBookId();
        // The error report dialog is created now for this book and shown from the report_error
        // button; its theme receiver is released when the top bar detaches.
        this.errorDialog = new ReportErrorDialog(activity, bookId);
        this.settings = ReaderConfig.getInstance();
        this.topLayout = findViewById(R.id.nav_top_layout);
        this.bottomLayout = findViewById(R.id.nav_bottom_layout);
        this.menuLayout = findViewById(R.id.menu_layout);
        this.settingLayout = findViewById(R.id.setting_layout);
        // Snapshots taken before any listener can change them, so the dismiss handler sees only
        // changes made while this menu was open.
        this.initialBrightness = settings.getBrightness();
        this.initialLock = settings.getLockScreenTime();
        this.initialVoice = settings.isVolumeKeyPageTurn();
        this.initTopButtons();
        this.initBottomButtons();
        this.initListenButton();
        this.initChapterSeekBar();
        this.initSettingsListeners();
        this.setFullScreenLayout(this.getWindow());
        this.applyTheme();
        this.registerThemeReceiver();
        this.initKeyListener();
        // On release, the floating speech view gets the touch first; if it consumes it, the click
        // that would dismiss the menu is not performed.
        findViewById(R.id.dialog_frame_content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // let the floating speech view handle the release first
                if(event.getActionMasked() == MotionEvent.ACTION_UP){
                    return SpeechFloatViewController.getInstance().dispatchTouchEvent(event);
                }
                return false;
            }
        });
        // Tapping the empty area around the bars closes the menu.
        findViewById(R.id.dialog_frame_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                dismiss();
            }
        });
        // Captured after the listeners are attached; no listener changes text size or page-turn
        // type during construction, so the snapshot still matches the starting values.
        this.initialTextSize = settings.getParaSize();
        this.initialTurning = settings.getPageTurnType();
        // Installed through super so the public setter above cannot replace it. It reports changed
        // settings, hides the floating speech view, unregisters the action receiver, disposes the
        // download subscription, forwards to the caller's listener and finally clears itself.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // report every setting that was changed while the menu was open
                if(initialBrightness != settings.getBrightness()){
                    // Brightness is reported through its own recorder with only the type
                    // parameter, without the book, chapter and rank parameters that
                    // reportSettingEvent adds.
                    EventReporter.reportPageEvent("click", new PageRecorder("reader", "setting", "bright", PageRecorderHelper.findRecorder((Object) getOwnerActivity()))
                            .addParam("type" , settings.getBrightness()));
                }
                if(initialTextSize != settings.getParaSize()){
                    reportSettingEvent("click", "setting", "size", String.valueOf(settings.getParaSize()));
                }
                if(initialTurning != settings.getPageTurnType()){
                    reportSettingEvent("click", "setting", "turning", settings.getPageTurnTypeName());
                }
                if(initialLock != settings.getLockScreenTime()){
                    // The stored lock setting is converted by ScreenLockHelper before reporting,
                    // so the event carries the lock time rather than the raw setting value.
                    reportSettingEvent("click", "setting", "lock", String.valueOf(ScreenLockHelper.getLockTime(settings.getLockScreenTime())));
                }
                if(initialVoice != settings.isVolumeKeyPageTurn()){
                    reportSettingEvent("click", "setting", "voice", settings.isVolumeKeyPageTurn() ? "on" : "off");
                }
                SpeechFloatViewController.getInstance().hide();
                // The receiver is released here rather than on detach, so a dismiss broadcast or
                // progress update after closing no longer reaches this dialog.
                actionReceiver.unregister();
                if(downloadProgressDisposable != null && !downloadProgressDisposable.isDisposed()){
                    downloadProgressDisposable.dispose();
                }
                if(dismissListener != null){
                    dismissListener.onDismiss(dialog);
                }
                // Clearing the internal listener makes this whole cleanup run at most once even if
                // the dialog is dismissed again.
                ReaderMenuDialog.super.setOnDismissListener(null);
            }
        });

        // Adding the book id as a category means only progress broadcasts tagged with this book
        // match the filter.
        IntentFilter intentFilter = new IntentFilter("action_chapter_download_progress");
        intentFilter.addCategory(bookId);
        actionReceiver.registerFilter(false, intentFilter);
    }

    /**
     * Builds a reader event with the book id, the saved chapter id and a one-based rank, and adds
     * the type only when the value is non-empty. Example: saved index 0 is reported as rank 1.
     */
    private void reportSettingEvent(String eventName, String page, String element_type, String type_value) {
        PageRecorder recorder = new PageRecorder("reader", page, element_type, PageRecorderHelper.findRecorder((Object) getOwnerActivity()));
        recorder.addParam("parent_type", "novel");
        recorder.addParam("parent_id", readerData.getBookId());
        if(!TextUtils.isEmpty(type_value)) {
            recorder.addParam("type", type_value);
        }
        recorder.addParam("item_id", getChapterId());
        recorder.addParam("rank", getSavedChapterIndex() + 1);
        // Touch position is sent as percentages of the screen; a tap at 540,480 on a 1080x1920
        // display gives "50.0*25.0".
        if("open".equalsIgnoreCase(element_type) && touchPoint != null){
            float pointXPercent = touchPoint.x / getContext().getResources().getDisplayMetrics().widthPixels * 100;
            float pointYPercent = touchPoint.y / getContext().getResources().getDisplayMetrics().heightPixels * 100;
            recorder.addParam("string", String.valueOf(pointXPercent) + "*" + String.valueOf(pointYPercent));
        }
        EventReporter.reportPageEvent(eventName, recorder);
    }

    /**
     * Same as reportSettingEvent, but when the event is not an "open" event carrying a touch
     * point, a non-empty extra string is sent under the same "string" key.
     */
    private void reportSettingEventWithText(String eventName, String page, String element_type, String type_value, String string) {
        PageRecorder recorder = new PageRecorder("reader", page, element_type, PageRecorderHelper.findRecorder((Object) getOwnerActivity()));
        recorder.addParam("parent_type", "novel");
        recorder.addParam("parent_id", readerData.getBookId());
        if(!TextUtils.isEmpty(type_value)) {
            recorder.addParam("type", type_value);
        }
        recorder.addParam("item_id", getChapterId());
        recorder.addParam("rank", getSavedChapterIndex() + 1);
        if("open".equalsIgnoreCase(element_type) && touchPoint != null){
            float pointXPercent = touchPoint.x / getContext().getResources().getDisplayMetrics().widthPixels * 100;
            float pointYPercent = touchPoint.y / getContext().getResources().getDisplayMetrics().heightPixels * 100;
            recorder.addParam("string", String.valueOf(pointXPercent) + "*" + String.valueOf(pointYPercent));
        } else if(!TextUtils.isEmpty(string)){
            recorder.addParam("string", string);
        }
        EventReporter.reportPageEvent(eventName, recorder);
    }


    /**
     * Back is consumed on key down and replaced by the shelf check, so the dialog is not cancelled
     * by the default back handling; the key-up event falls through.
     */
    private void initKeyListener() {
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    checkAddToBookshelf();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Any finger release inside the menu restarts the reader activity's lock-screen countdown;
     * with another owner the event passes on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_UP && getOwnerActivity() instanceof ReaderActivity){
            ((ReaderActivity)getOwnerActivity()).lockScreenTimer.reset();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The theme and page-turn broadcasts both call applyTheme so the menu recolours while open;
     * the lock-time action is only logged.
     */
    private void registerThemeReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("reader_theme_changed".equalsIgnoreCase(intent.getAction())) {
                    Logger.debug("receive theme changed");
                    applyTheme();
                } else if ("more_settings_lock_screen_time_changed".equalsIgnoreCase(intent.getAction())) {
                    Logger.debug("receive auto lock screen time changed");
                } else if ("page_turn_type_changed".equalsIgnoreCase(intent.getAction())) {
                    Logger.debug("receive page turning mode changed");
                    applyTheme();
                }
            }
        };
        AppGlobals.registerActionReceiver(receiver, "reader_theme_changed", "more_settings_lock_screen_time_changed", "page_turn_type_changed");
        // The receiver lives as long as the top bar is attached; on detach it is unregistered, the
        // error dialog drops its own receiver, and this listener removes itself so it fires once.
        topLayout.addOnAttachStateChangeListener(new SimpleAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View v) {
                Logger.debug("unregisterReceiver for theme changed & lock screen time changed & page turning mode changed");
                AppGlobals.unregisterReceivers(new BroadcastReceiver[]{receiver});
                errorDialog.unregisterThemeReceiver();
                topLayout.removeOnAttachStateChangeListener(this);
            }
        });
    }

    /**
     * Recolours every panel from ReaderConfig: window bars, backgrounds, text, icons, seek bars,
     * eye protection, text size buttons and selection states. It is called from the constructor
     * and from the theme broadcast, so it must be safe to repeat.
     */
    private void applyTheme() {
        applyWindowStyle();
        int backgroundColor = settings.getBackgroundColor();
        int textColor = settings.getTextColor();
        int menuColor = settings.getMenuColor();
        topLayout.setBackgroundColor(backgroundColor);
        menuLayout.setBackgroundColor(backgroundColor);
        settingLayout.setBackgroundColor(backgroundColor);
        setTextColorById(topLayout, R.id.add_bookshelf, textColor);
        setTextColorById(topLayout, R.id.tv_download, textColor);
        updateTopIcons(topLayout);
        setTextColorById(bottomLayout, R.id.catalog, menuColor);
        setTextColorById(bottomLayout, R.id.day_mode, menuColor);
        setTextColorById(bottomLayout, R.id.setting, menuColor);
        updateBottomIcons(bottomLayout);
        setTextColorById(settingLayout, R.id.screen_brightness, textColor);
        setTextColorById(settingLayout, R.id.text_size_name, textColor);
        setTextColorById(settingLayout, R.id.background, textColor);
        setTextColorById(settingLayout, R.id.page_turning_mode, textColor);
        setTextColorById(settingLayout, R.id.page_turning_mode_simulation, textColor);
        setTextColorById(settingLayout, R.id.page_turning_mode_sliding, textColor);
        setTextColorById(settingLayout, R.id.page_turning_mode_translation, textColor);
        setTextColorById(settingLayout, R.id.page_turning_mode_up_down, textColor);
        setTextColorById(settingLayout, R.id.enter_more_settings, textColor);
        setBackgroundColorById(settingLayout, R.id.line_more_settings, textColor);
        SeekBar seekBar = (SeekBar) settingLayout.findViewById(R.id.seekbar_brightness);
        // The old bounds are kept and applied to the replacement progress drawable so it occupies
        // the same area as the one it replaces.
        Rect bounds = seekBar.getProgressDrawable().getBounds();
        seekBar.setThumb(settings.getThumbDrawable());
        seekBar.setProgressDrawable(settings.getProgressDrawable());
        seekBar.getProgressDrawable().setBounds(bounds);
        // The eye protection divider is recoloured here as well as in initEyeProtection, so a
        // theme change updates it too.
        ViewGroup eye = (ViewGroup) settingLayout.findViewById(R.id.layout_eye_protection);
        settingLayout.findViewById(R.id.line_eye_protection).setBackgroundColor(settings.getTextColor());
        updateEyeProtection(eye);
        int enableColor = settings.getThemeChangeColor();
        ImageView textMinus = (ImageView) settingLayout.findViewById(R.id.text_size_minus);
        ImageView textPlus = (ImageView) settingLayout.findViewById(R.id.text_size_plus);
        // Full opacity with the theme's accent colour fills the round backgrounds of both text
        // size buttons; views whose background is not a GradientDrawable are left as they are.
        setBackgroundColorAndAlpha(textMinus, 255, enableColor);
        setBackgroundColorAndAlpha(textPlus, 255, enableColor);
        tintTextSizeIcon(textMinus, textColor);
        tintTextSizeIcon(textPlus, textColor);
        SeekBar chapterSeekBar = (SeekBar) bottomLayout.findViewById(R.id.seek_bar);
        Rect bounds2 = chapterSeekBar.getProgressDrawable().getBounds();
        chapterSeekBar.setThumb(settings.getThumbDrawable());
        chapterSeekBar.setProgressDrawable(settings.getProgressDrawable());
        chapterSeekBar.getProgressDrawable().setBounds(bounds2);
        // Marks the current theme swatch and page-turn mode as selected after their backgrounds
        // are set.
        updateThemeSelection();
        updatePageTurningModes();
        // Only TextView children with a top compound drawable get tinted; index 1 of
        // getCompoundDrawables is the top slot.
        ViewGroup bottom_container = (ViewGroup)findViewById(R.id.bottom_container);
        for (int i = 0; i < bottom_container.getChildCount(); i++) {
            View view = bottom_container.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Drawable top = textView.getCompoundDrawables()[1];
                if(top != null){
                    // mutate gives this view its own drawable state, so the tint does not spread
                    // to other users of the same resource.
                    final Drawable wrap = DrawableCompat.wrap(top.mutate());
                    DrawableCompat.setTint(wrap, textColor);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, wrap, null, null);
                }
            }
        }
        // Theme 5 is the one the black swatch selects and the day/night button toggles, so the
        // night flag follows it.
        isNightTheme = settings.getTheme() == 5;
    }

    /**
     * Shows the icon for the current eye protection setting and recolours its label; relies on
     * eyeProtectionIcon already being set.
     */
    private void updateEyeProtection(ViewGroup eyeParent) {
        TextView tvEye = (TextView) eyeParent.findViewById(R.id.tv_eye_protection);
        eyeProtectionIcon.setImageResource(settings.getEyeIcon(settings.isEyeProtectionOn()));
        tvEye.setTextColor(settings.getTextColor());
    }

    /**
     * Leaves the top icons unchanged when ReaderConfig has no icon pair for the current theme.
     */
    private void updateTopIcons(View topLayout) {
        ImageView back_btn = (ImageView) topLayout.findViewById(R.id.back_btn);
        ImageButton report_error = (ImageButton) topLayout.findViewById(R.id.report_error);
        IconPair icons = ReaderConfig.getInstance().getTopIcons();
        if(icons == null){
            return;
        }
        back_btn.setImageResource(icons.getBackIcon());
        report_error.setImageResource(icons.getReportErrorIcon());
    }

    /**
     * The three values of the returned range are used as drawable resource ids for the catalog,
     * day/night and setting buttons. When it is null, the method returns before the day/night
     * label, the floating speech view theme and the listen button are updated as well.
     */
    private void updateBottomIcons(View bottomLayout) {
        TextView catalog = (TextView) bottomLayout.findViewById(R.id.catalog);
        TextView day_mode = (TextView) bottomLayout.findViewById(R.id.day_mode);
        TextView setting = (TextView) bottomLayout.findViewById(R.id.setting);
        PageRange customDrawable = ReaderConfig.getInstance().getBottomIcons();
        if(customDrawable == null){
            return;
        }
        catalog.setCompoundDrawablesWithIntrinsicBounds(0, customDrawable.getStart(), 0, 0);
        day_mode.setCompoundDrawablesWithIntrinsicBounds(0, customDrawable.getEnd(), 0, 0);
        setting.setCompoundDrawablesWithIntrinsicBounds(0, customDrawable.getLength(), 0, 0);
        // In theme 5 the button offers to switch to day, otherwise to night.
        day_mode.setText(settings.getTheme() == 5 ? R.string.day : R.string.night);
        SpeechFloatViewController.getInstance().setTheme(settings.getTheme() == 5);
        ImageView listenView = (ImageView)findViewById(R.id.listen);
        listenView.setBackgroundResource(settings.getTtsListenBackground());
        listenView.setImageResource(settings.getTtsIcon());
    }

    /**
     * Gives a text size button a two-state image: the tinted current icon when enabled and a fixed
     * disabled icon otherwise, so setTextSizeButtonsEnabled only has to toggle enabled.
     */
    private void tintTextSizeIcon(ImageView textPlus, int textColor) {
        Drawable drawable = textPlus.getDrawable();
        if(drawable == null){
            return;
        }
        final Drawable wrap = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrap, textColor);
        // Buttons whose id matches neither text size button keep the drawable they had.
        if(textPlus.getId() == R.id.text_size_minus){
            textPlus.setImageDrawable(createStateDrawable(wrap, ContextCompat.getDrawable(getOwnerActivity(), R.drawable.icon_a_minus_disable)));
        } else if(textPlus.getId() == R.id.text_size_plus){
            textPlus.setImageDrawable(createStateDrawable(wrap, ContextCompat.getDrawable(getOwnerActivity(), R.drawable.icon_a_plus_disable)));
        }
    }


    /**
     * The enabled entry is added first; a state list uses the first matching entry, and the second
     * entry matches only when the view is disabled.
     */
    private StateListDrawable createStateDrawable(Drawable enable, Drawable disable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disable);
        return stateListDrawable;
    }

    /**
     * An unknown page-turn type falls back to the simulation option being selected.
     */
    private void updatePageTurningModes() {
        int current = pageTurningModeToId(settings.getPageTurnType());
        ViewGroup ll_group = (ViewGroup) settingLayout.findViewById(R.id.page_turning_group);
        for (int i = 0; i < ll_group.getChildCount(); i++) {
            View view = ll_group.getChildAt(i);
            // Every option gets the theme's background before selection is applied, so switching
            // theme also recolours the page-turn buttons.
            view.setBackgroundResource(getPageTurningBackground());
            view.setSelected(view.getId() == current);
        }
    }

    /**
     * Themes 1 to 5 select the white, yellow, green, blue and black backgrounds; any other value
     * uses white.
     */
    private int getPageTurningBackground() {
        switch (settings.getTheme()) {
            case 1:
                return R.drawable.bg_page_turning_mode_white;
            case 2:
                return R.drawable.bg_page_turning_mode_yellow;
            case 3:
                return R.drawable.bg_page_turning_mode_green;
            case 4:
                return R.drawable.bg_page_turning_mode_blue;
            case 5:
                return R.drawable.bg_page_turning_mode_black;
            default:
                return R.drawable.bg_page_turning_mode_white;
        }
    }

    /**
     * Exactly one swatch is selected: the one whose id themeToId returns, which is white for an
     * unknown theme.
     */
    private void updateThemeSelection() {
        int current = themeToId(settings.getTheme());
        ViewGroup ll_group = (ViewGroup) settingLayout.findViewById(R.id.theme_group);
        for (int i = 0; i < ll_group.getChildCount(); i++) {
            View view = ll_group.getChildAt(i);
            view.setSelected(view.getId() == current);
        }
    }

    /**
     * Mutates the background first so changing its colour and alpha does not alter other views
     * sharing the same drawable.
     */
    private void setBackgroundColorAndAlpha(View view, int alpha, @ColorInt int color) {
        if(view.getBackground() instanceof GradientDrawable){
            GradientDrawable wrapDrawable = (GradientDrawable) view.getBackground().mutate();
            wrapDrawable.setColor(color);
            wrapDrawable.setAlpha(alpha);
            view.setBackground(wrapDrawable);
        }
    }

    /**
     * Views that are missing or are not TextViews are skipped silently.
     */
    private void setTextColorById(View parent, @IdRes int viewId, @ColorInt int color) {
        View view = parent.findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }
    private void setBackgroundColorById(View parent, @IdRes int viewId, @ColorInt int color) {
        View view = parent.findViewById(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * Wires the settings panel: text size steps, live brightness, eye protection, page-turn modes,
     * the more-settings screen and theme swatches.
     */
    private void initSettingsListeners() {
        View parent = this.settingLayout;
        final ImageView text_size_minus = (ImageView) parent.findViewById(R.id.text_size_minus);
        final ImageView text_size_plus = (ImageView) parent.findViewById(R.id.text_size_plus);
        // The button states start from ReaderConfig's limits so a size already at its minimum or
        // maximum shows the disabled icon.
        setTextSizeButtonsEnabled(text_size_minus, ReaderConfig.getInstance().canDecreaseTextSize(), text_size_plus, ReaderConfig.getInstance().canIncreaseTextSize());
        text_size_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                settings.decreaseTextSize();
                // After each step both buttons are re-evaluated, because one increase can make
                // minus available again and reach the plus limit at the same time.
                setTextSizeButtonsEnabled((ImageView) v, ReaderConfig.getInstance().canDecreaseTextSize(), text_size_plus, ReaderConfig.getInstance().canIncreaseTextSize());
            }
        });
        text_size_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                settings.increaseTextSize();
                setTextSizeButtonsEnabled(text_size_minus, ReaderConfig.getInstance().canDecreaseTextSize(), (ImageView) v, ReaderConfig.getInstance().canIncreaseTextSize());
            }
        });
        SeekBar sb_brightness = (SeekBar) parent.findViewById(R.id.seekbar_brightness);
        // Set before the listener is attached, so showing the current brightness does not call
        // setBrightness again.
        sb_brightness.setProgress(ScreenUtils.getBrightness(getOwnerActivity()));
        sb_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each drag step changes the window brightness at once, but only the release
                // stores it in settings, which is what the dismiss check compares.
                ScreenUtils.setBrightness(progress, getOwnerActivity());
                Logger.debug("reader brightness change: %d", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.debug("reader brightness start changing");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.debug("reader brightness stop changing");
                settings.setBrightness(seekBar.getProgress());
            }
        });
        // Must run before applyTheme, which dereferences the icon this sets up.
        initEyeProtection(parent);
        // Modes 1 to 4 match the cases in pageTurningModeToId.
        parent.findViewById(R.id.page_turning_mode_simulation).setOnClickListener(createPageTurningListener(1));
        parent.findViewById(R.id.page_turning_mode_sliding).setOnClickListener(createPageTurningListener(2));
        parent.findViewById(R.id.page_turning_mode_translation).setOnClickListener(createPageTurningListener(3));
        parent.findViewById(R.id.page_turning_mode_up_down).setOnClickListener(createPageTurningListener(4));
        parent.findViewById(R.id.enter_more_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                Intent intent = new Intent(getContext(), MoreSettingsActivity.class);
                getContext().startActivity(intent);
            }
        });
        // Themes 1 to 5 match the cases in themeToId and getPageTurningBackground.
        parent.findViewById(R.id.theme_white).setOnClickListener(createThemeListener(1));
        parent.findViewById(R.id.theme_yellow).setOnClickListener(createThemeListener(2));
        parent.findViewById(R.id.theme_green).setOnClickListener(createThemeListener(3));
        parent.findViewById(R.id.theme_blue).setOnClickListener(createThemeListener(4));
        parent.findViewById(R.id.theme_black).setOnClickListener(createThemeListener(5));
    }

    /**
     * Finds the eye protection row, stores its icon and shows the saved state; a tap flips the
     * setting and broadcasts it.
     */
    private void initEyeProtection(View parent) {
        ViewGroup view = (ViewGroup) parent.findViewById(R.id.layout_eye_protection);
        parent.findViewById(R.id.line_eye_protection).setBackgroundColor(settings.getTextColor());
        eyeProtectionIcon = (ImageView) view.findViewById(R.id.iv_eye_protection);
        // Writes the current value back to settings while setting the icon, so opening the menu
        // stores the value it already had.
        setEyeProtection(settings.isEyeProtectionOn());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // The broadcast is sent after the setting is stored, so receivers reading
                // ReaderConfig see the new value.
                setEyeProtection(!settings.isEyeProtectionOn());
                settings.sendEyeProtectionBroadcast();
            }
        });
    }

    /**
     * Updates the icon and the stored setting together so they cannot drift apart.
     */
    public void setEyeProtection(boolean on) {
        eyeProtectionIcon.setImageResource(settings.getEyeIcon(on));
        settings.setEyeProtection(on);
    }

    private void setTextSizeButtonsEnabled(ImageView text_size_minus, boolean minusEnabled, ImageView text_size_plus, boolean plusEnabled) {
        text_size_minus.setEnabled(minusEnabled);
        text_size_plus.setEnabled(plusEnabled);
    }

    /**
     * Choosing the current mode is ignored; a new mode is stored without an event here, because
     * the dismiss handler reports a changed page-turn type.
     */
    private View.OnClickListener createPageTurningListener(final int pageTurnType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickInstrumentation.onClick(view);
                if (pageTurnType == settings.getPageTurnType()) {
                    return;
                }
                settings.setPageTurnType(pageTurnType);
            }
        };
    }

    /**
     * Unlike page turning, a theme change is reported at once with the new theme's name; selecting
     * the current theme does nothing. This listener does not call applyTheme itself.
     */
    private View.OnClickListener createThemeListener(final int theme) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickInstrumentation.onClick(view);
                if (theme == settings.getTheme()) {
                    return;
                }
                settings.setTheme(theme);
                reportSettingEvent("click", "setting", "background", settings.getThemeName());
            }
        };
    }

    /**
     * The catalog button closes the menu before notifying the listener; the setting button slides
     * the settings panel in; the day/night button switches between theme 5 and the theme
     * ReaderConfig holds as the normal one.
     */
    private void initBottomButtons() {
        bottomLayout.findViewById(R.id.catalog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                dismiss();
                reportSettingEvent("click", "tools", "catalog", "");
                if (catalogListener != null) {
                    catalogListener.onCatalogClicked(v);
                }
            }
        });
        bottomLayout.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                reportSettingEvent("click", "tools", "setting", "");
                // The animation is started before the panel becomes visible.
                settingLayout.startAnimation(getAnimation(R.anim.slide_bottom_in));
                settingLayout.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.day_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                if (settings.getTheme() == 5) {
                    settings.setTheme(settings.getNormalTheme());
                } else {
                    settings.setTheme(5);
                }
                reportSettingEvent("click", "tools", "mode", settings.getThemeName());
            }
        });
    }

    /**
     * Wires the listen button, shows or hides it with its shadow depending on shouldShowTts, and
     * places the floating speech view once the menu has been laid out.
     */
    private void initListenButton(){
        View listen = findViewById(R.id.listen);
        listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                reportSettingEvent("click", "tools", "audio", "");
                // The daily privilege is refreshed before the audio screen opens for the saved
                // chapter, and the menu is closed after it starts.
                SpeechDataManager.getInstance().refreshDailyPrivilege();
                AudioActivity.start(getOwnerActivity(), bookId, getChapterId(), true);
                dismiss();
            }
        });

        if(shouldShowTts()){
            findViewById(R.id.tts_icon_shadow).setVisibility(View.VISIBLE);
            listen.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tts_icon_shadow).setVisibility(View.GONE);
            listen.setVisibility(View.GONE);
        }

        // The menu's position on screen is only known after layout, so the floating view is placed
        // from a one-time layout callback.
        menuLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so later layout passes do not move the floating view again.
                menuLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // place the floating speech view just above the menu
                int[] pos = new int[2];
                menuLayout.getLocationInWindow(pos);
                // x is 10 dp from the left and y is 76 dp above the menu's top. Example: menu top
                // at 1500 px on a density-3 screen gives x 30 and y 1500 - 228 = 1272.
                SpeechFloatViewController.getInstance().showAtPosition(getOwnerActivity(), ScreenUtils.dpToPx(getContext(), 10.0F), pos[1] - ScreenUtils.dpToPx(getContext(), 76.0F));
                SpeechFloatViewController.getInstance().setTheme(settings.getTheme() == 5);
            }
        });

    }

    /**
     * Moves the chapter seek bar to the saved chapter and fills the hint texts from the bar's
     * value. If the value changes, the seek listener also runs, and scheduleChapterChange skips
     * the jump when the chosen chapter's id equals the saved chapter id.
     */
    private void updateSeekHint(){
        SeekBar seekBar = (SeekBar) bottomLayout.findViewById(R.id.seek_bar);
        TextView hintText = (TextView) bottomLayout.findViewById(R.id.seek_hint_text);
        TextView hintProgress = (TextView) bottomLayout.findViewById(R.id.seek_hint_progress);
        seekBar.setProgress(getSavedChapterIndex());
        updateChapterName(hintText, seekBar.getProgress());
        updateProgressPercent(hintProgress, seekBar.getProgress());
    }

    /**
     * The back button performs the same shelf check as the back key before reporting; report_error
     * opens the error dialog made in the constructor.
     */
    private void initTopButtons() {
        topLayout.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                checkAddToBookshelf();
                reportSettingEvent("click", "tools", "back", "");
            }
        });
        initAddBookshelfButton();
        initDownloadButton();
        topLayout.findViewById(R.id.report_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                errorDialog.show();
            }
        });
    }

    /**
     * Shows the download button only with the offline-reading privilege or when VIP offers may be
     * shown; otherwise the button is hidden and no progress is observed.
     */
    private void initDownloadButton() {
        PaidReadHelper paidReadHelper = new PaidReadHelper();
        final RedDotTextView tvDownload = (RedDotTextView) topLayout.findViewById(R.id.tv_download);
        boolean canShowVip = PrivilegeManager.getInstance().canShowVipRelational();
        if(PrivilegeManager.getInstance().hasOfflineReading() || canShowVip){
            // The red dot follows a ReaderConfig flag; the first click clears it both on screen
            // and in the flag.
            tvDownload.setRedDotVisible(ReaderConfig.getInstance().isDownloadRedDotEnabled());
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickInstrumentation.onClick(v);
                    // The privilege is checked again at click time; if neither condition still
                    // holds the user gets the expired offline reading toast.
                    if(PrivilegeManager.getInstance().hasOfflineReading() || canShowVip){
                        tvDownload.setRedDotVisible(false);
                        ReaderConfig.getInstance().setDownloadRedDotEnabled(false);
                        // The tag set by updateDownloadProgress at 100% makes later clicks return
                        // here.
                        if(tvDownload.getTag(R.id.tv_download) != null){
                            Logger.info("已下载完成，忽略本次下载请求");
                            return;
                        }
                        TextView textView = (TextView) topLayout.findViewById(R.id.add_bookshelf);
                        paidReadHelper.addToShelfOnClick(textView, bookId, "reader");
                    } else {
                        ToastUtils.show(AppGlobals.getApplication().getResources().getString(R.string.offline_reading_expired));
                    }
                }
            });

            // Progress values are delivered on the main thread, where updateDownloadProgress
            // changes the label; the subscription is disposed when the menu is dismissed.
            downloadProgressDisposable = DownloadProgressManager.getInstance().observeProgress(bookId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onDownloadProgress((Float) o);
                        }

                        public void onDownloadProgress(Float percent) {
                            updateDownloadProgress(percent);
                        }
                    });
        } else {
            tvDownload.setVisibility(View.GONE);
        }
    }

    /**
     * The seek bar position is a chapter index from 0 to chapter count minus 1. Dragging shows the
     * hint with the chapter name and percent and schedules a debounced jump; previous and next
     * step by one.
     */
    private void initChapterSeekBar() {
        final SeekBar seekBar = (SeekBar) bottomLayout.findViewById(R.id.seek_bar);
        final View hintLayout = bottomLayout.findViewById(R.id.seek_hint_layout);
        final TextView hintText = (TextView) bottomLayout.findViewById(R.id.seek_hint_text);
        final TextView hintProgress = (TextView) bottomLayout.findViewById(R.id.seek_hint_progress);
        final List<Catalog> chapters = readerData.getCatalogs();

        // setMax follows setProgress here, so the first value is clamped to SeekBar's default
        // maximum; updateSeekHint at the end sets the saved index again under the real maximum.
        seekBar.setProgress(getSavedChapterIndex());
        seekBar.setMax(chapters.size() - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The hint layout is only shown for user drags, not for values set from code.
                if (fromUser) {
                    hintLayout.setVisibility(View.VISIBLE);
                }
                updateChapterName(hintText, progress);
                updateProgressPercent(hintProgress, progress);
                // Every change, including programmatic ones, goes through scheduleChapterChange,
                // which cancels the pending jump before deciding whether to schedule a new one.
                scheduleChapterChange(chapters, progress);
                Logger.debug("onProgressChanged");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                updateChapterName(hintText, seekBar.getProgress());
                updateProgressPercent(hintProgress, seekBar.getProgress());
                Logger.debug("onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.debug("onStopTrackingTouch");
                // Only the release is reported, once per drag rather than once per step.
                reportSettingEvent("click", "rate", "main", "drag");
            }
        });
        bottomLayout.findViewById(R.id.previous_one).setOnClickListener(createSeekStepListener(seekBar, false));
        bottomLayout.findViewById(R.id.next_one).setOnClickListener(createSeekStepListener(seekBar, true));
        updateSeekHint();
    }

    /**
     * Asks whether the book is on the user's shelf. If not, and the menu is still showing, a
     * confirm dialog offers to add it; both choices end reading. When it is already on the shelf,
     * the menu is closed, or the query fails, reading ends immediately.
     */
    private void checkAddToBookshelf() {
        BookshelfManager.getInstance()
                .queryInBookshelf(AccountManager.getInstance().getUserId(), bookId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onShelfStatus((Boolean) o);
                        }

                        public void onShelfStatus(Boolean aBoolean) {
                            if (!aBoolean && isShowing()) {//如果弹窗已经被关闭，不再弹出加书架提示弹窗
                                new ConfirmDialog(getContext())
                                        .setMessage("加入书架，方便下次查看")
                                        .setNightMode(isNightTheme)
                                        .setNegativeButton("暂不加入", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ClickInstrumentation.onClick(v);
                                                finishReading();
                                                reportSettingEventWithText("click", "popup", "later", "add", "back_bookshelf_popup");
                                            }
                                        })
                                        .setPositiveButton("加入书架", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ClickInstrumentation.onClick(v);
                                                addToBookshelf();
                                                finishReading();
                                                reportSettingEventWithText("click", "popup", "bookshelf", "add", "back_bookshelf_popup");
                                            }
                                        })
                                        .showDialog();
                            } else {
                                finishReading();
                            }
                        }
                    },
                        new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onShelfCheckError((Throwable) o);
                            }

                            public void onShelfCheckError(Throwable throwable) {
                                finishReading();
                            }
                        });
    }

    /**
     * Does nothing without an owner activity; otherwise closes the menu and finishes the activity
     * with the right-out-left-in animation.
     */
    private void finishReading() {
        Activity activity = getOwnerActivity();
        if (activity != null) {
            DimenUtils.dismissQuietly(this);
            ActivityAnimType.RIGHT_OUT_LEFT_IN.finish(activity);
        }
    }

    /**
     * Debounces seek bar moves into a single chapter change: a pending change is cancelled first,
     * out-of-range positions and the chapter already saved as current are skipped, and the rest is
     * delivered to the listener after 200 ms on the main thread.
     */
    private void scheduleChapterChange(List<Catalog> chapters, int progress) {
        if (chapterChangeDisposable != null && !chapterChangeDisposable.isDisposed()) {
            chapterChangeDisposable.dispose();
        }
        // Progress at or past the list size is ignored; e.g. position 10 with 10 chapters
        // schedules nothing.
        if (chapters == null || progress >= chapters.size()) {
            return;
        }
        Catalog chapter = chapters.get(progress);
        // The comparison is against the saved progress's chapter id, which is an empty string when
        // the book has no saved progress.
        if(chapter.getChapterId().equals(getChapterId())){
            return;
        }
        // debounce: only jump once the seek bar has rested for a moment
        chapterChangeDisposable = Single.just(chapter)
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                                      @Override
                                      public void accept(Object o) throws Exception {
                                          onChapterChanged((Catalog) o);
                                      }

                                      public void onChapterChanged(Catalog chap) {
                                          Logger.info("  change chapter = " + chap);
                                          if (catalogListener != null) {
                                              catalogListener.onChapterChanged(chap);
                                          }
                                      }
                                  }, new Consumer() {
                                      @Override
                                      public void accept(Object o) throws Exception {
                                          onChapterChangeError((Throwable) o);
                                      }

                                      public void onChapterChangeError(Throwable error) {
                                          Logger.error("fail to change chapter error = " + error);
                                      }
                                  });
    }

    /**
     * Steps the chapter seek bar by one, staying within 0 and the maximum; the resulting
     * setProgress triggers the seek listener and its debounced jump.
     */
    private View.OnClickListener createSeekStepListener(final SeekBar seekBar, final boolean forward) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                int progress = seekBar.getProgress();
                int newProgress = progress + (forward ? 1 : -1);
                // Example: at progress 0, previous gives -1, which is out of range, so the bar
                // stays put but the click is still reported.
                if(newProgress >= 0 && newProgress <= seekBar.getMax()){
                    seekBar.setProgress(progress + (forward ? 1 : -1));
                }
                reportSettingEvent("click", "rate", "main", forward ? "next" : "last");
            }
        };
    }

    /**
     * The label doubles as state: while it reads look-bookshelf a tap opens the shelf tab, while
     * it reads add-bookshelf a tap adds the book. Any other text does nothing.
     */
    private void initAddBookshelfButton() {
        final TextView addBookshelfButton = (TextView) topLayout.findViewById(R.id.add_bookshelf);
        addBookshelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                String text = addBookshelfButton.getText().toString();
                if(text.equalsIgnoreCase(AppGlobals.getApplication().getString(R.string.look_bookshelf))){
                    reportSettingEvent("click", "tools", "bookshelf", "enter");
                    dismiss();
                    NavigationUtils.openMainMineTab(v.getContext(), new CurrentRecorder("reader", "tools", "bookshelf"));
                } else if(text.equalsIgnoreCase(AppGlobals.getApplication().getString(R.string.add_bookshelf))){
                    reportSettingEvent("click", "tools", "bookshelf", "add");
                    addToBookshelf();
                }
            }
        });
        // The initial shelf query sets the label and sends the menu's "open" event, the only
        // caller that passes "open" and so the only event that carries the touch point. On error
        // the layout's label is kept.
        BookshelfManager.getInstance()
                .queryInBookshelf(AccountManager.getInstance().getUserId(), bookId)
                .hide()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onShelfStatus((Boolean) o);
                        }

                        public void onShelfStatus(Boolean aBoolean) {
                            addBookshelfButton.setText(aBoolean ? R.string.look_bookshelf : R.string.add_bookshelf);
                            reportSettingEvent("click", "tools", "open", aBoolean ? "enter" : "add");
                        }
                    },
                        new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onQueryError((Throwable) o);
                            }

                            public void onQueryError(Throwable throwable) {
                                Logger.error("上报时查询是否在书架失败，返回false, error = %s", Log.getStackTraceString(throwable));
                            }
                        });
    }

    /**
     * Adds this book to the user's shelf; on success the top button switches to the look-bookshelf
     * label, and on failure only a toast is shown.
     */
    private void addToBookshelf() {
        BookshelfManager.getInstance()
                .addBooks(AccountManager.getInstance().getUserId(), new String[]{bookId})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        ((TextView) topLayout.findViewById(R.id.add_bookshelf)).setText(R.string.look_bookshelf);
                        ToastUtils.show("加入书架成功");
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onAddError((Throwable) o);
                    }

                    public void onAddError(Throwable throwable) {
                        ToastUtils.show("添加书架失败");
                    }
                });
    }

    /**
     * Shows the name of the chapter at the given index; indices outside the catalog list and null
     * entries leave the text unchanged.
     */
    private void updateChapterName(TextView textView, int progress) {
        List<Catalog> catalogs = readerData.getCatalogs();
        if(progress < 0 || progress >= catalogs.size()){
            return;
        }
        Catalog chapter = catalogs.get(progress);
        if(chapter != null){
            textView.setText(chapter.getName());
        }
    }

    /**
     * Integer percent of position over chapter count, clamped to 0..100. Example: position 49 of
     * 200 chapters gives 24%; the last position 199 gives 99%, and an empty list shows 0%.
     */
    private void updateProgressPercent(TextView textView, int progress) {
        int total = readerData.getCatalogs().size();
        int percent = total == 0 ? 0 : progress * 100 / total;
        if(percent < 0){
            percent = 0;
        } else if(percent > 100){
            percent = 100;
        }
        textView.setText(String.format(Locale.getDefault(), "%d%%", percent));
    }

    /**
     * Sets the navigation bar colour and the status bar colour and icon mode from the current
     * theme; light status bar mode is used for every theme except 5.
     */
    private void applyWindowStyle() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        DimenUtils.setNavigationBarColor(getWindow(), Color.BLACK, 200);
        DimenUtils.setStatusBarLightMode(window, ReaderConfig.getInstance().getTheme() != 5);
        DimenUtils.setStatusBarColor(window, ReaderConfig.getInstance().getBackgroundColor(), 255);
    }

    /**
     * Returns the animation stored for this id or loads it from resources when none is stored.
     */
    private Animation getAnimation(@AnimRes int id) {
        Animation animation = animationCache.get(id);
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(getContext(), id);
        }
        return animation;
    }

    /**
     * Receives catalog clicks and debounced chapter jumps; with no listener set, both are dropped.
     */
    public void setCatalogListener(CatalogListener catalogListener) {
        this.catalogListener = catalogListener;
    }

    /**
     * Implemented by the reader that opens this menu: onCatalogClicked runs after the menu is
     * dismissed, onChapterChanged after a seek has rested for 200 ms.
     */
    interface CatalogListener {
        void onCatalogClicked(View catalog);

        void onChapterChanged(Catalog catalog);
    }

    /**
     * Chapter index from the saved reading progress, or 0 when this book has none.
     */
    private int getSavedChapterIndex(){
        ReadProgress progress = BookProgressManager.getInstance().getProgress(bookId);
        return progress == null ? 0 : progress.getChapterIndex();
    }

    /**
     * Chapter id from the saved reading progress, or an empty string when none exists; used for
     * events, the audio screen and the seek skip check.
     */
    private String getChapterId(){
        ReadProgress progress = BookProgressManager.getInstance().getProgress(bookId);
        return progress == null ? "" : progress.getChapterId();
    }

    /**
     * Sets match-parent width and height on the window's layout attributes.
     */
    private void setFullScreenLayout(Window window) {
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * The listen button needs a TTS-capable chapter and either the privilege checked here or an
     * A/B config that allows it. A config value of -1 or any positive value passes on to the
     * chapter check; a null config, zero or another negative value returns false.
     */
    private boolean shouldShowTts(){
        boolean hasTtsPrivilege = PrivilegeManager.getInstance().hasPrivilege("6703327493505422087");
        Logger.debugWithTag("ReaderMenuDialog", "PrivilegeManager.getInstance().hasPrivilege(PrivilegeManager.ID_TTS)=" + hasTtsPrivilege);
        if(hasTtsPrivilege){
            return hasTtsCatalog();
        } else {
            AbTestConfig config = ReaderConfigs.getJiliVideoConfig();
            Logger.debugWithTag("ReaderMenuDialog", "ABTestManager.getVideoPrivilege()=" + config);

            if(config == null || (config.getPrivilegeValue() != -1 && config.getPrivilegeValue() <= 0)){
                Logger.debugWithTag("ReaderMenuDialog", "No tts privilege");
                return false;
            } else {
                return hasTtsCatalog();
            }
        }
    }

    /**
     * True as soon as any chapter in the catalog list reports TTS support; a null or empty list
     * returns false.
     */
    private boolean hasTtsCatalog() {
        List<Catalog> catalogList = readerData.getCatalogs();
        if(catalogList != null && !catalogList.isEmpty()){
            for (Catalog catalog : catalogList) {
                if(catalog.hasTts()){
                    Logger.debugWithTag("ReaderMenuDialog", "catalogList has tts, bookId=" + readerData.getBookId());
                    return true;
                }
            }
            Logger.debugWithTag("ReaderMenuDialog", "catalogList no tts, bookId=" + readerData.getBookId());
            return false;
        } else {
            Logger.debugWithTag("ReaderMenuDialog", "catalogList is null or empty, bookId=" + readerData.getBookId());
            return false;
        }
    }

    /**
     * Maps page-turn types 1 to 4 to their option ids; any other value maps to the simulation
     * option.
     */
    @IdRes
    private int pageTurningModeToId(int pageTurningMode) {
        switch (pageTurningMode) {
            case 1:
                return R.id.page_turning_mode_simulation;
            case 2:
                return R.id.page_turning_mode_sliding;
            case 3:
                return R.id.page_turning_mode_translation;
            case 4:
                return R.id.page_turning_mode_up_down;
            default:
                return R.id.page_turning_mode_simulation;
        }
    }

    /**
     * Maps themes 1 to 5 to their swatch ids; any other value maps to the white swatch.
     */
    @IdRes
    private int themeToId(int theme) {
        switch (theme) {
            case 1:
                return R.id.theme_white;
            case 2:
                return R.id.theme_yellow;
            case 3:
                return R.id.theme_green;
            case 4:
                return R.id.theme_blue;
            case 5:
                return R.id.theme_black;
            default:
                return R.id.theme_white;
        }
    }
}
