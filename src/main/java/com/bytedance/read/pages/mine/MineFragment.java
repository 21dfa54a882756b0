/*
 * Builds the profile screen: it inflates the layout, wires the menu rows and the user-info, logout
 * and buy-VIP blocks to navigation and click reporting, and renders login and VIP state. A
 * VipPresenter created in onCreate supplies user data, product and expiry text, and reports back
 * through showPrice and onLogoutResult. A broadcast listener refreshes or re-renders on gender,
 * sync, user-info and VIP-change actions. A separate timer receiver updates the remaining-time
 * text on each tick; it is registered only while the fragment is started and the VIP is expiring
 * soon. Logout goes through a ConfirmDialog whose callbacks are this fragment.
 */
package com.bytedance.read.pages.mine;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.article.common.channel.ChannelChecker;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.polaris.depend.ResultCallback;
import com.bytedance.polaris.model.ResultModel;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsBroadcastReceiver;
import com.bytedance.read.base.AbsFragment;
import com.bytedance.read.base.ssconfig.model.VipInfo;
import com.bytedance.read.base.ssconfig.settings.interfaces.IVipDescSettings;
import com.bytedance.read.hybrid.HybridUrls;
import com.bytedance.read.pages.debug.DebugActivity;
import com.bytedance.read.pages.mine.login.OneKeyLoginHelper;
import com.bytedance.read.pages.mine.login.VipPresenter;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ScreenUtils2;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.widget.ConfirmDialog;
import com.facebook.drawee.view.SimpleDraweeView;

public class MineFragment extends AbsFragment implements ResultCallback<ResultModel>, ConfirmDialog.Callback {

    private Dialog logoutDialog;

    private SimpleDraweeView avatarView;
    private ImageView vipStateIcon;
    private TextView userNameText;
    private View logoutLayout;
    private TextView vipDescText;
    private TextView priceText;
    private TextView purchaseNowText;
    /**
     * Created in onCreate, before createView and before any registered action can arrive, because
     * both use it.
     */
    private VipPresenter presenter;

    private ViewGroup buyVipBlock;

    /**
     * Keeps timerReceiver from being registered twice when startVipTimer runs again. It is reset
     * to false wherever the receiver is unregistered, in onStop and onDestroy.
     */
    private Boolean timerRegistered = false;

    private ConstraintLayout userInfoLayout;
    private View rootView3;

    /**
     * Handles only the four actions registered in onCreate. Gender and sync changes trigger a
     * fresh fetch, while a user-info response re-renders from the presenter's account data.
     */
    private final AbsBroadcastReceiver actionListener = new AbsBroadcastReceiver() {
        @Override
        public void onActionReceived(@NonNull Context context, @NonNull Intent intent, @NonNull String action) {
            switch (action) {
                case "action_reading_user_gender_update":
                case "action_reading_data_sync_option":
                    presenter.refreshUserInfo();
                    break;
                case "action_reading_user_info_response":
                    updateUserInfo(presenter.getUserManager());
                    break;
                // Only a change to VIP starts the timer. Losing VIP does nothing here, and the
                // display waits for the next updateUserInfo.
                case "action_is_vip_changed": {
                    if (PrivilegeManager.getInstance().isVip()) {
                        startVipTimer();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VipPresenter(this);
        // Registered in onCreate and unregistered in onDestroy, so these actions are handled even
        // while the fragment is stopped.
        actionListener.register(
            "action_reading_user_gender_update",
            "action_reading_data_sync_option",
            "action_reading_user_info_response",
            "action_is_vip_changed"
        );
    }

    @Override
    public View createView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView3 = inflater.inflate(R.layout.fragment_mine, container, false);
        // Pads the top by the status bar height so content starts below it. This dereferences
        // container, so it must be non-null here.
        rootView3.setPadding(0, ScreenUtils2.getStatusBarHeight(container.getContext()), 0, 0);

        bindMenuItems();

        userInfoLayout = (ConstraintLayout) rootView3.findViewById(R.id.cl_user_info);
        // Tapping the user block opens login. updateUserInfo disables this block once the user is
        // logged in, so it only responds when logged out.
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                PageRecorder recorder = new PageRecorder("mine", "information", "login", createPageRecorder());
                EventReporter.reportPageEvent("click", recorder);
                NavigationUtils.openLogin(getActivity(), recorder, "mine");
            }
        });
        avatarView = (SimpleDraweeView) rootView3.findViewById(R.id.iv_head_portrait);
        userNameText = (TextView) rootView3.findViewById(R.id.tv_name_or_login_hin);
        vipStateIcon = (ImageView) rootView3.findViewById(R.id.iv_vip_state);

        logoutLayout = rootView3.findViewById(R.id.ll_logout_layout);
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                reportLogoutClick();
                // A new dialog is built on every tap. Its confirm and cancel buttons call back
                // into onConfirm and onCancel.
                logoutDialog = createLogoutDialog();
                logoutDialog.show();
            }
        });

        buyVipBlock = (ViewGroup) rootView3.findViewById(R.id.block_buy_vip);
        buyVipBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                PrivilegeManager.getInstance().reportVipEntranceClick("mine");
                NavigationUtils.openHybridPage(getActivity(), "mine");
            }
        });
        // These three views sit inside buyVipBlock. They are later filled by updateVipState,
        // showPrice and the timer receiver.
        purchaseNowText = buyVipBlock.findViewById(R.id.purchase_now);
        vipDescText = buyVipBlock.findViewById(R.id.vip_desc);
        priceText = buyVipBlock.findViewById(R.id.price);

        // Renders the cached account state immediately, then asks the presenter for fresh user
        // info and the product list.
        updateUserInfo(presenter.getUserManager());
        presenter.refreshUserInfo();
        presenter.requestProductList();

        return rootView3;
    }

    private void bindMenuItems() {
        View debugLayout = rootView3.findViewById(R.id.tv_go_debug);
        // The debug entry is shown and wired only on a debug channel. Otherwise it is set to GONE,
        // so it takes no space and has no listener.
        if (ChannelChecker.isDebugChannel(getContext())) {
            debugLayout.setVisibility(View.VISIBLE);
            debugLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickInstrumentation.onClick(v);
                    Intent intent = new Intent(getActivity(), DebugActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            debugLayout.setVisibility(View.GONE);
        }
        rootView3.findViewById(R.id.tv_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                PageRecorder recorder = new PageRecorder("mine", "feedback", "enter", createPageRecorder());
                EventReporter.reportPageEvent("click", recorder);
                NavigationUtils.openUrl(getActivity(),
                    HybridUrls.getInstance().getFeedbackUrl(),
                    PageRecorderHelper.findRecorderFromActivity(getActivity()));
            }
        });
        rootView3.findViewById(R.id.tv_reading_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                PageRecorder recorder = new PageRecorder("mine", "recent", "enter", createPageRecorder());
                EventReporter.reportPageEvent("click", recorder);
                NavigationUtils.openRecord(getActivity(), createPageRecorder());
            }
        });
        rootView3.findViewById(R.id.tv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                NavigationUtils.openUrl(getActivity(),
                    HybridUrls.getInstance().getHelpUrl(),
                    PageRecorderHelper.findRecorderFromActivity(getActivity()));
            }
        });
        rootView3.findViewById(R.id.tv_about_tomato).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                PageRecorder recorder = new PageRecorder("mine", "update", "enter", createPageRecorder());
                EventReporter.reportPageEvent("click", recorder);
                NavigationUtils.openAboutTomato(v.getContext());
            }
        });
        rootView3.findViewById(R.id.tv_reading_preference).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                PageRecorder recorder = new PageRecorder("mine", "profile", "enter", createPageRecorder());
                EventReporter.reportPageEvent("click", recorder);
                NavigationUtils.openUserPreference(getActivity(), false, recorder);
            }
        });
    }

    /**
     * Renders name, avatar, logout row and VIP block from the account, and returns at once on
     * null. Logged in: the name is shown (blank becomes empty), the logout row is shown, the user
     * block is disabled, and the avatar comes from its URL or a gender default. Logged out: hint
     * text, no logout row, the block is re-enabled, and a fixed default avatar is used.
     */
    private void updateUserInfo(AccountManager userInfo) {
        if (userInfo == null) {
            return;
        }
        // VIP state is refreshed first and regardless of login, since updateVipState reads login
        // status itself.
        updateVipState();
        int gender = userInfo.getGender();
        if (userInfo.isLoggedIn()) {
            String userName = AccountManager.getInstance().getUserName();
            if (StringUtils.isEmpty(userName)) {
                userName = "";
            }
            userNameText.setText(userName);
            logoutLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setEnabled(false);

            String imageUrl = userInfo.getAvatarUrl();
            if (!StringUtils.isEmpty(imageUrl)) {
                FrescoImageUtils.setImageUri(avatarView, imageUrl);
            } else {
                int imageResId = gender == 0 ? R.drawable.pic_default_girl : R.drawable.pic_default_boy;
                String url = "res://drawable-xxhdpi/" + imageResId;
                FrescoImageUtils.setImageUri(avatarView, url);
            }
        } else {
            userNameText.setText(getResources().getString(R.string.mine_not_login_hint1));
            logoutLayout.setVisibility(View.GONE);
            userInfoLayout.setEnabled(true);
            FrescoImageUtils.setImageUri(avatarView, "res://drawable-xxhdpi/2131230933");
        }
    }

    /**
     * The price arrives in hundredths and is converted as a double before dividing. For example,
     * 1800 shows "¥18.0" and 1999 shows "¥19.99".
     */
    public void showPrice(int price) {
        priceText.setText("¥" + price * 1.0 / 100);
    }

    /**
     * When VIP content may not be shown, the buy block and badge are hidden and nothing else
     * changes. Otherwise the badge reflects VIP status. A logged-in VIP sees the renew label with
     * the price hidden; anyone else sees the configured description if present, the purchase label
     * and the price.
     */
    private void updateVipState() {
        if (!PrivilegeManager.getInstance().canShowVipRelational()) {
            buyVipBlock.setVisibility(View.GONE);
            vipStateIcon.setVisibility(View.GONE);
            return;
        } else {
            buyVipBlock.setVisibility(View.VISIBLE);
            vipStateIcon.setVisibility(View.VISIBLE);
        }
        boolean isVip = PrivilegeManager.getInstance().isVip();
        int backgroundRes = isVip ? R.mipmap.icon_vip_on : R.mipmap.icon_vip_off;
        vipStateIcon.setBackgroundResource(backgroundRes);
        if (AccountManager.getInstance().isLoggedIn() && isVip) {
            purchaseNowText.setText(R.string.renew);
            priceText.setVisibility(View.GONE);
        } else {
            VipInfo vipInfo = SettingsManager.obtain(IVipDescSettings.class).getVipInfoModel();
            // If the settings model is missing, the description keeps whatever text it already
            // had.
            if (vipInfo != null) {
                vipDescText.setText(vipInfo.vipInfo);
            }
            purchaseNowText.setText(R.string.purchase_vip_now);
            priceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Required by ResultCallback; results delivered here are ignored.
     */
    @Override
    public void onDataResult(ResultModel product) {
        // no-op
    }

    @Override
    public void onActionResult(int method, String msg) {
        // no-op
    }

    /**
     * True hides the logout row, shows the custom toast and asks the account manager to refresh.
     * False only shows a failure toast, leaving the row in place.
     */
    public void onLogoutResult(Boolean hasLogin) {
        if (hasLogin) {
            logoutLayout.setVisibility(View.GONE);
            showLogoutToast();
            AccountManager.getInstance().refreshUserInfo();
        } else {
            ToastUtils.showToast("退出登录失败");
        }
    }

    /**
     * Back and outside touches cannot dismiss the dialog, so it closes only through confirm or
     * cancel.
     */
    private Dialog createLogoutDialog() {
        ConfirmDialog builder = new ConfirmDialog(getActivity());
        builder.setTitle("退出确认");
        builder.setMessage("退出后就没有阅读记录了哦！");
        builder.setConfirmText(getResources().getString(R.string.dialog_confirm_logout));
        builder.setNegativeText(getResources().getString(R.string.dialog_negative));
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setCallback(this);
        return builder.create();
    }

    /**
     * Reports the confirm click with the button's text, then calls the presenter's
     * loadVipProducts.
     */
    @Override
    public void onConfirm() {
        PageRecorder recorder =
            new PageRecorder("mine", "logout", "popup", createPageRecorder())
                .addParam("type", "logout")
                .addParam("string", getResources().getString(R.string.dialog_confirm_logout));
        EventReporter.reportPageEvent("click", recorder);
        presenter.loadVipProducts();
    }

    /**
     * Reports the cancel click with the negative button's text and takes no other action.
     */
    @Override
    public void onCancel() {
        PageRecorder recorder =
            new PageRecorder("mine", "logout", "popup", createPageRecorder())
                .addParam("type", "cancel")
                .addParam("string", getResources().getString(R.string.dialog_negative));
        EventReporter.reportPageEvent("click", recorder);
    }

    private void showLogoutToast() {
        // Shows a centered toast built from a custom layout rather than plain text.
        View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_logout_toast, null);
        Toast toast = new Toast(getActivity());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layoutView);
        toast.show();
    }

    /**
     * Unregisters both receivers so no callback reaches a destroyed fragment, and resets the flag
     * to match.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        actionListener.unregister();
        AppGlobals.unregisterReceivers(timerReceiver);
        timerRegistered = false;
    }

    private void reportLogoutClick() {
        // 'mine'-'logout'-'enter'
        PageRecorder recorder = new PageRecorder("mine", "logout", "enter", createPageRecorder());
        EventReporter.reportPageEvent("click", recorder);
    }

    /**
     * Looks up the recorder the activity holds for the "mine" target. Each click event uses it as
     * the parent of its own PageRecorder.
     */
    private PageRecorder createPageRecorder() {
        PageRecorder recorder = PageRecorderHelper.findRecorderForTarget(getActivity(), "mine");
        return recorder;
    }

    /**
     * Re-renders on every resume so account and VIP changes made while away are shown, then calls
     * OneKeyLoginHelper.prefetchSecurityPhone.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo(presenter.getUserManager());
        OneKeyLoginHelper.prefetchSecurityPhone();

    }

    /**
     * The tick receiver follows the started state: it may be registered here through startVipTimer
     * and is removed in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        startVipTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppGlobals.unregisterReceivers(timerReceiver);
        timerRegistered = false;
    }

    /**
     * Acts only for a logged-in VIP when VIP content may be shown. If the presenter reports the
     * VIP as expiring soon, it updates the remaining time and registers the tick receiver once.
     * Otherwise it shows the fixed expiry text with no timer.
     */
    private void startVipTimer() {
        if (PrivilegeManager.getInstance().canShowVipRelational() &&
            AccountManager.getInstance().isLoggedIn() &&
            PrivilegeManager.getInstance().isVip()) {
            if (presenter.isVipExpiringSoon()) {
                presenter.updateRemainingTime();
                if (!timerRegistered) {
                    AppGlobals.registerActionReceiver(timerReceiver, "action_timer_tick");
                    timerRegistered = true;
                }
            } else {
                vipDescText.setText(presenter.getExpireText());
            }
        }
    }

    /**
     * Each action_timer_tick broadcast rewrites the description with the presenter's current
     * remaining-time text.
     */
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            vipDescText.setText(presenter.getRemainingText());
        }
    };
}
