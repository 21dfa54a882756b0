/*
 * Hosts the login screen. On creation it fills the fragment container with OneKeyLoginFragment
 * when OneKeyLoginHelper reports it is available, and with LoginFragment otherwise. The intent's
 * "from" extra is forwarded to the fragment as an argument. On every destroy it sends the local
 * broadcast "action_login_close" so other components can react to the screen closing.
 */
package com.bytedance.read.pages.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bytedance.apm.agent.instrumentation.ActivityInstrumentation;
import com.bytedance.apm.agent.instrumentation.PageInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.pages.mine.login.OneKeyLoginHelper;

public class LoginActivity extends AbsActivity {

    /**
     * Assigned in showLoginFragment during onCreate.
     */
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PageInstrumentation.onAction("com.bytedance.read.pages.mine.LoginActivity", "onCreate");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.mine.LoginActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        showLoginFragment();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.mine.LoginActivity", "onCreate", false);
    }

    private void showLoginFragment() {
        this.fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // If the launching intent has no "from" extra, the fragment receives a null "from"
        // argument.
        bundle.putString("from", getIntent().getStringExtra("from"));
        Fragment fragment = OneKeyLoginHelper.isAvailable() ? new OneKeyLoginFragment() : new LoginFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace clears whatever the container already holds, so a fragment restored after
        // recreation is swapped for the newly chosen one rather than stacked under it.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also fires when the activity is destroyed for a configuration change, not only when
        // login is closed.
        AppGlobals.sendLocalBroadcast(new Intent("action_login_close"));
    }

    @Override
    public void onResume() {
        PageInstrumentation.onAction("com.bytedance.read.pages.mine.LoginActivity", "onResume");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.mine.LoginActivity", "onResume", true);
        super.onResume();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.mine.LoginActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.mine.LoginActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
