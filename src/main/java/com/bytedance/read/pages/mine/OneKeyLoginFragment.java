/*
 * Shows the one-key login screen with the phone number and carrier from OneKeyLoginHelper and a
 * tappable agreement text. Tapping login shows a loading dialog and subscribes to AccountManager's
 * oneKeyLogin. Success calls the helper's onLogoutCleanup and then onEnterPage. Failure, a failure
 * code in onLoginCallback, or the "other" button replaces this fragment with LoginFragment. Each
 * step reports an event tagged with the "from" argument read in onCreate.
 */
package com.bytedance.read.pages.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.base.AbsFragment;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.base.transition.ActivityAnimType;
import com.bytedance.read.pages.mine.login.OneKeyLoginHelper;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.PrivacySpanUtils;
import com.bytedance.read.util.ScreenUtils2;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.widget.LoadingDialog;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class OneKeyLoginFragment extends AbsFragment {

    private TextView carrierTypeText;
    private TextView mobileNumText;
    private TextView privacyText;
    private TextView loginText;
    private OneKeyLoginHelper presenter;
    private LoadingDialog loadingDialog;
    private FragmentManager fragmentManager;
    /**
     * Read from the "from" argument in onCreate and sent as login_from with every event.
     */
    private String fromPage;

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View oneKeyLoginFragment = inflater.inflate(R.layout.fragment_onekey_login, container, false);
        // Pads below the status bar. This dereferences container, so it must be non-null.
        oneKeyLoginFragment.setPadding(0, ScreenUtils2.getStatusBarHeight(container.getContext()), 0, 0);
        initViews(oneKeyLoginFragment);
        return oneKeyLoginFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new OneKeyLoginHelper(this);
        // getArguments() must be set by whoever creates this fragment. The empty default keeps
        // fromPage non-null when "from" is absent.
        fromPage = getArguments().getString("from", "");
    }

    private void initViews(View rootView) {
        carrierTypeText = rootView.findViewById(R.id.onekey_login_carrier_type);
        mobileNumText = rootView.findViewById(R.id.onekey_login_mobile_num);
        privacyText = rootView.findViewById(R.id.onekey_login_user_privacy);
        loginText = rootView.findViewById(R.id.onekey_login_tv);
        rootView.findViewById(R.id.onekey_login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                ActivityAnimType.RIGHT_OUT_LEFT_IN.finish(getActivity());
            }
        });
        rootView.findViewById(R.id.onekey_login_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickInstrumentation.onClick(view);
                reportLoginEvent("login_verify_code_pick", false, null);
                switchToLoginFragment();
            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                showLoadingDialog();
                reportLoginEvent("login_click", true, null);
                // The success action only logs, reports and calls the helper; the dialog is not
                // dismissed on this path. The error consumer handles failure.
                AccountManager.getInstance().oneKeyLogin().subscribe(
                    new Action() {
                        @Override
                        public void run() {
                            Logger.info("OneKeyLoginFragment", "一键登录成功");
                            reportLoginEvent("login_result", true, "success");
                            presenter.onLogoutCleanup();
                            presenter.onEnterPage();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The error can arrive after the fragment is detached. getResources
                            // and getFragmentManager need an attached fragment, so the handler
                            // returns early.
                            if (!isAdded()) {
                                return;
                            }
                            dismissLoadingDialog();
                            ToastUtils.showToast(getResources().getString(R.string.onekey_login_login_fail));
                            reportLoginEvent("login_result", true, "fail");
                            switchToLoginFragment();
                        }
                    });
            }
        });
        mobileNumText.setText(OneKeyLoginHelper.getMobileNum());
        carrierTypeText.setText(String.format(getResources().getString(R.string.onekey_login_carrier_type),
            OneKeyLoginHelper.getCarrierType()));
        // The agreement links are spans that only respond to taps with LinkMovementMethod. The
        // transparent highlight hides the tap flash.
        privacyText.setText(PrivacySpanUtils.buildAgreementText(this, OneKeyLoginHelper.getCarrierType()));
        privacyText.setHighlightColor(Color.TRANSPARENT);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Creates a new dialog on each call. It is cancelable, and dismissing it does not cancel the
     * login subscription.
     */
    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage("登录中");
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Code 8 closes the activity with the right-out animation. Code 9 shows the failure toast and
     * falls back to LoginFragment. Both dismiss the loading dialog, and other codes are ignored.
     */
    public void onLoginCallback(int method) {
        switch (method) {
            case 8:
                ActivityAnimType.RIGHT_OUT_LEFT_IN.finish(getActivity());
                dismissLoadingDialog();
                break;
            case 9:
                ToastUtils.showToast(getResources().getString(R.string.onekey_login_login_fail));
                dismissLoadingDialog();
                switchToLoginFragment();
                break;
        }
    }

    /**
     * login_from is always set, login_type "one_click" only when the flag is true, and result only
     * when non-null. For example, ("login_result", true, "fail") sends login_from, login_type
     * one_click and result fail. A JSON error is logged and the event is not sent.
     */
    private void reportLoginEvent(String name, boolean login_from, String result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("login_from", fromPage);
            if (login_from) {
                jsonObject.putOpt("login_type", "one_click");
            }
            if (result != null) {
                jsonObject.putOpt("result", result);
            }
            EventReporter.sendEvent(name, jsonObject);
        } catch (Exception e) {
            Logger.error("无法保存Page信息，error = %s", e);
        }
    }

    /**
     * Swaps fragment_container's content for a new LoginFragment and tells it through
     * fragment_from where it came from. Without addToBackStack, Back does not return to this
     * screen.
     */
    private void switchToLoginFragment() {
        fragmentManager = getFragmentManager();
        Fragment loginFragment = new LoginFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_from", "OneKeyLoginFragment");
        loginFragment.setArguments(bundle);
        transaction.replace(R.id.fragment_container, loginFragment, ((LoginFragment) loginFragment).getFragmentTag());
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports login_show on every start, including returns from the background.
        reportLoginEvent("login_show", true, null);
    }
}
