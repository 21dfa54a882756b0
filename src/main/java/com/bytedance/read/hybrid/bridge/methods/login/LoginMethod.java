/*
 * Opens the native login screen for a web page and reports whether the user ended up logged in, as
 * "1" or "0". If the user is already logged in, handle answers "1" at once. Otherwise the Single,
 * subscribed on the main thread, creates a receiver for "action_login_close", keeps it in a
 * ValueHolder and opens login from the top visible activity. When the close action arrives, the
 * login state at that moment decides the result. doFinally unregisters the held receiver after
 * success, error or disposal.
 */
package com.bytedance.read.hybrid.bridge.methods.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.app.ActivityStack;
import com.bytedance.read.base.AbsBroadcastReceiver;
import com.bytedance.read.base.ValueHolder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.NavigationUtils;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * 拉起登录
 *
 */
public class LoginMethod extends BaseBridgeMethod<LoginMethod.LoginResult, LoginParams> {

    @Override
    protected Single<LoginMethod.LoginResult> handle(BridgeContext crossPlatformCallBack, LoginParams loginParams) {
        if (AccountManager.getInstance().isLoggedIn()) {
            return Single.just(new LoginResult("1"));
        }

        // The holder lets the doFinally action, built outside subscribe, reach the receiver that
        // is only created inside it.
        final ValueHolder<AbsBroadcastReceiver> holder = new ValueHolder<>();
        return Single.create(new SingleOnSubscribe<LoginMethod.LoginResult>() {
            @Override
            public void subscribe(final SingleEmitter<LoginMethod.LoginResult> emitter) throws Exception {
                AbsBroadcastReceiver loginReceiver = new AbsBroadcastReceiver("action_login_close") {
                    @Override
                    public void onActionReceived(@NonNull Context context, @NonNull Intent intent, @NonNull String action) {
                        // Only "action_login_close" produces a result; any other action falls to
                        // default and is ignored.
                        switch (action) {
                            case "action_login_close":
                                // The state is read when login closes, so closing the screen
                                // without signing in answers "0".
                                if (AccountManager.getInstance().isLoggedIn()) {
                                    emitter.onSuccess(new LoginResult("1"));
                                } else {
                                    emitter.onSuccess(new LoginResult("0"));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                holder.set(loginReceiver);
                final Activity activity = ActivityStack.getInstance().getTopVisibleActivity();
                // With no visible activity no login screen can be opened, so the call answers "0"
                // immediately and doFinally still removes the receiver.
                if (activity != null) {
                    // A null params object passes an empty "from" to openLogin.
                    String from = loginParams != null ? loginParams.from : "";
                    NavigationUtils.openLogin(activity, PageRecorderHelper.findRecorderFromActivity(activity), from);
                } else {
                    emitter.onSuccess(new LoginResult("0"));
                }
            }
        }).doFinally(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                // The holder stays empty only if subscribe failed before the set call, hence the
                // null check.
                AbsBroadcastReceiver receiver = holder.get();
                if (receiver != null) {
                    receiver.unregister();
                }
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());//bridge线程switch 到主线程
    }

    /**
     * Result sent back to the page; is_login carries "1" or "0" as a string.
     */
    public static class LoginResult {

        public LoginResult(String loginStatus) {
            this.isLogin = loginStatus;
        }


        @Override
        public String toString() {
            return "LoginResult{" +
                    "isLogin='" + isLogin + '\'' +
                    '}';
        }

        @SerializedName(value = "is_login")
        public final String isLogin;
    }

}
