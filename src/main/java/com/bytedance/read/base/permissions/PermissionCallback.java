package com.bytedance.read.base.permissions;

/** The outcome of a permission request. */
public interface PermissionCallback {

    void onGranted();

    void onDenied(String deniedPermission);
}
