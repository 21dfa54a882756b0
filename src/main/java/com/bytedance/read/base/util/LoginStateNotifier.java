/*
 * Keeps one process-wide list of login listeners. On the first registration it creates a single
 * broadcast receiver for the login and logout actions, and that receiver passes each action on to
 * every listener in the list.
 */
package com.bytedance.read.base.util;

import android.content.Context;
import android.content.Intent;

import com.bytedance.read.base.AbsBroadcastReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the local login and logout broadcasts into LoginStateListener calls.
 */
public class LoginStateNotifier {

    private static final LoginStateNotifier INSTANCE = new LoginStateNotifier();

    /**
     * A copy-on-write list lets the receiver iterate while another thread registers, without a
     * ConcurrentModificationException.
     */
    private final List<LoginStateListener> listeners = new CopyOnWriteArrayList<>();
    private AbsBroadcastReceiver receiver;

    public static LoginStateNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void register(LoginStateListener listener) {
        listeners.add(listener);
        // The receiver is built once, under the method's lock, so two concurrent registrations
        // cannot make two receivers.
        if (receiver == null) {
            receiver = new AbsBroadcastReceiver("action_reading_user_login", "action_reading_user_logout") {
                @Override
                public void onActionReceived(Context context, Intent intent, String action) {
                    // Any action other than the login one, which here means logout, reports false.
                    boolean login = "action_reading_user_login".equals(action);
                    for (LoginStateListener l : listeners) {
                        l.onLoginStateChanged(login);
                    }
                }
            };
        }
    }
}
