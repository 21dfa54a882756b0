/*
 * Checks runtime permissions through ContextCompat and asks for missing ones through
 * ActivityCompat. The shared instance keeps the callback and the asked permissions until the
 * activity hands the answer to onRequestPermissionsResult. Only one request is held at a time: a
 * second requestPermissions before the answer replaces the stored callback and list.
 */
package com.bytedance.read.base.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and hands the answer to the callback of the request.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 0x7e01;
    private static final PermissionManager INSTANCE = new PermissionManager();

    private PermissionCallback pending;
    private String[] pendingPermissions;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Calls back at once when every permission is held, else asks for the missing ones. */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // Only permissions not yet held are asked for; asking for A and B while A is held sends
        // only B.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        pending = callback;
        pendingPermissions = missing.toArray(new String[0]);
        ActivityCompat.requestPermissions(activity, pendingPermissions, REQUEST_CODE);
    }

    /** The activity hands on its permission answer here. */
    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending;
        String[] requested = pendingPermissions;
        // Pending state is cleared before any callback runs, so the callback can start a new
        // request, and a repeated result with nothing pending is ignored.
        pending = null;
        pendingPermissions = null;
        if (callback == null) {
            return;
        }
        // An empty result array, as when the request is interrupted, is judged by checking each
        // asked permission again; the first one still missing is reported.
        if (grantResults.length == 0 && requested != null) {
            for (String permission : requested) {
                if (!hasPermission(activity, permission)) {
                    callback.onDenied(permission);
                    return;
                }
            }
        }
        // Results match by index: permissions [A, B] with results [granted, denied] report B; at
        // most one onDenied call is made.
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }
}
