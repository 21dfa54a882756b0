// Stand-in for the Polaris (welfare tasks) SDK: the task tab. The task web page can't be had, so
// the tab is an empty page that keeps its visibility and reload count.
package com.bytedance.polaris.browser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.polaris.depend.Polaris;

public class WebTabTaskFragment extends Fragment {
    private boolean visible;
    private int reloads;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        Polaris.onTaskTabShown(this, getActivity());
    }

    public void onVisible() {
        visible = true;
        reload();
    }

    public void onInvisible() {
        visible = false;
    }

    public boolean isTabVisible() {
        return visible;
    }

    /** Reloads the tasks (there is no page to reload). */
    public void reload() {
        reloads++;
    }

    public int getReloadCount() {
        return reloads;
    }
}
