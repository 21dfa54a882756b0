// Stand-in for the Polaris (welfare tasks) SDK: what the host app supplies to it.
package com.bytedance.polaris.depend;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.bytedance.polaris.dialog.PolarisDialogType;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public interface e {
    /** The app id. */
    int a();

    /** The user id. */
    long b();

    /** Asks the user to log in. */
    void a(Activity activity, String scene, String taskKey, String taskTitle, JSONObject logExtra, a callback);

    /** The version name. */
    String c();

    /** Sends an event. */
    void a(String event, JSONObject params);

    boolean d();

    /** GET. */
    String a(int maxLength, String url) throws Throwable;

    /** Adds the common parameters. */
    void a(Map<String, String> params, boolean prefetch);

    boolean a(String url, int type, String content, String contentType);

    /** Form POST. */
    String a(int maxLength, String url, List<Pair<String, String>> postData) throws Exception;

    /** Body POST. */
    String a(int maxLength, String url, byte[] content, String contentEncoding) throws Exception;

    void a(Activity activity, String[] permissions, m callback);

    void a(Activity activity, String[] permissions, int[] grantResults, boolean bytedAuth);

    void a(Activity activity, String tips, Drawable icon);

    void a(Activity activity, String tips, int type);

    /** The device id. */
    String g();

    boolean i();

    void j();

    void k();

    /** Up to max contacts (the host's contact type). */
    List a(Context context, int max);

    f b(Context context);

    /** The display strategy of a dialog. */
    int a(Activity activity, PolarisDialogType type);

    void a(Activity activity);

    void a(Context context);

    boolean a(String url);

    void b(Activity activity);

    boolean e();

    boolean f();

    boolean h();
}
