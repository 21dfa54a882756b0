/*
 * Hosts a WebTabTaskFragment as a child and tells it when it becomes visible or invisible.
 * onCreate registers with the message bus and preloads through the inspire manager with the "coin"
 * tag, and onDestroy unregisters. onResume/onPause toggle the child only when polaris is enabled,
 * while onHiddenChanged and successful task-finished events toggle it either way.
 */
package com.bytedance.read.polaris;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.polaris.browser.WebTabTaskFragment;
import com.bytedance.read.R;
import com.bytedance.read.ad.exciting.video.inspire.InspireManager;
import com.bytedance.read.base.AbsFragment;
import com.bytedance.read.pages.mine.login.OneKeyLoginHelper;
import com.bytedance.read.polaris.bridge.PolarisDependImpl;
import com.ss.android.messagebus.BusProvider;
import com.ss.android.messagebus.Subscriber;

/**
 * 福利页
 */
public class PolarisTaskFragment extends AbsFragment {

    /**
     * Null until createView runs; setTaskActive ignores every call made before then.
     */
    WebTabTaskFragment taskFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.register(this);
        InspireManager.getInstance().preload("", getActivity(), "coin");
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_polaris_task, container, false);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Added through the child fragment manager into this fragment's own container; commit is
        // asynchronous, so the child is attached some time after createView returns.
        taskFragment = new WebTabTaskFragment();
        transaction.add(R.id.tab_polaris_task_container, taskFragment);

        transaction.commit();
        return root;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The child is activated and the task list refreshed only when polaris is enabled; the
        // security-phone prefetch runs either way.
        if (PolarisDependImpl.getInstance().isPolarisEnabled()) {
            setTaskActive(true);
            PolarisTaskMgr.getInstance().refreshTasks(getContext());
        }
        OneKeyLoginHelper.prefetchSecurityPhone();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (PolarisDependImpl.getInstance().isPolarisEnabled()) {
            setTaskActive(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hide and show through a fragment transaction toggle the child without checking whether
        // polaris is enabled.
        if (hidden) {
            setTaskActive(false);
        } else {
            setTaskActive(true);
        }
    }

    @Subscriber
    public void onFinishPolarisTask(TaskFinishedEvent finishedEvent) {
        // A successful task completion re-activates the child; a failed one changes nothing.
        if (finishedEvent.isSuccess()) {
            setTaskActive(true);
        }
    }

    private  void setTaskActive(boolean isActive) {
        if (taskFragment == null) {
            return;
        }

        if (isActive) {
            taskFragment.onVisible();
        } else {
            taskFragment.onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.unregister(this);
        super.onDestroy();
    }
}
