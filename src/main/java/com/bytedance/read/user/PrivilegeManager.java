/*
 * Keeps the user's privileges and VIP status in memory and in local cache, runs a one-second
 * countdown on the main thread, and turns changes into local broadcasts and analytics events.
 * loadCache restores the privilege map and VIP info from cache, moving any old-format cache to the
 * JSON key first. onPrivilegesFetched replaces the map with a server list, persists it and
 * announces which tracked ids appeared or vanished. updateMinLeftTime sets the nearest expiry, and
 * the timer counts it down until it asks AccountManager for a refresh. openVip wraps a PayManager
 * purchase in a Single and reports the outcome.
 */
package com.bytedance.read.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.framwork.core.monitor.MonitorReporter;
import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.util.LoginStateListener;
import com.bytedance.read.base.util.LoginStateNotifier;
import com.bytedance.read.base.util.Logger;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.ssconfig.model.EnableConfig;
import com.bytedance.read.base.ssconfig.model.VipConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IModuleEnableConfig;
import com.bytedance.read.http.ReaderCommonApiHolder;
import com.bytedance.read.http.request.AddUserPrivilegeReq;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.pay.PayManager;
import com.bytedance.read.pay.VipPayResultModel;
import com.bytedance.read.reader.speech.core.SpeechDataManager;
import com.bytedance.read.reader.util.JsonUtils;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.user.model.PrivilegeInfoModel;
import com.bytedance.read.user.model.PrivilegeModel;
import com.bytedance.read.user.model.VipInfoModel;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeManager {

    /**
     * Set once under the class lock in getInstance; volatile so the unsynchronized first read sees
     * a fully built object.
     */
    private static volatile PrivilegeManager instance;
    /**
     * Privileges keyed by id, shared by the cache loader, the server refresh, the timer logic and
     * every query method.
     */
    private HashMap<String, PrivilegeInfoModel> privileges = new HashMap<>();
    private VipInfoModel vipInfo;

    /**
     * True between startTimer and stopTimer; the handler re-posts its message only while this
     * holds.
     */
    private boolean timerRunning = false;
    /**
     * Set when there is at least one privilege to count down, and cleared once the countdown
     * reaches zero so the refresh is requested only once.
     */
    private boolean hasActivePrivilege = false;
    /**
     * Raised by markUploadPending and consumed by the next onPrivilegesFetched, which then reports
     * privileges that had already expired.
     */
    private boolean uploadPending = false;
    /**
     * Milliseconds left until the nearest expiry, or -1 when there are no privileges.
     */
    private long minLeftTime;

    /**
     * Runs on the main looper, so ticks and the state they touch stay on the UI thread.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (timerRunning) {
                // The next tick is queued before the current one is handled, which gives a steady
                // one-second cadence until stopTimer removes it.
                sendMessageDelayed(obtainMessage(MSG_PRIVILEGE_COUNT), 1000);
            }

            onTimerTick();
        }
    };

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action cannot match any case, and switching on a null string
            // would throw.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "action_app_visible_changed":
                    //应用从后台切换只前台，触发更新权益
                    Logger.log("应用从后台切换只前台，触发更新权益");
                    AccountManager.getInstance().refreshUserInfo();
                    break;
                case "action_reading_user_login":
                case "action_reading_user_logout":
                    Logger.log("用户登陆状态发生变化，更新权益缓存和倒计时状态");
                    // On logout this clears the stored flag of the previous user before the cache
                    // is reloaded.
                    handleLogout(intent);
                    loadCache();
                    break;
            }
        }
    };

    /**
     * The privilege ids whose presence or absence is compared on each server refresh; only changes
     * to these ids trigger broadcasts.
     */
    private List<String> trackedIds = new ArrayList<>();

    /**
     * The tracked ids must be filled before loadCache, and loadCache may already start the timer
     * through updateMinLeftTime.
     */
    private PrivilegeManager() {
        trackedIds.add("6703327401314620167");
        trackedIds.add("6703327493505422087");
        trackedIds.add("6703327536606089992");
        trackedIds.add("6703327578779816712");

        registerListeners();
        loadCache();
    }

    /**
     * Double-checked locking: the fast path skips the lock once the instance exists, and the
     * second check inside the lock stops two threads from each building one.
     */
    public static PrivilegeManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PrivilegeManager.class) {
            if (instance == null) {
                instance = new PrivilegeManager();
            }
            return instance;
        }
    }

    private void registerListeners() {
        AppGlobals.registerActionReceiver(actionReceiver,
                "action_app_visible_changed",
                "action_reading_user_login",
                "action_reading_user_logout");

        LoginStateNotifier.getInstance().register(new LoginStateListener() {
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                if (isLogin) {
                    AccountManager.getInstance().refreshUserInfo();
                }
            }
        });
    }

    /**
     * Rebuilds the map from scratch. An old-format cache that fails to cast is deleted. A
     * non-empty old cache is converted, written under the new JSON key and then deleted, so the
     * migration runs once. Otherwise the map is filled from the new JSON key.
     */
    private void loadCache() {
        privileges.clear();

        Map<String, PrivilegeModel> cachePrivileges = null;
        //兼容创建新的 PrivilegeInfoModel 代替之前的 PrivilegeModel
        try {
            cachePrivileges = (Map<String, PrivilegeModel>) LocalCache.get("key_privilege_cache");
        } catch (Exception e) {
            LocalCache.remove("key_privilege_cache");
        }

        // An empty old map is treated like a missing one, so the new JSON key is read instead.
        boolean canReadOldCache = cachePrivileges != null && !cachePrivileges.isEmpty();

        if (canReadOldCache) {
            Logger.log("PrivilegeManager 本地有以旧方式存的权益信息，读取转成新的方式存储");
            privileges.putAll(convertPrivileges(cachePrivileges));

            //把新的缓存写入新的地方
            LocalCache.put("key_privilege_cache_new", JsonUtils.toJson(privileges), -1);

            //把旧的缓存清除
            Logger.log("PrivilegeManager 清除本地以旧方式存的权益信息");
            LocalCache.remove("key_privilege_cache");
        } else {
            Logger.log("PrivilegeManager 读取权益json");
            {
                String privilegesJSon = (String) LocalCache.get("key_privilege_cache_new");

                Map<String, PrivilegeInfoModel> modelMap =
                        JsonUtils.parseMap(privilegesJSon, new com.google.gson.reflect.TypeToken<Map<String, PrivilegeInfoModel>>() {
                        });

                if (modelMap != null && !modelMap.isEmpty()) {
                    privileges.putAll(modelMap);
                }
            }

        }

        {
            String vipInfoJson = (String) LocalCache.get("key_vip_info_cache_new");
            vipInfo = JsonUtils.fromJson(vipInfoJson, VipInfoModel.class);
        }

        // Recomputes the countdown from the reloaded data and starts or stops the timer to match.
        updateMinLeftTime();
    }

    /**
     * Copies each old model field by field into the new type, keyed by its id, and skips null
     * entries. Reading-progress data is carried over only when its book id list is non-empty. The
     * extra string is copied only when non-empty, and its "from" value is parsed at once.
     */
    private Map<String, PrivilegeInfoModel> convertPrivileges(Map<String, PrivilegeModel> privileges) {
        Map<String, PrivilegeInfoModel> result = new HashMap<>();

        Set<Map.Entry<String, PrivilegeModel>> entrySet = privileges.entrySet();

        for (Map.Entry<String, PrivilegeModel> item:entrySet){

            PrivilegeModel t = item.getValue();
            if (t == null) {
                continue;
            }

            PrivilegeInfoModel pIM = new PrivilegeInfoModel();
            pIM.setId(t.getId());
            pIM.setName(t.getName());
            pIM.setExpireTime(t.getExpireTime());
            pIM.setLeftTime(t.getLeftTime());
            pIM.setIsForever(t.getIsForever());

            if (t.getInspiresBookPrivilege() != null &&
                    !CollectionUtils.isEmpty(t.getInspiresBookPrivilege().readEndBookIds)) {
                pIM.setInspiresBookPrivilege(new PrivilegeInfoModel.InspiresBookPrivilege(t.getInspiresBookPrivilege().readEndBookIds));
            }

            if (!StringUtils.isEmpty(t.getExtra())) {
                pIM.setExtra(t.getExtra());
                setPrivilegeFrom(pIM);
            }
            result.put(pIM.getId(), pIM);
        }

        return result;
    }

    /**
     * Takes the smallest leftTime in seconds across all privileges. It also takes the VIP leftTime
     * when the user is VIP and that value parses. It raises the result to at least 60 and stores
     * it in milliseconds. Example: leftTimes 300 and 45 give 45, which is raised to 60 and stored
     * as 60000, so the refresh fires on the 61st tick.
     */
    private void updateMinLeftTime() {
        Logger.log("PrivilegeManager 本地权益信息更新 有权益: %1s, 权益计时器运行中: %2s", !privileges.isEmpty(), timerRunning);

        if (!privileges.isEmpty()) {
            long minLeft = -1;
            for (Map.Entry<String, PrivilegeInfoModel> item : privileges.entrySet()) {
                PrivilegeInfoModel model = item.getValue();
                if (minLeft == -1 || (model != null && model.getLeftTime() < minLeft)) {
                    minLeft = model.getLeftTime();
                }
            }

            // VIP time is considered only inside this branch, so a VIP with no privileges does not
            // start the countdown.
            if (vipInfo != null && "1".equals(vipInfo.isVip)) {
                try {
                    long leftTimeParsed = Long.parseLong(vipInfo.leftTime);
                    if (leftTimeParsed < minLeft) {
                        minLeft = leftTimeParsed;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The 60-second floor also covers negative or zero leftTimes, so the refresh is not
            // requested on the very next tick.
            if (minLeft < 60) {
                minLeft = 60;
            }

            minLeftTime = minLeft * 1000;

            hasActivePrivilege = true;
            if (!timerRunning) {
                startTimer();
            }
        } else {
            hasActivePrivilege = false;
            minLeftTime = -1;
            if (timerRunning) {
                stopTimer();
            }
        }
        Logger.log("PrivilegeManager minLeftTime: %1s", minLeftTime);
    }

    // region 计时器

    public void startTimer() {
        Logger.log("PrivilegeManager 开启权益计时器");
        timerRunning = true;
        // The first tick comes one second after start; the handler keeps the chain going from then
        // on.
        timerHandler.sendMessageDelayed(timerHandler.obtainMessage(MSG_PRIVILEGE_COUNT), 1000);
    }

    public void stopTimer() {
        Logger.log("PrivilegeManager 停止权益计时器");
        timerRunning = false;
        // Removing the queued message stops the chain at once, instead of waiting for the next
        // tick to see the cleared flag.
        if (timerHandler.hasMessages(MSG_PRIVILEGE_COUNT)) {
            timerHandler.removeMessages(MSG_PRIVILEGE_COUNT);
        }
    }

    /**
     * Broadcasts a tick every second while the timer runs. Once minLeftTime has dropped to zero or
     * below, it clears hasActivePrivilege and asks for fresh user info. Ticks keep firing after
     * that, but they only broadcast until updateMinLeftTime runs again.
     */
    public void onTimerTick() {
        AppGlobals.sendLocalBroadcast(new Intent("action_timer_tick"));

        if (hasActivePrivilege) {
            if (minLeftTime <= 0) {
                hasActivePrivilege = false;
                AccountManager.getInstance().refreshUserInfo();
                Logger.log("PrivilegeManager 有权益到期，需要网络刷新权益信息");
            } else {
                minLeftTime -= 1000;
            }
        }
    }

    /**
     * The order matters. The diff and the expired list must read the old map before it is cleared.
     * The new map must be in place before updateMinLeftTime, the cache write and the broadcasts. A
     * null list counts as "no privileges", which clears the map and stops the timer.
     */
    public void onPrivilegesFetched(List<PrivilegeInfoModel> privilegeList) {

        Logger.log("PrivilegeManager 网络获取到的权益列表：%1s", privilegeList);

        if (privilegeList == null) {
            privilegeList = new ArrayList<>();
        }

        List<String> ids = diffPrivilegeIds(privilegeList);
        List<PrivilegeInfoModel> expiiredWhileFailed = null;
        if (uploadPending) {
            expiiredWhileFailed = getExpiredPrivileges();
        }

        privileges.clear();

        for (PrivilegeInfoModel p : privilegeList) {
            if (p == null) {
                continue;
            }

            // Only the privilege that getInspiresBookPrivilege reads carries a reading-progress
            // payload in its extra JSON.
            if ("6703327536606089992".equals(p.getId())) {
                p.setInspiresBookPrivilege(parseInspiresBookPrivilege(p.getExtra()));
            }

            setPrivilegeFrom(p);
            privileges.put(p.getId(), p);
        }

        updateMinLeftTime();

        LocalCache.put("key_privilege_cache_new", JsonUtils.toJson(privileges), -1);

        notifyPrivilegeChanges(ids);
        Logger.log("PrivilegeManager 网络获取后缓存的权益列表：%1s", privileges);

        // The expired list was taken before the map was cleared, so it reflects what was cached
        // while the earlier request failed.
        if (uploadPending) {
            reportExpiredPrivileges(expiiredWhileFailed);
            uploadPending = false;
        }
    }

    /**
     * Persists the new value and broadcasts only when nullness or the "1" VIP flag changes.
     * Example: the flag going from "1" to "0" broadcasts, and because the user was VIP and no
     * longer is, a logged-in user also gets the stored flag set through setFakeVip(true).
     */
    public void setVipInfo(VipInfoModel vipInfo) {
        boolean isNullChangedBefore = this.vipInfo == null;
        boolean isNullChanged = vipInfo == null;
        boolean isIsVipBefore = this.vipInfo != null && "1".equals(this.vipInfo.isVip);
        boolean isIsVip = vipInfo != null && "1".equals(vipInfo.isVip);

        this.vipInfo = vipInfo;

        LocalCache.put("key_vip_info_cache_new", JsonUtils.toJson(this.vipInfo), -1);

        if (isNullChangedBefore != isNullChanged || isIsVipBefore != isIsVip) {
            AppGlobals.sendLocalBroadcast(new Intent("action_is_vip_changed"));

        }
        if (AccountManager.getInstance().isLoggedIn() && isIsVipBefore && !isIsVip) {
            setFakeVip(true);
        }
    }

    public boolean isVip() {
        return vipInfo != null && "1".equals(vipInfo.isVip);
    }


    private Context getContext() {
        return AppGlobals.getCurrentContext();
    }

    private void handleLogout(Intent intent) {
        if (intent != null && "action_reading_user_logout".equals(intent.getAction())) {
            String userId = intent.getStringExtra("key_previous_user_id");
            saveFakeVip(userId, false);
        }
    }

    private Boolean fakeVipActive;

    /**
     * Read lazily from preferences under a key made from the fixed prefix plus the current user
     * id, then served from the field on later calls.
     */
    public boolean isFakeVip() {
        if (fakeVipActive == null) {
            String userId = AccountManager.getInstance().getUserId();
            SharedPreferences shared =
                    LocalCache.getSharedPreferences(getContext(), "kv_fake_vip_cache_");
            fakeVipActive = shared.getBoolean("key_is_fake_vip_active" + userId, false);
        }

        return fakeVipActive;
    }

    public void setFakeVip(boolean isFakeVip) {
        saveFakeVip(AccountManager.getInstance().getUserId(), isFakeVip);
    }

    /**
     * Compares with the cached value from isFakeVip. Only when they differ does it update the
     * field and write the key for the given user id; apply writes asynchronously.
     */
    private void saveFakeVip(String userId, boolean isFakeVip) {
        if (isFakeVip() != isFakeVip) {
            fakeVipActive = isFakeVip;
            SharedPreferences shared =
                    LocalCache.getSharedPreferences(getContext(), "kv_fake_vip_cache_");
            shared.edit().putBoolean("key_is_fake_vip_active" + userId, isFakeVip).apply();
        }
    }

    public boolean hasOfflineReading() {
        return hasPrivilege("6703327578779816712");
    }

    @Nullable
    public VipInfoModel getVipInfo() {
        return vipInfo;
    }

    /**
     * Returns null for an empty extra or one Gson cannot parse, so callers must handle a missing
     * payload.
     */
    private PrivilegeInfoModel.InspiresBookPrivilege parseInspiresBookPrivilege(String extra) {
        if (StringUtils.isEmpty(extra)) {
            return null;
        }

        try {
            return new com.google.gson.Gson().fromJson(extra, PrivilegeInfoModel.InspiresBookPrivilege.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the integer "from" from the extra JSON and defaults to 0 when the key is absent. An
     * empty or malformed extra leaves the model's current from value untouched.
     */
    private void setPrivilegeFrom(PrivilegeInfoModel p) {
        if (p == null) return;
        String extra = p.getExtra();
        if (!StringUtils.isEmpty(extra)) {
            try {
                p.setFrom(new JSONObject(extra).optInt("from", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // endregion

    // region 各类权益

    @Nullable
    public PrivilegeInfoModel getPrivilege(String id) {
        return privileges.get(id);
    }

    /**
     * An empty id is rejected before the lookup. A privilege that is present still counts only if
     * available() says so.
     */
    public boolean hasPrivilege(String id) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }

        PrivilegeInfoModel privilege = getPrivilege(id);

        return privilege != null && privilege.available();
    }

    @Nullable
    public PrivilegeInfoModel getInspiresBookPrivilege() {
        return getPrivilege("6703327536606089992");
    }

    /**
     * True only when the reading-progress privilege exists, carries a non-empty book id list and
     * that list contains bookId.
     */
    public boolean isReadEndBook(String bookId) {
        if (StringUtils.isEmpty(bookId)) {
            return false;
        }

        PrivilegeInfoModel privilege = getInspiresBookPrivilege();

        return (privilege != null) && (privilege.getInspiresBookPrivilege() != null)
                && !CollectionUtils.isEmpty(privilege.getInspiresBookPrivilege().readEndBookIds)
                && privilege.getInspiresBookPrivilege().readEndBookIds.contains(bookId);
    }

    // endregion

    public void addUserPrivilege2(long privilege_id, int privilege_type, int level) {
        // A type of zero or less sends no request and no completion broadcast.
        if (privilege_type <= 0) {
            return;
        }

        AddUserPrivilegeReq request = new AddUserPrivilegeReq(privilege_id, privilege_type, level);
        ReaderCommonApiHolder.getReaderCommonApi().addUserPrivilege(request)
                .flatMapCompletable(new Function<HttpResponse<PrivilegeInfoModel>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(HttpResponse<PrivilegeInfoModel> response) throws Exception {
                        if (response.isSuccess()) {
                            Logger.log("增加用户权益成功");

                            // A successful add is followed by a full user-info fetch, so the new
                            // privilege reaches this class through the normal refresh path.
                            return AccountManager.getInstance().fetchUserInfo();
                        }

                        Logger.log("增加用户权益出错");

                        // A server-side failure becomes an error carrying the response code and
                        // message, which ends in the error consumer below.
                        return io.reactivex.Completable.error(new ErrorCodeException(response.code, response.message));
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on success, on error and on disposal, so listeners always learn
                        // that the attempt ended.
                        AppGlobals.sendLocalBroadcast(new Intent("action_add_privilege_complete"));
                    }
                })
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.log("增加用户权益流程完成");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.log("增加用户权益流程出错： %1s", throwable.getMessage());
                    }
                });
    }


    /**
     * expireTime is in seconds: now / 1000 plus leftTime. Example: 1000000 s plus 3600 gives
     * 1003600. The map and cache are updated at once, but updateMinLeftTime and the change
     * broadcasts are not called.
     */
    public void addLocalPrivilege(String id, int leftTime, String name, int isForever) {
        PrivilegeInfoModel p = new PrivilegeInfoModel();
        p.setId(id);
        p.setName(name);
        p.setLeftTime(leftTime);
        p.setExpireTime(System.currentTimeMillis() / 1000 + leftTime);
        p.setIsForever(isForever);

        privileges.put(id, p);

        //立即更新缓存
        LocalCache.put("key_privilege_cache_new", JsonUtils.toJson(privileges), -1);
    }

    /**
     * Marks a tracked id when its presence in the server list differs from its presence in the
     * current map. Example: a cached offline-reading id absent from the server list is returned.
     * Only presence is compared, so a changed leftTime on a kept id is not reported.
     */
    private List<String> diffPrivilegeIds(List<PrivilegeInfoModel> privilegeList) {
        Logger.log("检查权益有无是否有变化");
        List<String> ids = new ArrayList<>();
        boolean isNetContainsId;
        List<String> netIds = new ArrayList<>();

        if (privilegeList != null) {
            for (PrivilegeInfoModel p : privilegeList) {
                netIds.add(p.getId());
            }
        }
        boolean changed = false;

        for (String id : trackedIds) {
            isNetContainsId = netIds.contains(id);
            if (isNetContainsId != privileges.containsKey(id)) {
                ids.add(String.copyValueOf(id.toCharArray()));
                changed = true;
            }
        }

        if (!changed) Logger.log("无权益发生有无变化");

        return ids;
    }

    /**
     * Each tracked id maps to its own local broadcast action. The second case also updates
     * SpeechDataManager before broadcasting. Ids that are not tracked fall through without effect.
     */
    private void notifyPrivilegeChanges(List<String> ids) {
        Logger.log("reader ids count: %1s", ids.size());

        if (ids != null && !ids.isEmpty()) {
            for (String id : ids) {
                switch (id) {
                    case "6703327401314620167":
                        Logger.log("免广告权益有变化");
                        AppGlobals.sendLocalBroadcast(new Intent("action_no_ad_changed"));
                        break;
                    case "6703327493505422087":
                        Logger.log("TTS权益有变化");
                        SpeechDataManager.notifyPrivilegeUpdate();
                        AppGlobals.sendLocalBroadcast(new Intent("action_tts_changed"));
                        break;
                    case "6703327536606089992":
                        Logger.log("激励数据权益权益有变化");
                        AppGlobals.sendLocalBroadcast(new Intent("action_iblt_changed"));
                        break;
                    case "6703327578779816712":
                        Logger.log("离线阅读权益有变化");
                        AppGlobals.sendLocalBroadcast(new Intent("action_offline_reading_changed"));
                        break;
                }
            }
        }
    }

    /**
     * The pay flow starts when the Single is subscribed, on an io thread. The VIP state and old
     * leftTime are captured first so the report describes the state before purchase. onPaySuccess
     * only reports and records the result; the Single completes through whichever of the other
     * callbacks runs first, since a Single delivers a single value.
     */
    public Single<VipPayResultModel> openVip(
            final Context context,
            final String bookId,
            final int seconds,
            final int couponNum,
            final String position) {
        return Single.create(new SingleOnSubscribe<VipPayResultModel>() {
            @Override
            public void subscribe(final SingleEmitter<VipPayResultModel> emitter) throws Exception {
                final boolean isVipBefore = isVip();
                String leftTimeS = vipInfo != null ? vipInfo.leftTime : "";
                final String leftTimeOldValue = leftTimeS;
                // The constructor values stay in the result unless a callback overwrites them;
                // onLoginCancelled emits it unchanged.
                final VipPayResultModel result = new VipPayResultModel(-1, 1);

                PayManager.getInstance().startPay(context, bookId, seconds,
                        "vip", new PayManager.PayListener() {
                            @Override
                            public void onPaySuccess() {
                                reportVipOpenResult(true, position, couponNum, isVipBefore, leftTimeOldValue);
                                reportVipPaymentLeave(0, false, true);
                                result.setPayResult(0);
                            }

                            @Override
                            public void onPayResult(int errCode) {
                                reportVipOpenResult(false, position, couponNum, isVipBefore, leftTimeOldValue);
                                reportVipPaymentLeave(errCode, false, false);
                                result.setPayResult(errCode);
                                emitter.onSuccess(result);
                            }

                            @Override
                            public void onOrderFailed(String message, int errCode) {
                                result.setPayResult(-1);
                                emitter.onSuccess(result);
                            }

                            @Override
                            public void onSyncPending() {
                                result.setCheckOrderResult(1);
                                emitter.onSuccess(result);
                            }

                            @Override
                            public void onLoginCancelled() {
                                reportVipPaymentLeave(-1, true, false);
                                emitter.onSuccess(result);
                            }

                            @Override
                            public void onOrderSynced() {
                                result.setCheckOrderResult(0);
                                emitter.onSuccess(result);
                            }
                        });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private void reportVipOpenResult(final boolean success, String position, int couponNum, boolean isVipBefore, String leftTimeOldValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            String result = success ? "success" : "fail";
            // vip_state is the old leftTime string for an existing VIP and "0" otherwise.
            String vip_state = isVipBefore ? leftTimeOldValue : "0";

            jsonObject.put("entrance", position);
            jsonObject.put("vip_type", couponNum);
            jsonObject.put("result", result);
            jsonObject.put("vip_state", vip_state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventReporter.sendEvent("vip_open_result", jsonObject);
    }

    /**
     * An abort takes priority over success, and success over the error code. Among failures, an
     * errCode of exactly 104 is reported as direct_cancel and any other code as payment_error.
     */
    private void reportVipPaymentLeave(int errCode, boolean isAbort, boolean isSuccess) {
        String leaveReason;
        if (isAbort) {
            leaveReason = "login_cancel";
        } else {
            if (isSuccess) {
                leaveReason = "payment_success";
            } else {
                if (errCode == 104) {
                    leaveReason = "direct_cancel";
                } else {
                    leaveReason = "payment_error";
                }
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("leave_reason", leaveReason);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventReporter.sendEvent("vip_payment_leave", jsonObject);
    }

    /**
     * Shared message id, so startTimer, the handler and stopTimer all post, re-post and remove the
     * same message.
     */
    private static final int MSG_PRIVILEGE_COUNT = 10002;


    /**
     * True for a non-VIP user whose no-ads privilege is available and has from equal to 1, when
     * canShowVipRelational allows it. The null check runs before getFrom, so a missing privilege
     * ends the check early.
     */
    public boolean isEligibleForPrompt() {
        PrivilegeInfoModel noAdsPrivilege =
                PrivilegeManager.getInstance().getPrivilege("6703327401314620167");

        boolean vipRelationalPromptShow = PrivilegeManager.getInstance().canShowVipRelational();
        return !PrivilegeManager.getInstance().isVip() //非VIP
                && (noAdsPrivilege != null && noAdsPrivilege.available()) //有免广告权益
                && (noAdsPrivilege.getFrom() == 1)
                && vipRelationalPromptShow;

    }

    public void markUploadPending() {
        uploadPending = true;
    }

    /**
     * Compares expireTime in seconds with the current time in seconds; equal values do not count
     * as expired.
     */
    public List<PrivilegeInfoModel> getExpiredPrivileges() {
        List<PrivilegeInfoModel> expiredPrivileges = new ArrayList<>();
        long nowSeconds = System.currentTimeMillis() / 1000;

        for (Map.Entry<String, PrivilegeInfoModel> item : privileges.entrySet()) {
            PrivilegeInfoModel privilegeInfoModel = item.getValue();
            if (privilegeInfoModel == null) {
                continue;
            }
            if (privilegeInfoModel.getExpireTime() < nowSeconds) {
                expiredPrivileges.add(privilegeInfoModel);
            }
        }

        return expiredPrivileges;
    }

    /**
     * Sends one monitor record mapping each privilege id to the seconds since its expiry. Example:
     * expired at 1000 and now 1300 gives 300. An empty or null list sends nothing.
     */
    public void reportExpiredPrivileges(List<PrivilegeInfoModel> entingPrivilege) {
        if (CollectionUtils.isEmpty(entingPrivilege)) return;

        long nowSeconds = System.currentTimeMillis() / 1000;
        Logger.log("上报未及时更新的权益");
        JSONObject extraCategoryJSON = new JSONObject();

        for (PrivilegeInfoModel p : entingPrivilege) {
            try {
                if (p != null) {
                    extraCategoryJSON.putOpt(p.getId(), nowSeconds - p.getExpireTime());
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        MonitorReporter.report("user_profit_request_last_failed",
                null, extraCategoryJSON, null);
    }

    public void reportVipEntranceClick(String entrance) {
        JSONObject extraCategoryJSON = new JSONObject();
        try {
            // A VIP sends the leftTime string as vip_state, and anyone else sends the integer 0.
            if (PrivilegeManager.getInstance().isVip() && PrivilegeManager.getInstance().getVipInfo() != null) {
                extraCategoryJSON.put("vip_state",
                        PrivilegeManager.getInstance().getVipInfo().leftTime);
            } else {
                extraCategoryJSON.put("vip_state", 0);
            }
            extraCategoryJSON.put("entrance", entrance);
            EventReporter.sendEvent("vip_entrance_click", extraCategoryJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The names the shelf, detail and listening pages call; each one is the method it returns.
     */
    public boolean isVipEnabled() {
        return canShowVipRelational();
    }

    public boolean hasOfflineReadingPrivilege() {
        return hasOfflineReading();
    }

    public void reportVipEntrance(String entrance) {
        reportVipEntranceClick(entrance);
    }

    @Nullable
    public PrivilegeInfoModel getPrivilegeInfo() {
        return getInspiresBookPrivilege();
    }

    /**
     * Forwards its arguments in order as addUserPrivilege2's id, type and level, so a seconds
     * value of zero or less sends no request.
     */
    public void addPrivilege(long privilegeId, int seconds, int from) {
        addUserPrivilege2(privilegeId, seconds, from);
    }

    /**
     * The module switch must be on. Beyond that, either the remote VIP config must equal 1 or the
     * user must already be VIP. Example: module on, remote config off and user VIP gives true;
     * module off gives false whatever the rest.
     */
    public boolean canShowVipRelational() {
        EnableConfig config =
                SettingsManager.obtain(IModuleEnableConfig.class).getConfig();
        boolean vip1 = config != null && config.vipEnable;

        VipConfig vipConfig = ReaderConfigs.getVipConfig();
        boolean vip2 = vipConfig != null && vipConfig.vipEnable == 1;

        boolean vip3 = PrivilegeManager.getInstance().isVip();

        Logger.log("canShowVipRelational vipEnable: %1s, vipConfig: %2s, isVip: %3s", vip1, vip2, vip3);

        return (vip1 && (vip2 || vip3));
    }
}
