/*
 * Hosts the main screen's bottom tabs, keeping one page per tab in a cache and showing one at a
 * time in a single frame. The tab comes from the intent's "tabName" or "key_default_tab" extra,
 * read in onCreate and again in onNewIntent or on a tab-changed broadcast. switchTab reports the
 * change, hides the previous page, creates or reuses the target, merges the intent extras into its
 * arguments and commits. currentIndex is the shared state that every handler reads through
 * tabMapping to find the shown tab. Per-tab page recorders chain each tab event to the one that
 * led there. At startup the activity also subscribes to the attribution result and may show a
 * one-time book dialog.
 */
package com.bytedance.read.pages.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ActivityInstrumentation;
import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.apm.agent.instrumentation.PageInstrumentation;
import com.bytedance.framwork.core.monitor.e;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.AbsBroadcastReceiver;
import com.bytedance.read.base.AbsFragment;
import com.bytedance.read.base.AppLogger.Logger;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.msg.MessageCenter;
import com.bytedance.read.msg.ScreenAdManager;
import com.bytedance.read.pages.main.model.AttributionResult;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.reader.speech.delayinit.DelayInitStarter;
import com.bytedance.read.reader.speech.delayinit.DelayInitTask;
import com.bytedance.read.report.CurrentRecorder;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.report.StayPageRecorder;
import com.bytedance.read.update.UpdateManager;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.DeviceWindowUtils;
import com.bytedance.read.util.ExceptionReporter;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ScreenUtils2;
import com.bytedance.read.widget.BadgeRadioButton;
import com.bytedance.read.widget.CommonDialog;
import com.bytedance.router.annotation.RouteUri;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.update.OnUpdateStatusChangedListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Main component responsible for managing different tabs
 */
@RouteUri("//main")
public class MainFragmentActivity extends AbsActivity implements MainNavigator {


    /**
     * One array holds both directions: indices 0, 1, 3 and 4 map to button ids, and each button id
     * maps back to its index. A key is read as an index or an id by its value, so the button ids
     * must differ from 0–4. Index 2 has no entry, so lookups for it return 0 or the given default.
     */
    private static final SparseIntArray tabMapping = new SparseIntArray();

    static {
        tabMapping.put(0, R.id.book_mall);
        tabMapping.put(1, R.id.book_category);
        tabMapping.put(3, R.id.bookshelf);
        tabMapping.put(4, R.id.mine);

        tabMapping.put(R.id.book_mall, 0);
        tabMapping.put(R.id.book_category, 1);
        tabMapping.put(R.id.bookshelf, 3);
        tabMapping.put(R.id.mine, 4);
    }

    private RadioGroup tabGroup;
    private AbsFragment currentFragment;
    /**
     * Stays -1 until the first switchTab. tabMapping.get(-1) returns 0, which reportTabChange
     * treats as the first switch.
     */
    private int currentIndex = -1;
    /**
     * Keyed by tab name such as "store". Each value is the recorder of the event that led to that
     * tab and becomes the parent of the next event from it.
     */
    private final HashMap<String, PageRecorder> pageRecorders = new HashMap<>();
    /**
     * Only statuses 1, -1 and -2 are logged, and every other value does nothing. The listener is
     * registered in checkAppUpdate and removed in onStop.
     */
    private OnUpdateStatusChangedListener updateListener = new OnUpdateStatusChangedListener() {
        @Override
        public void onUpdateStatusChanged(int i) {
            switch (i) {
                case -3:
                case 0:
                case 2:
                case 3:
                    return;
                case 1:
                    Logger.info("Update checkUpdate in MainFragmentActivity: 可以更新");
                    return;
                case -1:
                    Logger.info("Update checkUpdate in MainFragmentActivity: 更新失败");
                    break;
                case -2:
                    Logger.info("Update checkUpdate in MainFragmentActivity: 不需要更新");
                    return;
            }
        }
    };
    /**
     * Keyed by button id, not by index. createFragment fills it, and switchTab, reportTabChange,
     * onStop and the back check read it.
     */
    private final SparseArray<AbsFragment> fragmentCache = new SparseArray<>(4);


    private AttributionLoader attributionLoader = new AttributionLoader();
    private Disposable attributionDisposable;
    /**
     * "main_tab_changed" runs onNewIntent with the broadcast intent, which replaces the activity's
     * intent. For "action_reading_msg_sync", message type 1 shows the book-mall badge unless that
     * tab is shown, and type 2 tries the screen ad. The receiver is unregistered in onDestroy.
     */
    private final AbsBroadcastReceiver messageReceiver = new AbsBroadcastReceiver("main_tab_changed", "action_reading_msg_sync") {
        @Override
        public void onActionReceived(@NonNull Context context, @NonNull Intent intent, @NonNull String action) {
            if ("main_tab_changed".equals(action)) {
                onNewIntent(intent);
            } else if ("action_reading_msg_sync".equals(action)) {
                int msgType = intent.getIntExtra("key_msg_type", -1);
                if (msgType == 1) {
                    // Resolves the shown tab's button id from currentIndex.
                    if (tabMapping.get(currentIndex) != R.id.book_mall) {
                        BadgeRadioButton radioButton = (BadgeRadioButton)tabGroup.findViewById(R.id.book_mall);
                        radioButton.setBadgeVisible(true);
                    }
                } else if (msgType == 2) {
                    tryShowAd();
                }
            }
        }
    };
    private final DelayInitStarter taskRunner = new DelayInitStarter();

    /**
     * getTabIdFromIntent reads the name through AttributionLoader.tabIndexOf, so "bookshelf" opens
     * index 3.
     */
    public static Intent newIntent(final Context context, String tabName) {
        Intent intent = new Intent(context, MainFragmentActivity.class);
        intent.putExtra("tabName", tabName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PageInstrumentation.onAction("com.bytedance.read.pages.main.MainFragmentActivity", "onCreate");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.main.MainFragmentActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ScreenUtils2.setImmersive(this, true);
        MessageCenter.getInstance().onMainCreate();

        setContentView(R.layout.activity_main_fragment);
        tabGroup = (RadioGroup) findViewById(R.id.radio_group);

        // Click listeners are bound before the first switch. recordInitialPage runs while
        // currentIndex is still -1, so an intent with no tab extras stores its recorder under
        // "store".
        bindTabClicks(tabGroup);
        recordInitialPage();
        // The first switch reports no tab change because lastId is 0. For example, tabName "mine"
        // gives index 4 and then R.id.mine.
        switchTab(getCurrentTabId());
        reportEnterPage();
        subscribeAttribution();
        attributionLoader.initDownloader(this);
        applyWindowFlags();

        reportPushSwitch();
        initFloatView();
        checkAppUpdate();

        attributionLoader.validateTabGroup(tabGroup);
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.main.MainFragmentActivity", "onCreate", false);
    }

    private void checkAppUpdate() {
        // Passes mode 2 with updateListener, which onStop unregisters.
        UpdateManager.getInstance().checkUpdate(2, updateListener);
    }

    private void initFloatView() {
        // Clearing first leaves the float-view attach as the only delayed task queued from here
        // before start runs the starter.
        taskRunner.clearTasks().addTask(new DelayInitTask() {
            @Override
            public void run() {
                SpeechFloatViewController.getInstance().attach(getActivity());
            }

            @Override
            public String getName() {
                return "InitFloatView";
            }
        }).start();
    }

    private void recordInitialPage() {
        // Stores the recorder the activity was opened with under the intent's tab name, so the
        // first tab event from that tab gets it as parent.
        PageRecorder pageRecorder = PageRecorderHelper.findRecorderFromActivity(this);
        if (pageRecorder != null) {
            pageRecorders.put(tabName(getTabIdFromIntent()), pageRecorder);
        }
    }

    private void reportPushSwitch() {
        try {
            NotificationManagerCompat compat = NotificationManagerCompat.from(this);
            // Status is 1 when notifications are enabled and 2 otherwise. A failure, including a
            // JSON error, is logged and not rethrown.
            int status = compat.areNotificationsEnabled() ? 1 : 2;
            Logger.info("该用户通知权限是否打开 = %s", status == 1);
            e.a("push_switch_on",
                    new JSONObject().putOpt("status", status),
                    null, null);
        } catch (Exception e) {
            Logger.error("无法上报收到push过来的通知被点击的事件，error = %s", e);
        }
    }

    private void bindTabClicks(RadioGroup radioGroup) {
        // One listener serves all four buttons. Clicking book mall while its badge shows clears
        // the badge and broadcasts a forced refresh, even when book mall is already shown. A click
        // on the shown tab then stops, with no switch or report.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                int checkId = tabMapping.get(currentIndex);
                int clickId = v.getId();

                if (clickId == R.id.book_mall) {
                    BadgeRadioButton radioButton = (BadgeRadioButton)tabGroup.findViewById(R.id.book_mall);
                    if (radioButton.isBadgeVisible()) {
                        radioButton.setBadgeVisible(false);
                        AppGlobals.sendLocalBroadcast(new Intent("action_refresh_force"));
                    }
                }

                if (checkId == clickId) {
                    Logger.info("用户本次点击相同tab = %s，忽略上报和切换请求", tabName(currentIndex));
                    return;
                }
                switchTab(v.getId());
            }
        };
        radioGroup.findViewById(R.id.book_mall).setOnClickListener(clickListener);
        radioGroup.findViewById(R.id.book_category).setOnClickListener(clickListener);
        radioGroup.findViewById(R.id.bookshelf).setOnClickListener(clickListener);
        radioGroup.findViewById(R.id.mine).setOnClickListener(clickListener);
    }


    private void switchTab(int tabId) {
        // Read before currentIndex changes, so the report and the hide use the previous tab.
        int lastId = tabMapping.get(currentIndex);
        reportTabChange(lastId, tabId);

        tabGroup.check(tabId);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        AbsFragment lastFragment = fragmentCache.get(lastId);
        if (lastFragment != null) {
            ft.hide(lastFragment);
        }

        // For example, tabId R.id.bookshelf sets currentIndex to 3.
        currentIndex = tabMapping.get(tabId);
        Logger.debug("main activity checkId = %s, index = %s", tabId, currentIndex);
        AbsFragment fragment = fragmentCache.get(tabId);
        // createFragment also checks the cache, so the add happens only the first time a tab is
        // shown, with the page name as tag.
        if (fragment == null) {
            fragment = createFragment(tabId);
            ft.add(R.id.fragment_frame, fragment, fragment.getName());
        }
        currentFragment = fragment;
        Bundle arguments = fragment.getArguments();
        // A page that already has arguments gets the merged values copied into its existing
        // Bundle, since setArguments is not allowed once a fragment is active.
        if (arguments != null) {
            arguments.putAll(mergeArguments(arguments));
        } else {
            fragment.setArguments(mergeArguments(null));
        }
        fragment.setUserVisibleHint(true);
        ft.show(fragment);
        // commitAllowingStateLoss lets a switch after the state is saved go through instead of
        // throwing.
        ft.commitAllowingStateLoss();

        ScreenUtils2.setLightStatusBar(this, true);
        tryShowAd();
    }

    /**
     * Returns a copy of the old arguments overlaid with the current intent extras, so on a shared
     * key the intent value wins. With neither, the result is an empty Bundle.
     */
    private Bundle mergeArguments(Bundle oldArguments) {
        Bundle arguments = new Bundle();
        if (oldArguments != null) {
            arguments.putAll(oldArguments);
        }
        if (getIntent().getExtras() != null) {
            arguments.putAll(getIntent().getExtras());
        }
        return arguments;
    }


    private void reportEnterPage() {
        PageRecorder pageRecorder = new PageRecorder("enter", "app", "start", null);
        EventReporter.report("click", pageRecorder);
    }

    private void reportTabChange(int lastId, int tabId) {
        // lastId is 0 on the first switch because currentIndex is -1.
        if (lastId == 0 || tabId == 0) {
            Logger.info("本次不需要上报，因为刚刚初始化");
            return;
        }
        if (lastId == tabId) {
            Logger.info("本次不需要上报，因为没有变化，index = %s", tabMapping.get(tabId));
            return;
        }

        int lastIndex = tabMapping.get(lastId);
        int index = tabMapping.get(tabId);

        String lastTag = tabName(lastIndex);
        String curTag = tabName(index);

        // Going from store to bookshelf sends a stay event for "store" with the page's duration.
        // It then sends a click event ("store", "main_tab", "bookshelf") parented on store's
        // recorder and saves it under "bookshelf".
        AbsFragment lastFragment = fragmentCache.get(lastId);
        if (lastFragment != null) {
            StayPageRecorder stayContent = new StayPageRecorder(lastTag,
                    lastFragment.getStayDuration(), findPageRecorder(lastTag));
            EventReporter.report("stay", stayContent);
        }

        PageRecorder pageRecorder = new PageRecorder(lastTag, "main_tab", curTag, findPageRecorder(lastTag));
        EventReporter.report("click", pageRecorder);
        pageRecorders.put(curTag, pageRecorder);
    }

    @IdRes
    private int getCurrentTabId() {
        // Book mall is the fallback for an index with no entry, for example 2 from "polaris".
        int def = R.id.book_mall;
        return tabMapping.get(getTabIdFromIntent(), def);
    }

    private int getTabIdFromIntent() {
        String tabName = getIntent().getStringExtra("tabName");
        int tabIndex;
        // A non-empty tabName wins over key_default_tab. A missing int extra defaults to
        // currentIndex, so a new intent with neither extra keeps the shown tab.
        if (TextUtils.isEmpty(tabName)) {
            int defaultTab = getIntent().getIntExtra("key_default_tab", currentIndex);
            tabIndex = defaultTab;
        } else {
            tabIndex = attributionLoader.tabIndexOf(tabName);
        }
        // Negative values, such as -1 before the first switch, become book mall's index 0.
        if (tabIndex < 0) {
            tabIndex = 0;
        }
        return tabIndex;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced first so getCurrentTabId and mergeArguments read the new extras.
        setIntent(intent);

        switchTab(getCurrentTabId());
        recordInitialPage();

        // Targeting book mall always forces a refresh and clears the badge, even when it was
        // already shown.
        if (getCurrentTabId() == R.id.book_mall) {
            AppGlobals.sendLocalBroadcast(new Intent("action_refresh_force"));
            clearBookMallBadge();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops everything saved, including fragment state, so a recreated
        // activity builds its tabs again.
        outState.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageReceiver.unregister();
        // Disposing stops a late attribution result from opening a dialog on a destroyed activity.
        if (attributionDisposable != null) {
            attributionDisposable.dispose();
        }
        UpdateManager.getInstance().exitUpdate();
    }

    @Override
    public void onBackPressed() {
        // Back is consumed while any cached page reports isPreloadable true. Otherwise the default
        // back runs and then refreshApp resets the download state.
        if (isAnyFragmentBlocking()) {
            return;
        }

        super.onBackPressed();
        attributionLoader.refreshApp();
    }

    private boolean isAnyFragmentBlocking() {
        int size = fragmentCache.size();
        for (int i = 0; i < size; i++) {
            AbsFragment fragment = fragmentCache.valueAt(i);
            if (fragment != null && fragment.isPreloadable()) {
                return true;
            }
        }
        return false;
    }

    private AbsFragment createFragment(int checkedId) {
        // The category page gets "from_tag" set to 0 when the gender is 0 and to 1 otherwise. An
        // id that matches no tab is passed to ExceptionReporter.reportAndThrow.
        AbsFragment cacheFragment = fragmentCache.get(checkedId);
        if (cacheFragment != null) {
            return cacheFragment;
        }

        AbsFragment fragment;
        switch (checkedId) {
            case R.id.book_mall:
                fragment = newTabPage("com.bytedance.read.pages.bookmall.BookMallFragment");
                break;
            case R.id.book_category:
                fragment = newTabPage("com.bytedance.read.pages.category.BookCategoryFragment", "from_tag",
                        AccountManager.getInstance().getGender() == 0 ? 0 : 1);
                break;
            case R.id.bookshelf:
                fragment = newTabPage("com.bytedance.read.pages.bookshelf.BookshelfFragment");
                break;
            case R.id.mine:
                fragment = newTabPage("com.bytedance.read.pages.mine.MineFragment");
                break;
            default:
                fragment = null;
                ExceptionReporter.reportAndThrow(
                        new IllegalArgumentException(String.format("checkedId = %s doesn't match any target", checkedId)));
                break;
        }
        fragmentCache.put(checkedId, fragment);
        return fragment;
    }

    /**
     * A tab's page by its class name, so that the main screen runs with whichever tab pages are in
     * the build; args go to the page's static newInstance(String, int). A page that is not in the
     * build leaves its tab empty.
     */
    private AbsFragment newTabPage(String className, Object... args) {
        try {
            Class<?> page = Class.forName(className);
            // With no args the class needs a public no-arg constructor. Otherwise args must be a
            // String and an int, in that order, for the static newInstance call.
            if (args.length == 0) {
                return (AbsFragment) page.newInstance();
            }
            return (AbsFragment) page.getMethod("newInstance", String.class, int.class).invoke(null, args);
        } catch (Exception e) {
            Logger.error("tab page %s is not available: %s", className, e);
            return new EmptyTabPage();
        }
    }

    /**
     * Stands in the tab of a page that is not in the build.
     */
    public static class EmptyTabPage extends AbsFragment {
        @Override
        public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // An empty View with no content, so the tab shows nothing.
            return new View(inflater.getContext());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // When currentIndex has no mapping, the id is 0, nothing is found, and the method returns
        // before both the stay report and the listener removal.
        AbsFragment fragment = fragmentCache.get(tabMapping.get(currentIndex));
        if (fragment == null) {
            return;
        }

        // 当前tag也需要上报例如：书库 - 某个界面，回到桌面，需要记录当前该书库界面的停留时间
        StayPageRecorder stayContent = new StayPageRecorder(tabName(currentIndex),
                fragment.getStayDuration(),
                findPageRecorder(tabName(currentIndex)));
        EventReporter.report("stay", stayContent);

        UpdateManager.getInstance().removeStatusListener(updateListener);
    }

    /**
     * 监听归因信息，有结果时弹出归因对话框
     */
    private void subscribeAttribution() {
        // The result arrives on the main thread. Status -1 or an empty list shows nothing, and
        // otherwise only the first book is offered. The Disposable is kept for onDestroy.
        attributionDisposable = attributionLoader.loadAttribution()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AttributionResult>() {
                    @Override
                    public void accept(AttributionResult response) throws Exception {
                        if (response.status == -1 || response.attributions.isEmpty()) {
                            return;
                        }
                        showAttributionDialog(response.attributions.get(0));
                    }
                });
    }

    private void showAttributionDialog(final AttributionResult.BookAttribution attribution) {
        // Fills cover, name, author and category when the layout inflates. The dismiss listener
        // reports a "close" click on every dismissal. The flag saved after show makes later loader
        // runs outside test mode return early.
        if (attribution == null) {
            return;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_attribution_dialog_content, null);
        if (contentView != null) {
            SimpleDraweeView ivCover = contentView.findViewById(R.id.iv_attr_book_cover);
            FrescoImageUtils.setImageUri(ivCover, attribution.thumbUrl);
            TextView tvBookName = contentView.findViewById(R.id.tv_attr_book_name);
            tvBookName.setText(attribution.bookName);
            TextView tvBookAuthor = contentView.findViewById(R.id.tv_author_name);
            tvBookAuthor.setText(attribution.author);
            TextView tvCategory = contentView.findViewById(R.id.tv_attr_book_category);
            tvCategory.setText(attribution.category);
        }

        final CommonDialog dialog = new CommonDialog(this);
        dialog.setShowConfirm(true);
	    dialog.setConfirmText(getResources().getString(R.string.continue_reading));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCustomView(contentView);
        dialog.setContentClickable(true);
        dialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm() {
                openBook(attribution.bookId);
            }

            @Override
            public void onContentClick() {
                openBook(attribution.bookId);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                reportRecommendClick("click", "close", attribution.bookId);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                reportRecommendClick("show", "reader", attribution.bookId);
            }
        });
        dialog.show();

        // storage
        LocalCache.getPreferences(this, "key_attribution")
                .edit()
                .putBoolean("key_shown_attribution", true)
                .apply();
    }

    private void openBook(String bookId) {
        // The shelf add is not waited for; the click is reported and the reader opens from the
        // start at once.
        attributionLoader.updateBookshelf(bookId);

        reportRecommendClick("click", "reader", bookId);
        NavigationUtils.openReadingFromStart(getActivity(), bookId, new CurrentRecorder("enter", "recommend", "reader"));
    }

    private void reportRecommendClick(String eventName, String from, String parentId) {
        // Every recommend event carries parent_type "novel" and the book id as parent_id.
        EventReporter.report(eventName, new PageRecorder("enter", "recommend", from, null)
                .addParam("parent_type", "novel")
                .addParam("parent_id", parentId));
    }

    @Override
    protected void onResume() {
        PageInstrumentation.onAction("com.bytedance.read.pages.main.MainFragmentActivity", "onResume");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.main.MainFragmentActivity", "onResume", true);
        super.onResume();
        MessageCenter.getInstance().onMainResume();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.main.MainFragmentActivity", "onResume", false);
    }

    @Override
    protected void tryShowAd() {
        // Checks only the shown page's simple class name, which is "EmptyTabPage" for a tab whose
        // page could not be loaded.
        if (currentFragment != null) {
            String fragmentName = currentFragment.getClass().getSimpleName();
            if (ScreenAdManager.getInstance().isScreenAdForPage(fragmentName)) {
                showScreenAd();
            }
        }
    }

    private void applyWindowFlags() {
        // The notch setting is applied only on devices that pass the check. Any exception is
        // printed and ignored so startup goes on.
        try {
            if (DeviceWindowUtils.isOppo()) {
                ScreenUtils2.setNotchEnabled(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearBookMallBadge() {
        BadgeRadioButton bookMall = (BadgeRadioButton)tabGroup.findViewById(R.id.book_mall);
        bookMall.setBadgeVisible(false);

    }

    @Override
    @Nullable
    public PageRecorder findPageRecorder(@Nullable Object pageTag) {
        // A null tag means the current tab's name. The method returns null for a tab with no
        // stored recorder.
        String fromTag = pageTag == null ? tabName(currentIndex) : pageTag.toString();
        PageRecorder recorder = pageRecorders.get(fromTag);
        return recorder;
    }

    private String tabName(int index) {
        // Index 0 is named "store" here, while tabIndexOf takes "bookmall" for it. Unmapped
        // indices give an empty name.
        switch (index) {
            case 0:
                return "store";
            case 1:
                return "category";
            case 2:
                return "polaris";
            case 3:
                return "bookshelf";
            case 4:
                return "mine";
            default:
                return "";
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.main.MainFragmentActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }

}
