/*
 * Keeps the signed-in user's profile in memory as one UserInfo object, mirrors it as JSON under
 * key_acct_user in a preferences file, and exposes it through a lazily created singleton. Login by
 * SMS code or by one-key login writes the new user id into that object, saves it and sends a local
 * login broadcast that carries the previous id. fetchUserInfo then fills in name, avatar, gender
 * and the free-ad fields from the server. Logout and session expiry replace the object with a
 * default one whose user id is 0, which isLoggedIn reads as signed out, and they also blank the
 * stored token and cookies. Label and gender choices are saved locally and sent to the server, and
 * a few boolean flags in the same preferences file track one-time onboarding steps.
 */
package com.bytedance.read.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.framwork.core.monitor.e;
import com.bytedance.read.R;
import com.bytedance.read.app.ActivityStack;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.DisposableRegistry;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.util.AppLogger;
import com.bytedance.read.base.util.CollectionUtils;
import com.bytedance.read.http.ReaderCommonApiHolder;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.pages.debug.DebugSettings;
import com.bytedance.read.pages.interest.PreferenceRepository;
import com.bytedance.read.pages.interest.api.InterestApiProvider;
import com.bytedance.read.pages.interest.api.model.SetInterestRequest;
import com.bytedance.read.pages.interest.api.model.UserPreferenceReq;
import com.bytedance.read.pages.interest.api.model.UserPreferenceResp;
import com.bytedance.read.pages.interest.model.PreferenceModel;
import com.bytedance.read.pages.main.MainFragmentActivity;
import com.bytedance.read.pages.mine.LoginActivity;
import com.bytedance.read.pages.mine.api.MineApiProvider;
import com.bytedance.read.pages.mine.api.model.UserInfoModel;
import com.bytedance.read.pages.mine.login.OneKeyLoginHelper;
import com.bytedance.read.reader.util.JsonUtils;
import com.bytedance.read.user.api.MarkActiveApiProvider;
import com.bytedance.read.widget.ConfirmDialog;
import com.bytedance.sdk.account.platform.b_2;
import com.google.gson.annotations.SerializedName;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    /**
     * The preferences file acct_user_info_cache; it holds the serialized UserInfo under
     * key_acct_user and the boolean flags that the methods further down read and write.
     */
    private final SharedPreferences prefs;
    /**
     * The application context is used instead of the Context passed in, so the long-lived
     * singleton does not hold on to that caller's object.
     */
    private final Context appContext;


    /**
     * Gson-mapped profile whose field defaults are the values of a signed-out user; userId 0 is
     * the value that isLoggedIn treats as no login.
     */
    public static class UserInfo {
        @SerializedName("user_id")
        public long userId = 0L;
        @SerializedName("user_name")
        public String userName = "";
        @SerializedName("avatar_url")
        public String avatarUrl = "";
        @SerializedName("gender")
        public int gender = 2;
        /**
         * Stays -1 until a login sets it to 0; fetchUserInfo sends this value with its request.
         */
        @SerializedName("login_by")
        int loginBy = -1;
        @SerializedName("free_ad")
        boolean freeAd = false;
        @SerializedName("free_ad_day")
        float freeAdDay = 0;
        @SerializedName("free_ad_expire")
        long freeAdExpire = 0;
        @SerializedName("free_ad_left")
        long freeAdLeft = 0;
        /**
         * A mutable list that the label methods clear and refill in place; getLabelIds hands out
         * this same instance.
         */
        @SerializedName("user_label_id_set")
        List<Integer> labelIds=new ArrayList<>();
        @SerializedName("phone_number")
        public String phoneNumber = "";

        public String toJson() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * Outcome of an SMS login: an empty message means the login finished, and a non-empty one is
     * the image-captcha URL returned when the server asks for a captcha. The private constructor
     * leaves creation to AccountManager.
     */
    public static class LoginResult {
        public final String message;

        private LoginResult(String message) {
            this.message = message;
        }

        public boolean isMessageEmpty() {
            return TextUtils.isEmpty(message);
        }
    }

    private OneKeyLoginHelper callbackRegistry=new OneKeyLoginHelper(null);
    /**
     * Hold the most recently created login listeners; each subscription to loginWithSms or
     * oneKeyLogin overwrites its field.
     */
    private com.bytedance.sdk.account.d.b.a.a loginListener;
    private b_2 platformListener;
    /**
     * Never null: the constructor loads it, clearUserData swaps in a fresh default, and every
     * other method edits this instance in place.
     */
    @NonNull
    private UserInfo userInfo;

    private static volatile AccountManager instance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads that both saw null from
     * creating two managers.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(AppGlobals.getApplication());
                }
            }
        }
        return instance;
    }

    private AccountManager(Context app) {
        appContext = app.getApplicationContext();
        prefs = LocalCache.getCachePreferences(app, "acct_user_info_cache");

        // A missing or unreadable cache yields a default UserInfo with userId 0, so the check
        // below then clears any leftover token and cookies.
        userInfo = loadUserInfo();
        if (!isLoggedIn()) {
            AppLogger.debug("AcctManager 初始化 - 用户没有登录,clear session");
            clearSession();
        }
    }

    @NonNull
    public UserInfo loadUserInfo() {
        String note = prefs.getString("key_acct_user", "");
        // Whenever safeFromJson yields null, a default UserInfo is returned instead, which keeps
        // the @NonNull contract.
        final UserInfo info = JsonUtils.safeFromJson(note, UserInfo.class);
        if (info == null) {
            AppLogger.debug("AcctManager 初始化 - 没有缓存信息");
            return new UserInfo();
        }

        AppLogger.debug("AcctManager 初始化 - 读取缓存成功 info = %s", info.toJson());
        return info;
    }

    @NonNull
    public String getUserId() {
        return String.valueOf(userInfo.userId);
    }

    /**
     * Compares the string form of the id: userId 0 gives "0" and reads as signed out, and any
     * other value, negative ones included, counts as logged in.
     */
    public boolean isLoggedIn() {
        return !"0".equals(getUserId());
    }

    public String getUserName() {
        return userInfo.userName;
    }

    public String getAvatarUrl() {
        return userInfo.avatarUrl;
    }

    public int getGender() {
        return userInfo.gender;
    }

    /**
     * The debug setting wins outright. Otherwise both the flag and a positive remaining amount are
     * needed, so freeAd true with freeAdLeft 0 returns false.
     */
    public boolean hasFreeAd() {
        if (DebugSettings.getInstance().isFreeAd()) {
            return true;
        }
        return userInfo.freeAd && userInfo.freeAdLeft > 0L;
    }

    public float getFreeAdDays() {
        return userInfo.freeAdDay;
    }

    public long getFreeAdExpire() {
        return userInfo.freeAdExpire;
    }

    public long getFreeAdLeft() {
        return userInfo.freeAdLeft;
    }

    /**
     * Leaves userInfo untouched; clearUserData resets that object before it calls this method.
     */
    public void clearSession() {
        com.ss.android.account.token.a.b();
        // Writes an empty X-Tt-Token value instead of removing the key.
        appContext.getSharedPreferences("token_shared_preference", 0).edit().putString("X-Tt-Token", "").apply();
        // Each cookie is rewritten empty with an expiry in the past, which makes the WebView
        // cookie store drop it.
        CookieManager.getInstance().setCookie(".account.example", "sid_tt=; expires=Thu Jan 01 1970 08:00:00 GMT;");
        CookieManager.getInstance().setCookie(".account.example", "uid_tt=; expires=Thu Jan 01 1970 08:00:00 GMT;");
        CookieManager.getInstance().setCookie(".account.example", "sessionid=;expires=Thu Jan 01 1970 08:00:00 GMT;");
        CookieManager.getInstance().setCookie(".account.example", "sid_guard=;expires=Thu Jan 01 1970 08:00:00 GMT;");
        // API 21 and later persist the change through CookieManager.flush; older releases go
        // through CookieSyncManager, which has to be created before sync is called.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(appContext).sync();
        }
    }

    /**
     * Nothing is sent until subscription. The request starts on the io scheduler, and the Single
     * ends through one of the listener callbacks below. Callers check LoginResult.isMessageEmpty:
     * empty means signed in, otherwise the message is a captcha image URL to show before retrying
     * with captchaCode.
     */
    public Single<LoginResult> loginWithSms(final String phoneNumber, final String captchaCode, final String sms_code) {
        return Single.create(new SingleOnSubscribe<LoginResult>() {
            @Override
            public void subscribe(final SingleEmitter<LoginResult> emitter) throws Exception {
                loginListener = new com.bytedance.sdk.account.d.b.a.a() {
                    @Override
                    public void a_(com.bytedance.sdk.account.api.a.b response) {
                        // Casts the base response and passes it to the single-argument success
                        // handler below.
                        a((com.bytedance.sdk.account.api.a.d) response);
                    }

                    @Override
                    public void a(com.bytedance.sdk.account.api.a.d<com.bytedance.sdk.account.d.a.d> response) {
                        // The old id is captured before it is overwritten, so the login broadcast
                        // can tell receivers which account was replaced, which may be 0.
                        final long previousUserId = userInfo.userId;
                        userInfo.userId = response.e.j.d();
                        // Only the id, loginBy and the phone change here; the name, avatar and
                        // free-ad fields keep their earlier values until fetchUserInfo runs.
                        userInfo.loginBy = 0;
                        userInfo.phoneNumber = phoneNumber;
                        // apply updates the in-memory preferences at once, so receivers of the
                        // broadcast below that read key_acct_user already see the new id.
                        prefs.edit().putString("key_acct_user", userInfo.toJson()).apply();

                        AppGlobals.sendLocalBroadcast(new Intent("action_reading_user_login")
                                .putExtra("key_previous_user_id", String.valueOf(previousUserId)));
                        AppLogger.info("校验短信验证码成功");
                        try {
                            e.a("user_login_status", new JSONObject().putOpt("status", "0"), null, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        emitter.onSuccess(new LoginResult(""));
                    }

                    @Override
                    public void a(com.bytedance.sdk.account.api.a.d<com.bytedance.sdk.account.d.a.d> response, int errorCode) {
                        AppLogger.info("校验验证码失败 %1s", errorCode);
                        try {
                            e.a("user_login_status", new JSONObject().putOpt("status", String.valueOf(errorCode)), null, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        emitter.onError(new ErrorCodeException(errorCode, "校验验证码失败"));
                    }

                    @Override
                    public void a(com.bytedance.sdk.account.api.a.d<com.bytedance.sdk.account.d.a.d> response, String codeImageUrl) {
                        AppLogger.info("校验短信验证码，返回信息表示需要显示并校验图片验证码");
                        emitter.onSuccess(new LoginResult(codeImageUrl));
                    }
                };

                // The arguments go in the order phone, SMS code, captcha code, which differs from
                // this method's parameter order.
                com.bytedance.sdk.account.b.d.a(AppGlobals.getApplication()).a(phoneNumber, sms_code, captchaCode, loginListener);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Unlike loginWithSms there is no subscribeOn, so the login starts on whatever thread
     * subscribes. The emitter is completed or failed later from the listener callbacks registered
     * below.
     */
    public io.reactivex.Completable oneKeyLogin() {
        return io.reactivex.Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final io.reactivex.CompletableEmitter emitter) {
                platformListener = new b_2(AppGlobals.getApplication()) {
                    @Override
                    public void a(com.bytedance.sdk.account.api.d.a apiResponse) {
                        // Every branch of this callback ends the Completable: a null response
                        // gives IllegalStateException, a null g gives an error, and otherwise it
                        // completes.
                        if (apiResponse == null) {
                            emitter.onError(new IllegalStateException("one-key login returned no response"));
                            return;
                        }
                        // Without g the login is treated as failed, and b and c are passed into
                        // the ErrorCodeException.
                        if (apiResponse.g == null) {
                            AppLogger.info("一键登录失败，错误码：%1s，错误信息：%2s", apiResponse.b, apiResponse.c);
                            emitter.onError(new ErrorCodeException(apiResponse.b, apiResponse.c));
                            return;
                        }

                        // The same bookkeeping as the SMS path, except that the phone number keeps
                        // its earlier value.
                        final long previousUserId = userInfo.userId;
                        userInfo.userId = apiResponse.a().d();
                        userInfo.loginBy = 0;
                        prefs.edit().putString("key_acct_user", userInfo.toJson()).apply();

                        AppGlobals.sendLocalBroadcast(new Intent("action_reading_user_login")
                                .putExtra("key_previous_user_id", String.valueOf(previousUserId)));


                        try {
                            e.a("user_login_status", new JSONObject().putOpt("status", "0"), null, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AppLogger.info("一键登录成功");
                        emitter.onComplete();
                    }

                    @Override
                    public void b(com.bytedance.sdk.account.platform.b.b platformResponse) {
                        if (platformResponse instanceof com.bytedance.sdk.account.platform.b.d) {
                            com.bytedance.sdk.account.platform.b.d response = (com.bytedance.sdk.account.platform.b.d) platformResponse;
                            emitter.onError(new ErrorCodeException(response.e, platformResponse.b));
                            AppLogger.info("一键登录失败，错误码：%1s，错误信息：%2s", response.a, platformResponse.b);
                        }
                    }
                };
                callbackRegistry.loginByOneKey(platformListener);
            }
        });
    }

    /**
     * Starts fetchUserInfo and drops the Disposable, so callers can neither wait on the fetch nor
     * cancel it.
     */
    public void refreshUserInfo() {
        fetchUserInfo().subscribe();
    }

    /**
     * The name the shelf calls fetchUserInfo by.
     */
    public io.reactivex.Completable updateUserInfo() {
        return fetchUserInfo();
    }

    /**
     * How long the shelf shows the free-ad notice before its recommendation, in seconds.
     */
    public long getPushShowSeconds() {
        return 5;
    }

    /**
     * Sends loginBy with the request, so a user who never logged in sends -1 and anyone who did
     * sends 0. A non-zero response code is logged and still completes normally. Only errors from
     * the request itself, or errors thrown while applying the result, reach the subscriber. Both
     * kinds of failure mark the privilege upload as pending.
     */
    public io.reactivex.Completable fetchUserInfo() {
        return MineApiProvider.getMineApi().getUserInfo(userInfo.loginBy)
                .flatMapCompletable(new Function<HttpResponse<UserInfoModel>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(HttpResponse<UserInfoModel> response) throws Exception {
                        if (response.code == 0) {
                            final UserInfoModel info = response.data;
                            AppLogger.info("freeAd -> %s", info.toString());
                            // Copies only the profile and free-ad fields; userId, loginBy, the
                            // phone and the labels stay as they were.
                            userInfo.userName = info.userName;
                            userInfo.gender = info.gender;
                            userInfo.avatarUrl = info.avatarUrl;
                            userInfo.freeAd = info.freeAd;
                            userInfo.freeAdDay = info.freeAdDay;
                            userInfo.freeAdLeft = info.freeAdLeft;
                            userInfo.freeAdExpire = info.freeAdExpire;

                            // Privilege and VIP data from the same response go to PrivilegeManager
                            // and are not stored in UserInfo.
                            PrivilegeManager pm = PrivilegeManager.getInstance();
                            pm.onPrivilegesFetched(info.privilege);
                            pm.setVipInfo(info.vipInfo);

                            // Saved and broadcast only after every field has been copied, so
                            // listeners see one complete update.
                            prefs.edit().putString("key_acct_user", userInfo.toJson()).apply();
                            AppGlobals.sendLocalBroadcast(new Intent("action_reading_user_info_response"));
                            AppLogger.info("获取或更新用户信息成功");
                        } else {
                            AppLogger.info("获取或更新用户信息错误，错误码：%1s，错误信息：%2s", response.code, response.message);
                            PrivilegeManager.getInstance().markUploadPending();
                        }
                        return io.reactivex.Completable.complete();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        AppLogger.info("获取或更新用户信息失败，失败信息：%1s", e);
                        PrivilegeManager.getInstance().markUploadPending();
                    }
                });
    }

    /**
     * The initialized flag is written when this method is called, before any subscription, so it
     * stays true even if the request later fails or is never subscribed. The gender is stored and
     * broadcast only after a successful response.
     */
    public io.reactivex.Completable updateGender(final int gender) {
        //先标记已做过性别选择初始化
        LocalCache.getPreferences(appContext, "key_Initialized").edit()
                .putBoolean("key_whether_Initialized", true).apply();

        return InterestApiProvider.getInterestApi()
                .setInterest(new SetInterestRequest(gender))
                .flatMapCompletable(new Function<HttpResponse, CompletableSource>() {
                    @Override
                    public CompletableSource apply(HttpResponse response) throws Exception {
                        // Throwing inside flatMapCompletable turns a server-side failure into an
                        // error of the returned Completable.
                        if (!response.isSuccess()) {
                            throw new ErrorCodeException(response.code, response.message);
                        }
                        userInfo.gender = gender;
                        saveUserInfo(userInfo);
                        AppGlobals.sendLocalBroadcast(new Intent("action_reading_user_gender_update"));
                        return io.reactivex.Completable.complete();
                    }
                });
    }

    /**
     * The registry entry under action_reading_user_session_expired works as a lock. It is set
     * here, and this class removes it only in the completion handler below, so expiry reports that
     * arrive while it exists are ignored.
     */
    public void onSessionExpired(String reason, List extras) {
        // 会话过期流程已在进行中
        if (DisposableRegistry.get("action_reading_user_session_expired") != null) {
            return;
        }
        com.ss.android.account.token.a.a(reason, extras, false, null);
        // logout clears local data whatever the server replies. doFinally then broadcasts the
        // expiry after success or failure, and the dialog code runs on the main thread once the
        // logout completes.
        DisposableRegistry.put("action_reading_user_session_expired", logout()
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        AppGlobals.sendLocalBroadcast(new Intent("action_reading_user_session_expired"));
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        final Activity activity = ActivityStack.getInstance().getTopActivity();
                        // The entry is removed when there is no activity to show the dialog on,
                        // or when either button is pressed.
                        if (activity == null) {
                            DisposableRegistry.remove("action_reading_user_session_expired");
                        } else {
                            new ConfirmDialog(activity)
                                    .setMessage(R.string.user_session_expired)
                                    .setCancelable(false)
                                    .setNegativeText(R.string.cancel, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ClickInstrumentation.onClick(v);
                                            DisposableRegistry.remove("action_reading_user_session_expired");
                                        }
                                    })
                                    .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ClickInstrumentation.onClick(v);
                                            DisposableRegistry.remove("action_reading_user_session_expired");
                                            // Starting both intents at once puts the login screen
                                            // on top with the home screen beneath it, so leaving
                                            // the login screen lands on home.
                                            Intent homeIntent = MainFragmentActivity.newIntent(activity, "");
                                            Intent loginIntent = new Intent(activity, LoginActivity.class);
                                            activity.startActivities(new Intent[]{homeIntent, loginIntent});
                                        }
                                    })
                                    .show();
                        }
                    }
                })
        );
    }

    /**
     * The server call runs on the io scheduler, and its success flag decides between completing
     * and failing. doFinally clears local user data and reloads the labels in every case: on
     * success, on failure, and on disposal.
     */
    public io.reactivex.Completable logout() {
        return io.reactivex.Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final io.reactivex.CompletableEmitter emitter) {
                com.bytedance.sdk.account.b.d.a(AppGlobals.getApplication())
                        .a(new com.bytedance.sdk.account.api.a.a<com.bytedance.sdk.account.api.a.c>() {
                            @Override
                            public void a(com.bytedance.sdk.account.api.a.c response) {
                                if (response.a) {
                                    AppLogger.info("退出登录成功");
                                    try {
                                        e.a("user_logout_status", new JSONObject().putOpt("status", "0"), null, null);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    emitter.onComplete();
                                } else {
                                    AppLogger.info("退出登录失败，失败码：%1s，失败信息：%2s", response.b, response.c);
                                    try {
                                        e.a("user_logout_status", new JSONObject().putOpt("status", String.valueOf(response.b)), null, null);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    emitter.onError(new ErrorCodeException(response.b, response.c));
                                }
                            }
                        });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        // The local reset runs before the label reload, so the labels fetched for
                        // the signed-out user fill the fresh, empty list.
                        clearUserData();
                        loadInterestLabels();
                    }
                });

    }

    /**
     * Records the id first so the logout broadcast can report the account being left. It then
     * swaps in a default UserInfo with userId 0 and persists it, so isLoggedIn stays false until
     * the next login.
     */
    private void clearUserData() {
        String previousUserId = String.valueOf(userInfo.userId);
        // reset account to default
        userInfo = new UserInfo();
        prefs.edit().putString("key_acct_user", userInfo.toJson()).apply();
        clearSession();
        AppGlobals.sendLocalBroadcast(new Intent("action_reading_user_logout").putExtra("key_previous_user_id", previousUserId));

    }

    /**
     * Appends each label whose isSet is true to labelIds without clearing the list first. When it
     * is reached from logout, the list is the empty one that clearUserData just created. A failed
     * fetch is only logged and the labels stay as they are.
     */
    private void loadInterestLabels() {
        PreferenceRepository.getInstance().fetchPreferences(new Consumer<List<PreferenceModel>>() {
            @Override
            public void accept(List<PreferenceModel> data) {
                for (PreferenceModel m : data) {
                    for (PreferenceModel.LabelModel lm : m.labelModels) {
                        if (lm.isSet) {
                            userInfo.labelIds.add(lm.id);
                        }
                    }
                }
                saveUserInfo(userInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                AppLogger.error("fetch visitor label failed: %s", throwable);
            }
        });
    }

    /**
     * Writes the whole object under key_acct_user, the same key that the login and fetch paths
     * write to directly.
     */
    private void saveUserInfo(UserInfo info) {
        AppLogger.debug("保存用户信息 userId = %s", info.userId);
        prefs.edit().putString("key_acct_user", info.toJson()).apply();
    }

    /**
     * retry(3) resubscribes after an error up to three more times, so at most four requests go
     * out. A non-zero code arrives as a normal response, so it is only logged and not retried.
     */
    public void markUserActive() {
        MarkActiveApiProvider.getMarkActiveApi().maskActive()
                .retry(3L)
                .subscribe(new Consumer<HttpResponse<Void>>() {
                    @Override
                    public void accept(HttpResponse<Void> response) throws Exception {
                        if (response.code == 0) {
                            AppLogger.info("mark user active successfully");
                        } else {
                            AppLogger.info("mark user active with code: %d", response.code);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppLogger.error("mark user active failed: %s", throwable);
                    }
                });
    }

    /**
     * A list that CollectionUtils.isEmpty reports as empty completes at once without a request,
     * and then markLabelsSet is not called. On success the labels-set flag is stored, and when the
     * response carries data, its gender replaces the local one.
     */
    public io.reactivex.Completable updateUserPreference(List<Integer> labelForUpdateList) {
        if (CollectionUtils.isEmpty(labelForUpdateList)) {
            return io.reactivex.Completable.complete();
        }
        return ReaderCommonApiHolder.getReaderCommonApi().setUserPreference(new UserPreferenceReq(labelForUpdateList))
                .flatMapCompletable(new Function<HttpResponse<UserPreferenceResp>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(HttpResponse<UserPreferenceResp> response) throws Exception {
                        if (!response.isSuccess()) {
                            throw new ErrorCodeException(response.code, response.message);
                        }
                        markLabelsSet();
                        if (response.data != null) {
                            userInfo.gender = response.data.gender;
                            saveUserInfo(userInfo);
                        }

                        return io.reactivex.Completable.complete();
                    }
                });
    }

    /**
     * Replaces the local labels with the checked ids and saves them before the network call, so
     * the local copy stays even if the update fails. With no checked labels the list becomes
     * empty, and updateUserPreference completes without sending anything.
     */
    public io.reactivex.Completable saveLabelsAndUpdate(List<PreferenceModel.LabelModel> checkedLabelModels) {
        userInfo.labelIds.clear();
        for (PreferenceModel.LabelModel m : checkedLabelModels) {
            userInfo.labelIds.add(m.id);
        }
        saveUserInfo(userInfo);
        return updateUserPreference(userInfo.labelIds);
    }

    /**
     * hasSetLabels reads this flag. It defaults to false, and nothing in this class sets it back.
     */
    public void markLabelsSet() {
        prefs.edit().putBoolean("key_user_label_has_set", true).apply();
    }

    public boolean hasSetLabels() {
        return prefs.getBoolean("key_user_label_has_set", false);
    }


    /**
     * Sets key_click_audio_entrance to true in the same preferences file.
     */
    public void onLastKindClicked() {
        prefs.edit().putBoolean("key_click_audio_entrance", true).apply();
    }

    /**
     * Flips key_is_first_request to false; isFirstRequest reports true until this has run once.
     */
    public void markFirstRequestDone() {
        prefs.edit().putBoolean("key_is_first_request", false).apply();
    }

    /**
     * 判断是否是第一次请求
     */
    public boolean isFirstRequest() {
        return prefs.getBoolean("key_is_first_request", true);
    }

    /**
     * The same local replacement as saveLabelsAndUpdate, but it neither contacts the server nor
     * sets the labels-set flag.
     */
    public void saveUserLabels(List<PreferenceModel.LabelModel> labelModels) {
        userInfo.labelIds.clear();
        for (PreferenceModel.LabelModel m : labelModels) {
            userInfo.labelIds.add(m.id);
        }
        saveUserInfo(userInfo);
    }

    /**
     * Returns the live list held by userInfo, not a copy. Changes made through it are persisted by
     * the next saveUserInfo. After clearUserData the list no longer belongs to the current
     * UserInfo.
     */
    public List<Integer> getLabelIds(){
        return userInfo.labelIds;
    }
}
