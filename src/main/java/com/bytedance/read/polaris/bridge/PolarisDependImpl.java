/*
 * Connects the reward-task module to this app's own services: account state and user id, app id,
 * version and device id, network helpers, permission requests, toasts, contact lookup and a dialog
 * display policy. One lazily created instance registers a broadcast receiver in its constructor
 * and shares the loginCallback field with the login-request method. That method stores the
 * callback when the user is not logged in and opens the login screen. The receiver later completes
 * the callback when the data-sync broadcast arrives, or drops it when login is closed.
 */
package com.bytedance.read.polaris.bridge;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.polaris.browser.PolarisBrowserActivity;
import com.bytedance.polaris.depend.Polaris;
import com.bytedance.polaris.depend.e;
import com.bytedance.polaris.depend.f;
import com.bytedance.polaris.depend.m;
import com.bytedance.polaris.dialog.PolarisDialogType;
import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.app.SingleAppContext;
import com.bytedance.read.base.AbsBroadcastReceiver;
import com.bytedance.read.base.permissions.PermissionCallback;
import com.bytedance.read.base.permissions.PermissionManager;
import com.bytedance.read.pages.main.MainFragmentActivity;
import com.bytedance.read.pages.splash.SplashActivity;
import com.bytedance.read.polaris.PolarisHostEnv;
import com.bytedance.read.polaris.PolarisTaskMgr;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ToastUtils;
import com.ss.android.http.legacy.a.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 福利中心依赖主App接口
 */
public class PolarisDependImpl implements e {
    /**
     * Set on the first getInstance call; the synchronized getter keeps threads from building two
     * instances, and with them two receivers.
     */
    private static PolarisDependImpl instance;
    /**
     * Pending result of a login request, set only when the user was logged out. It is called with
     * true at most once, because the receiver nulls it right after, and a newer request overwrites
     * an older pending one.
     */
    private com.bytedance.polaris.depend.a loginCallback;

    public static synchronized PolarisDependImpl getInstance() {
        if(instance == null) {
            instance = new PolarisDependImpl();
        }
        return instance;
    }

    /**
     * The receiver is created here, so it is registered once for the life of the singleton and
     * listens only to the four actions listed.
     */
    private PolarisDependImpl() {
        // 监听登录相关广播
        new AbsBroadcastReceiver() {
            @Override
            public void onActionReceived(@NonNull Context context, @NonNull Intent intent, @NonNull String action) {
                switch (action) {
                    // Login counts as finished on the data-sync broadcast, not on the login
                    // broadcast itself, so the callback and the task refresh run after that sync.
                    case "action_reading_data_sync_option":
                        if(null != loginCallback) {
                            loginCallback.a(true);
                            loginCallback = null;
                        }
                        PolarisTaskMgr.getInstance().refreshTasks();
                        break;
                    case "action_reading_user_login":
                    case "action_reading_user_logout":
                        // Login and logout both lead to the same Polaris.h() call.
                        Polaris.h();
                        break;
                    case "action_login_close":
                        // Login was closed without syncing, so the pending callback is dropped and
                        // a later sync will not fire it.
                        loginCallback = null;
                        break;
                }
            }
        }.register(
            "action_reading_data_sync_option",
            "action_reading_user_login",
            "action_reading_user_logout",
            "action_login_close");
    }

    /** The welfare tab works wherever it is shown. */
    public boolean isPolarisEnabled() {
        return true;
    }

    @Override
    public int a() {
        return ApiConfig.getAid();
    }

    @Override
    public long b() {
        // The account's user id string is parsed with Long.valueOf, so it must be numeric text.
        return Long.valueOf(AccountManager.getInstance().getUserId());
    }

    @Override
    public void a(Activity activity, final String scene, String taskKey, String taskTitle,
            JSONObject logExtra, final com.bytedance.polaris.depend.a callback) {
        // A logged-in user gets the callback at once. Otherwise the login page opens with a page
        // recorder tagged polaris/tasks/login, linked to the recorder of the activity returned by
        // Polaris.j(), and the callback waits for the receiver.
        if(AccountManager.getInstance().isLoggedIn()) {
            if(null != callback) {
                callback.a(true);
            }
        } else {
            loginCallback = callback;
            NavigationUtils.openLogin(activity, new PageRecorder("polaris", "tasks", "login",
                    PageRecorderHelper.findRecorderForTarget(Polaris.j(), "polaris")),
                "gold_icon_welfare");
        }
    }

    @Override
    public String c() {
        return SingleAppContext.inst(AppGlobals.getApplication()).getVersion();
    }

    @Override
    public void a(final String s, final JSONObject jsonObject) {
        com.ss.android.common.c.a.a(s, jsonObject);
    }

    @Override
    public boolean d() {
        return AccountManager.getInstance().isLoggedIn();
    }

    @Override
    public String a(int requestMethod, String url) throws Throwable {
        // Any error from the request helper reaches the caller through the throws clause.
        return com.ss.android.common.util.d.a(requestMethod, url);
    }

    @Override
    public void a(Map<String, String> params, boolean prefetch) {
        com.bytedance.frameworks.baselib.network.http.e.a(params, prefetch);
    }

    @Override
    public boolean a(String url, int type, String content, String contentType) {
        // Only the content type is passed; the other optional arguments are null. Any exception is
        // printed and reported as false instead of being thrown.
        try {
            return com.ss.android.common.util.d.a(type, url, content,
                null, contentType, null, null, null, null, null, null);
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String a(int type, String url, List<Pair<String, String>> postData) throws Exception {
        // Each Pair becomes one name/value entry, in the list's order.
        List<c> post = new ArrayList<>();
        for(Pair<String, String> dataItem : postData) {
            post.add(new c(dataItem.first, dataItem.second));
        }
        return com.ss.android.common.util.d.a(type, url, post);
    }

    @Override
    public String a(int type, String url, byte[] content, String contentEncoding) throws Exception {
        // The body is sent with the GZIP compression type.
        return com.ss.android.common.util.d.a(type, url, content,
            NetworkUtils.CompressType.GZIP, contentEncoding);
    }

    @Override
    public void a(Activity activity, final String[] permissionList, final m callback) {
        // Adapts the permission manager's callback to the one supplied: a grant calls a(), and a
        // denial calls a(String) with the denied permission.
        PermissionManager.getInstance().requestPermissions(activity, permissionList, new PermissionCallback() {
            @Override
            public void onGranted() {
                callback.a();
            }

            @Override
            public void onDenied(String deniedPermission) {
                callback.a(deniedPermission);
            }
        });
    }

    @Override
    public void a(Activity activity, String[] permissions, int[] grantResults, boolean bytedAuth) {
        // The bytedAuth flag is not used; the results are forwarded so the permission manager can
        // resolve its pending request.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, permissions, grantResults);
    }

    @Override
    public void a(Activity activity, String tips, Drawable drawable) {
        // The drawable is ignored and a plain text toast is shown.
        ToastUtils.showToast(tips);
    }

    @Override
    public void a(Activity activity, String tips, int type) {
        // The type is ignored, just as the drawable is in the overload above.
        ToastUtils.showToast(tips);
    }

    @Override
    public String g() {
        return SingleAppContext.inst(AppGlobals.getApplication()).getDeviceId();
    }

    @Override
    public boolean i() {
        // True only when the activity returned by Polaris.j() is the main screen.
        return (Polaris.j() instanceof MainFragmentActivity);
    }

    @Override
    public void j() {
        // Local broadcast asking the main screen to switch to the "polaris" tab; the action and
        // the extra key must match what its receiver reads.
        Intent intent = new Intent();
        intent.putExtra("tabName", "polaris");
        intent.setAction("main_tab_changed");
        AppGlobals.sendLocalBroadcast(intent);
    }

    @Override
    public void k() {

    }

    /**
     * Returns null, not an empty list, when the query gives no cursor or no rows. max limits how
     * many contacts are scanned, not how many are returned, because contacts without a phone
     * number still use up a count. For example, with max = 2 and a first contact that has no
     * number, at most one contact comes back.
     */
    @Override
    public List<com.bytedance.common.utility.a.b.a> a(Context context, int max) {
        List<com.bytedance.common.utility.a.b.a> result = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if(cursor != null && cursor.getCount() > 0) {
            result = new ArrayList<com.bytedance.common.utility.a.b.a>();
            for(; max > 0 && cursor.moveToNext(); max--) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if(cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    Cursor phoneCursor = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactId},
                        null);
                    if(phoneCursor != null) {
                        com.bytedance.common.utility.a.b.a contact =
                            new com.bytedance.common.utility.a.b.a(contactId, name);
                        // Each returned contact carries every number found for its id, in cursor
                        // order.
                        contact.b = new ArrayList<String>();
                        while(phoneCursor.moveToNext()) {
                            String number = phoneCursor.getString(
                                phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            contact.b.add(number);
                        }
                        phoneCursor.close();
                        result.add(contact);
                    }
                }
            }
        }
        // The main cursor is closed whether or not the loop ran.
        if(cursor != null) {
            cursor.close();
        }
        return result;
    }

    @Override
    public f b(Context ctx) {
        // Each call builds a new PolarisHostEnv for the given context.
        return new PolarisHostEnv(ctx);
    }

    @Override
    public int a(Activity activity, PolarisDialogType type) {
        // Returns 2 or 3. The splash screen always gets 3, whatever the type.
        if(activity instanceof SplashActivity) {
            return 3;
        }
        // 各场景独立策略
        switch(type) {
            case RED_PACKET:
                if(h()) {
                    return 2;
                }
                break;
            case INVITATION_CDOE:
                if(!(activity instanceof PolarisBrowserActivity) && !h()) {
                    return 2;
                }
                break;
            case PROFIT_REMIND:
                if(i()) {
                    return 2;
                }
                break;
            case POP_UP:
                return 3;
        }
        return 3;
    }

    @Override
    public void a(Activity activity) {
    }

    @Override
    public void a(Context context) {
    }

    @Override
    public boolean a(String s) {
        return false;
    }

    @Override
    public void b(Activity activity) {
    }

    @Override
    public boolean e() {
        return true;
    }

    @Override
    public boolean f() {
        return false;
    }

    /**
     * This fixed false is what the dialog policy above reads for RED_PACKET and INVITATION_CDOE.
     */
    @Override
    public boolean h() {
        return false;
    }
}
