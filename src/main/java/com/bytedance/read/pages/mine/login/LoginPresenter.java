/*
 * Drives the phone and WeChat login screen: it asks the account SDK to send SMS codes, logs in
 * with the received code through AccountManager, starts WeChat authorization and formats typed
 * phone numbers. Every outcome goes back to the same fragment through onLoginResult, as an integer
 * code with either a message or decoded image bytes. A successful SMS login reloads local progress
 * and reading records, then starts merging the account's data with what was cached before the
 * request.
 */
package com.bytedance.read.pages.mine.login;

import android.util.Base64;

import com.bytedance.framwork.core.monitor.MonitorReporter;
import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.pages.mine.LoginFragment;
import com.bytedance.read.pages.record.RecordRepository;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.user.AccountManager;
import com.bytedance.sdk.account.api.response.BaseApiResponse;
import com.bytedance.sdk.account.api.response.MobileApiResponse;
import com.bytedance.sdk.account.impl.AccountApiImpl;
import com.bytedance.sdk.account.mobile.callback.sms.SendCodeCallback;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;
import com.bytedance.sdk.account.platform.api.WeChatService;
import com.bytedance.sdk.account.platform.base.AuthorizeFramework;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
    /**
     * WeChat API handle built once in the constructor; isWxAppInstalled only reads from it.
     */
    private final IWXAPI wxApi;

    private LoginFragment loginFragment;
    /**
     * Passed to sendCode; the first request from this presenter sends 24 and every later one sends
     * 25.
     */
    private int requestCount = 24;

    public LoginPresenter(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
        // The fragment must be attached here, since the context comes from its activity.
        wxApi = ApiConfig.getInstance().createWxApi(loginFragment.getActivity().getApplicationContext());
    }


    /**
     * 请求发送短信验证码
     *
     * @param accountPhoneNum 手机号
     * @param imgCode         图形验证码
     */
    public void sendSmsCode(String accountPhoneNum, String imgCode) {
        Logger.info("请求向手机 %1s 发送验证码，图形验证码：%2s", accountPhoneNum, imgCode);

        AccountApiImpl.getInstance(AppGlobals.getApplication())
                .sendCode(accountPhoneNum,
                        imgCode,
                        requestCount,
                        1,
                        smsCallback);

        // Set after the request, so only the first send uses the initial value.
        requestCount = 25;
    }

    /**
     * 请求发送短信验证码回调
     */
    private SendCodeCallback smsCallback = new SendCodeCallback() {
        @Override
        public void onResponse(BaseApiResponse response) {
            // A generic response is cast and handled as a success, so it also reports status "0"
            // and code 0.
            onSuccess((MobileApiResponse) response);
        }

        @Override
        public void onSuccess(MobileApiResponse<SendCodeQueryObj> response) {
            Logger.info("请求发送验证码成功");
            try {
                MonitorReporter.report("user_get_sms_code_status", new JSONObject().putOpt("status", "0"), null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            loginFragment.onLoginResult(0, null, null);
        }

        @Override
        public void onError(MobileApiResponse<SendCodeQueryObj> response, int errorCode) {
            Logger.info("请求发送验证码错误，错误码：%1s，错误信息：%2s", response.errorCode, response.errorMsg);
            try {
                // The monitor status carries the SDK error code as a string, where success reports
                // "0".
                MonitorReporter.report("user_get_sms_code_status", new JSONObject().putOpt("status", String.valueOf(errorCode)), null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            loginFragment.onLoginResult(1, response.errorMsg, null);
        }

        @Override
        public void onNeedCaptcha(MobileApiResponse<SendCodeQueryObj> response,
                                  String imgCode) {
            Logger.info("请求发送验证码，返回信息表示需要显示并校验图片验证码");

            // The captcha image arrives Base64-encoded; the fragment receives the decoded bytes to
            // display.
            loginFragment.onLoginResult(2, null, Base64.decode(imgCode, Base64.DEFAULT));
        }
    };


    /**
     * 通过验证码登陆
     */
    public void loginWithSmsCode(String mPhoneNum, String mImgCode, String countryCode) {
        // The history read so far is kept to merge into the account's after login.
        UserDataSyncManager.getInstance().loadLocalRecords();
        // Only the callbacks are moved to the main thread, so they can touch the fragment; where
        // the login itself runs is up to AccountManager.
        AccountManager.getInstance().loginWithSms(mPhoneNum, mImgCode, countryCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AccountManager.LoginResult>() {
                    @Override
                    public void accept(AccountManager.LoginResult loginResult) throws Exception {
                        // An empty message means the login went through: code 3, then local data
                        // is reloaded and merged. A non-empty message is Base64-decoded and sent
                        // as bytes with code 5. A thrown error gives code 4 with no payload.
                        if (loginResult.isMessageEmpty()) {
                            loginFragment.onLoginResult(3, null, null);
                            onLoginSuccess();
                        } else {
                            loginFragment.onLoginResult(5, null, android.util.Base64.decode(loginResult.message, android.util.Base64.DEFAULT));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loginFragment.onLoginResult(4, null, null);
                    }
                });
    }

    public boolean isWxAppInstalled() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * 微信登陆
     */
    public void loginWithWeChat() {
        // Requests the "snsapi_userinfo" scope; the returned flag is only logged, and nothing here
        // handles the authorization's outcome.
        boolean requestWxLoginResult = AuthorizeFramework.getService(WeChatService.class).authorize(this.loginFragment.getActivity(),
                "snsapi_userinfo",
                "state_request_wx_login");
        Logger.info("请求微信登陆结果 = %s", requestWxLoginResult);
    }

    /**
     * Spaces are stripped first, then the digits are grouped 3-4-rest. Example: "13812345678" (11
     * chars) becomes "138 1234 5678"; "13812" becomes "138 12"; fewer than 4 chars come back
     * unchanged. A null input throws from replaceAll.
     */
    public String formatPhoneNumber(String phoneNumber) {
        StringBuilder mStr = new StringBuilder(phoneNumber.replaceAll(" ", ""));
        int strLength = mStr.length();
        if (strLength >= 4 && strLength < 8) {
            mStr.insert(3, " ");
        } else if (strLength >= 8) {
            // Inserting at 7 before 3 keeps index 7 on the original eighth character; the other
            // order would shift it by one.
            mStr.insert(7, " ");
            mStr.insert(3, " ");
        }
        return mStr.toString();
    }

    /**
     * 登陆成功后，重新加载本地数据
     */
    private void onLoginSuccess(){
        // The reloads come first, so the progress and record stores read the data of the account
        // that just logged in.
        BookProgressManager.getInstance().reload();
        RecordRepository.getInstance().reloadDao();
        // The account's shelf, labels and progress merge with the server's, as after a one-key
        // login.
        UserDataSyncManager.getInstance().syncUserData(new UserDataSyncManager.OnSyncListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
        // These three steps are the same as in OneKeyLoginHelper.onEnterPage; saveMergedRecords
        // combines the records cached by loadLocalRecords with the reloaded ones.
        BookProgressManager.getInstance().fetchRemoteProgresses();
        UserDataSyncManager.getInstance().requestRemoteProgress();
        UserDataSyncManager.getInstance().saveMergedRecords();
    }

}
