/*
 * Base fragment that builds its root view once and keeps it for reuse, logs each lifecycle step,
 * and times how long it is resumed. Visibility, resume, pause and hidden changes are also passed
 * to the APM FragmentInstrumentation. Subclasses supply the view through createView and look up
 * children with findView. Making the fragment visible through setUserVisibleHint, once the view
 * exists, runs onResume again, which restarts the timer.
 */
package com.bytedance.read.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.apm.agent.instrumentation.FragmentInstrumentation;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.report.ElapsedTimer;

public abstract class AbsFragment extends Fragment {

    /**
     * Created by createView only on the first onCreateView call. onDestroyView does not clear it,
     * so the same view object lives as long as the fragment.
     */
    private View rootView;
    private ElapsedTimer durationTracker = new ElapsedTimer();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(" fragment [%s]  onCreateView", getClass().getSimpleName());

        // A cached view is detached from its old parent before being returned, because Android
        // throws when a view that already has a parent is added to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        rootView = createView(inflater, container, savedInstanceState);
        return rootView;
    }

    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Returns null when the id is View.NO_ID or the view is not built yet. The result is cast to
     * whatever T the caller asks for.
     */
    public final <T extends View> T findView(@IdRes int id) {
        if (id == View.NO_ID  || rootView == null) {
            return null;
        }

        return rootView.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        FragmentInstrumentation.setUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);

        // Calls onResume again when the fragment becomes visible after its view exists, for
        // example when it is selected as a pager page. This restarts the timer and runs any
        // subclass onResume logic another time.
        if (isVisibleToUser  &&  rootView != null) {
            onResume();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(" fragment [%s]  onCreate", getClass().getSimpleName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.info(" fragment [%s]  onAttach", getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info(" fragment [%s]  onActivityCreated", getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.info(" fragment [%s]  onStart", getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        FragmentInstrumentation.onResume(this);
        super.onResume();
        // Paired with pause in onStop, not in onPause.
        durationTracker.start();

        Logger.info(" fragment [%s]  onResume", getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        FragmentInstrumentation.onPause(this);
        super.onPause();
        Logger.info(" fragment [%s]  onPause", getClass().getSimpleName());
    }



    @Override
    public void onStop() {
        super.onStop();
        durationTracker.pause();
        Logger.info(" fragment [%s]  onStop", getClass().getSimpleName());
    }

    /**
     * Reports the time from ElapsedTimer between resume starts and stop pauses.
     */
    public long getStayDuration() {
        return durationTracker.takeElapsed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(" fragment [%s]  onDestroyView", getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(" fragment [%s]  onDestroy", getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Logger.info(" fragment [%s]  onDetach", getClass().getSimpleName());
    }

    public String getName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Returns false by default, and subclasses override it to report that they can be preloaded.
     */
    public boolean isPreloadable() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentInstrumentation.onHiddenChanged(this, hidden);
    }

}
