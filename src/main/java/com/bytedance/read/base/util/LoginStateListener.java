package com.bytedance.read.base.util;

/** Told when the user logs in or out. */
public interface LoginStateListener {

    void onLoginStateChanged(boolean isLogin);
}
