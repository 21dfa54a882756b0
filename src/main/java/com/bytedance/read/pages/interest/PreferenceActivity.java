/*
 * Shows groups of interest labels in a vertical list, lets the user pick up to five and saves them
 * to the account. The key_from extra, which defaults to false, selects guide mode. Guide mode asks
 * for phone-state and storage permissions, shows a skip control and opens the bookshelf tab after
 * submitting. The other mode shows a title bar with a back button and a scroll shadow, and
 * submitting sends a forced-refresh broadcast. loadPreferences fetches the groups, seeds the
 * selection from labels already set and caches them; the label listener and the submit button then
 * share selectedCount and selectedLabels, which must stay in step.
 */
package com.bytedance.read.pages.interest;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ActivityInstrumentation;
import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.apm.agent.instrumentation.PageInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.pages.interest.model.PreferenceModel;
import com.bytedance.read.reader.ReaderConfig;
import com.bytedance.read.report.CurrentRecorder;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.ErrorUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.widget.CommonTitleBar;
import com.bytedance.read.widget.decoration.DividerItemDecoration;
import com.bytedance.router.annotation.RouteUri;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RouteUri("//userPreference")
public class PreferenceActivity extends AbsActivity {

    private View skipButton;
    private TextView hasSelectedView;
    private RecyclerView recyclerView;
    private View shadowView;
    private View textLayout;
    private View selectTitleBar;
    private View errorView;
    private View loadingView;
    private LabelAdapter adapter;
    private boolean fromOnboarding;
    /**
     * The number of picked labels. The listener updates it together with selectedLabels, and each
     * successful load resets it from that list. Submit checks and button styling read this count,
     * not the list size.
     */
    private int selectedCount = 0;
    /**
     * Holds the latest non-empty group list from the server. The listener flips the label objects
     * inside it, and it is the list written to the cache on load and on submit.
     */
    private List<PreferenceModel> preferenceModels = new ArrayList<>();
    private List<PreferenceModel.LabelModel> selectedLabels = new ArrayList<>();
    private final int spanCount = 1;
    /**
     * The fetch in flight. While it is still live, loadPreferences skips starting another, and
     * onDestroy disposes it.
     */
    private Disposable pendingRequest;
    /**
     * Maps each permission still to be asked for to the name used in events. It is refilled on
     * each request and read when the results arrive.
     */
    private HashMap<String, String> permissionDescriptions = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PageInstrumentation.onAction("com.bytedance.read.pages.interest.PreferenceActivity", "onCreate");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.interest.PreferenceActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference_label);
        fromOnboarding = getIntent().getBooleanExtra("key_from", false);
        loadingView = findViewById(R.id.preference_loading);
        shadowView = findViewById(R.id.preference_shadow);
        textLayout = findViewById(R.id.preference_text);
        selectTitleBar = findViewById(R.id.preference_select_title_bar);
        skipButton = textLayout.findViewById(R.id.skip_layout);
        hasSelectedView = (TextView) findViewById(R.id.has_selected);
        errorView = findViewById(R.id.preference_error_layout);

        recyclerView = (RecyclerView) findViewById(R.id.labels_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        if (fromOnboarding) {
            itemDecoration.setItemDivider(ContextCompat.getDrawable(PreferenceActivity.this, R.drawable.vertical_divider_transparent_30));
            // Permissions are requested only in guide mode, before the views and data are set up.
            requestPermissions();
        } else {
            itemDecoration.setItemDivider(ContextCompat.getDrawable(PreferenceActivity.this, R.drawable.vertical_divider_transparent_36));
        }
        itemDecoration.setEndDivider(ContextCompat.getDrawable(PreferenceActivity.this, R.drawable.vertical_divider_transparent_45));
        itemDecoration.setStartDivider(ContextCompat.getDrawable(PreferenceActivity.this, R.drawable.vertical_divider_transparent_45));
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter is created here but is attached to the list only in the fetch's finally
        // step.
        adapter = new LabelAdapter();
        adapter.setLabelSelectListener(labelSelectListener);
        // setupViews runs before loadPreferences so that the error view's retry listener and the
        // mode's controls are wired before a fetch can fail.
        setupViews();
        loadPreferences();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.interest.PreferenceActivity", "onCreate", false);
    }

    private void requestPermissions() {
        // Below Android 6.0 permissions are granted at install time, so there is nothing to
        // request at run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        List<String> permissions = new ArrayList<>(2);
        String permission = Manifest.permission.READ_PHONE_STATE;//设备信息
        permissions.add(permission);
        String permission2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;//文件读写
        permissions.add(permission2);
        permissionDescriptions.clear();
        permissionDescriptions.put(permission, "device");
        permissionDescriptions.put(permission2, "file_access");
        // Walking backward lets granted entries be removed by index without skipping the next one.
        // Example: if only storage is granted, index 1 is removed, and only phone state is
        // requested and reported.
        for (int i = permissions.size() - 1; i >= 0; i--) {
            if (ContextCompat.checkSelfPermission(this, permissions.get(i)) == PackageManager.PERMISSION_GRANTED) {
                permissionDescriptions.remove(permissions.get(i));
                permissions.remove(i);
            }
        }
        if (permissions.size() != 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 0x01);
            ReaderConfig.getInstance().setRequested(true);
            // One show event is reported for each permission actually asked for, named by its
            // description.
            for (String s : permissionDescriptions.values()) {

                PageRecorder pageRecorder = new PageRecorder("enter", "popup", "authority", null);
                pageRecorder.addParam("permission", s);
                EventReporter.reportPageEvent("show", pageRecorder);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            // Each granted permission reports a click event named through the map filled in
            // requestPermissions; a denial reports nothing.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                PageRecorder pageRecorder = new PageRecorder("enter", "popup", "authority", null);
                pageRecorder.addParam("permission", permissionDescriptions.get(permissions[i]));
                EventReporter.reportPageEvent("click", pageRecorder);
            }
        }
    }

    public void setupViews() {
        if (fromOnboarding) { //Onboarding
            // The skip control lives inside textLayout, so it is wired only when that layout
            // exists.
            if (textLayout != null) {
                textLayout.setVisibility(View.VISIBLE);
                skipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickInstrumentation.onClick(v);
                        // Skipping drops the local selection but still marks labels as set on the
                        // account. It then opens the bookshelf tab with the skip recorder as the
                        // source and leaves.
                        selectedLabels.clear(); //清除所有标签设置
                        AccountManager.getInstance().markLabelsSet();
                        PageRecorder skip = new PageRecorder("enter", "profile", "skip", getPageRecorder());
                        EventReporter.reportPageEvent("click", skip);
                        NavigationUtils.openMainBookshelfTab(getActivity(), skip);
                        exitWithAnimation();
                    }
                });
            }
        } else {
            if (selectTitleBar != null && shadowView != null) {
                selectTitleBar.setVisibility(View.VISIBLE);
                View backButton = selectTitleBar.findViewById(R.id.preference_title_bar);
                ((CommonTitleBar) backButton).getmLeftIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickInstrumentation.onClick(v);
                        exitWithAnimation();
                    }
                });
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // canScrollVertically(-1) is true when the list is not at its top, so the
                        // shadow shows only after content has scrolled under the title bar.
                        if (recyclerView.canScrollVertically(-1)) {
                            shadowView.setVisibility(View.VISIBLE);
                        } else {
                            shadowView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
        TextView errorText = (TextView) errorView.findViewById(R.id.tv_network_error_text);
        errorText.setText(getResources().getString(R.string.error_hint1));
        // Tapping the error view hides it and retries the fetch.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                errorView.setVisibility(View.GONE);
                loadPreferences();
            }
        });
    }

    public void loadPreferences() {
        // The loading view shows only while the list has no adapter or no items, so a retry over
        // existing data refreshes without it.
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // A fetch that is already running wins. This call returns, and the running fetch's finally
        // step hides any loading view shown above.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            Logger.info("个性化标签请求进行中，忽略本次请求");
            return;
        }

        // doFinally runs after both success and error. It attaches the adapter on the first load,
        // hides the loading view and restyles the submit button from selectedCount.
        pendingRequest = PreferenceRepository.fetchPreferences(fromOnboarding).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() {
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                }
                loadingView.setVisibility(View.GONE);
                updateConfirmButton();
            }
        }).subscribe(new Consumer<List<PreferenceModel>>() {
            @Override
            public void accept(List<PreferenceModel> preferenceModels) {
                // An empty result counts as a failure: a toast is shown, and the error view
                // appears for a retry only when the adapter has no items.
                if (!preferenceModels.isEmpty()) {
                    PreferenceActivity.this.preferenceModels.clear();
                    PreferenceActivity.this.preferenceModels.addAll(preferenceModels);
                    adapter.setData(preferenceModels);
                    // The selection is rebuilt from the labels the server marks as set, so a
                    // reload discards unsaved local picks. Example: two groups with one set label
                    // each give selectedLabels of size 2 and selectedCount of 2.
                    selectedLabels.clear();
                    for (PreferenceModel model : preferenceModels) {
                        for (PreferenceModel.LabelModel labelModel : model.labelModels) {
                            if (labelModel.isSet) {
                                selectedLabels.add(labelModel);
                            }
                        }
                    }
                    // Any preset label marks the account as having labels. The label list is
                    // stored on the account even when it is empty.
                    if (!CollectionUtils.isEmpty(selectedLabels)) {
                        AccountManager.getInstance().markLabelsSet();
                    }
                    AccountManager.getInstance().saveUserLabels(selectedLabels);
                    LocalCache.saveObject("key_preference_model_cache",
                            (Serializable) PreferenceActivity.this.preferenceModels,
                            86400);
                    selectedCount = selectedLabels.size();
                } else {
                    Logger.info("网络请求失败");
                    ToastUtils.showToast("个性化标签请求异常");
                    if (adapter.getItemCount() == 0) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Styles the submit view from selectedCount and installs its click listener. Because this runs
     * after every fetch, the listener is replaced each time.
     */
    public void updateConfirmButton() {
        hasSelectedView.setBackgroundResource(selectedCount > 0 ? R.drawable.bg_preference_has_selected_usable : R.drawable.bg_preference_has_selected_disabled);
        hasSelectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // The count is read at tap time, so picks made after the last fetch are included.
                if (selectedCount <= 0) {
                    ToastUtils.showToast("请选择兴趣");
                    return;
                }
                // doFinally runs on success or failure, so the screen leaves after every submit.
                // Guide mode opens the bookshelf tab; otherwise a forced-refresh broadcast is
                // sent.
                AccountManager.getInstance().saveLabelsAndUpdate(selectedLabels).doFinally(new Action() {
                    @Override
                    public void run() {
                        if (fromOnboarding) {
                            NavigationUtils.openMainBookshelfTab(getActivity(),
                                    new CurrentRecorder("enter",
                                            "profile", "enter"));
                        } else {
                            AppGlobals.sendLocalBroadcast(new Intent("action_refresh_force"));
                        }
                        exitWithAnimation();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                    @Override
                    public void run() {
                        // The source in submit events is "enter" in guide mode and "store"
                        // otherwise. One event is reported per selected label, typed by its name.
                        String from = fromOnboarding ? "enter" : "store";
                        for (PreferenceModel.LabelModel e : selectedLabels) {
                            String type = e.name;
                            EventReporter.reportPageEvent("click",
                                    new PageRecorder(from, "profile", "submit",
                                            getPageRecorder()).addParam("type", type));
                        }
                        // The groups, whose label flags the listener changed, are cached again so
                        // the cache matches what was submitted.
                        LocalCache.saveObject("key_preference_model_cache",
                                (Serializable) preferenceModels,
                                86400);
                        Logger.info("设置阅读偏好成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failure only shows a toast and logs the error code; the exit in
                        // doFinally still happens.
                        int errorCode = ErrorUtils.getErrorCode(throwable);
                        ToastUtils.showToast("阅读兴趣设置失败");
                        Logger.error("设置阅读偏好失败，失败码：%1s，失败信息：%2s", errorCode, throwable.getLocalizedMessage());
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        PageInstrumentation.onAction("com.bytedance.read.pages.interest.PreferenceActivity", "onResume");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.interest.PreferenceActivity", "onResume", true);
        super.onResume();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.interest.PreferenceActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.interest.PreferenceActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        // Disposing the fetch keeps its callbacks from touching this activity's views after
        // destruction.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
        super.onDestroy();
    }

    // at most five labels can be selected at once
    private LabelSelectListener labelSelectListener = new LabelSelectListener() {
        @Override
        public void onLabelClick(View view, PreferenceModel.LabelModel labelModel) {
            // Deselecting removes the label from the count, the model flag and the list, and the
            // submit background turns disabled once the count reaches zero.
            if (view.isSelected()) {
                view.setSelected(false);
                selectedCount--;
                labelModel.setSet(false);
                selectedLabels.remove(labelModel);
                if (selectedCount <= 0) {
                    PreferenceActivity.this.hasSelectedView.setBackgroundResource(R.drawable.bg_preference_has_selected_disabled);
                }
            } else {
                // A sixth pick is refused with a toast and nothing changes except the usable
                // background, which is reapplied.
                if (selectedCount >= 5) {
                    ToastUtils.showToast("最多选5个");
                } else {
                    view.setSelected(true);
                    selectedCount++;
                    labelModel.setSet(true);
                    // The contains check keeps the list free of duplicates when the label is
                    // already in it.
                    if (!selectedLabels.contains(labelModel)) {
                        selectedLabels.add(labelModel);
                    }
                }
                PreferenceActivity.this.hasSelectedView.setBackgroundResource(R.drawable.bg_preference_has_selected_usable);
            }
        }
    };
}
