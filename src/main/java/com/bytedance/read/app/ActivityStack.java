/*
 * Tracks live activities in two ordered lists, both fed by the lifecycle callbacks in AppGlobals:
 * every created activity, and those currently started. In each list the last element counts as the
 * top. Pushing an activity whose class is exactly ReaderActivity may finish the pages opened after
 * the main activity, up to and including the first reader, and then broadcast main_tab_changed
 * with tabName bookshelf. The visible list broadcasts once each time it goes from empty to one
 * entry.
 */
package com.bytedance.read.app;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.base.utils.ThreadUtils;
import com.bytedance.read.pages.main.MainFragmentActivity;
import com.bytedance.read.reader.ReaderActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    public static synchronized ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * Kept in creation order; entries leave through removeActivity on destroy, the finish loop in
     * closeActivitiesBeforeReader, or the deferred sweep of destroyed activities.
     */
    private final List<Activity> activities =
            Collections.synchronizedList(new ArrayList<Activity>());
    private final List<Activity> visibleActivities =
            Collections.synchronizedList(new ArrayList<Activity>());

    private ActivityStack() {
    }

    public void pushActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Added before the scan so the new reader can be recognised when it is itself the first
        // reader in the list.
        activities.add(activity);
        closeActivitiesBeforeReader(activity);
        removeDestroyedActivities();
    }

    public void onActivityVisible(Activity activity) {
        if (activity == null) {
            return;
        }
        visibleActivities.add(activity);
        // A size of 1 right after the add means nothing else was started, so the broadcast fires
        // only on the empty-to-one change; dropping back to zero sends nothing here.
        if (visibleActivities.size() == 1) {
            AppGlobals.sendLocalBroadcast(new Intent("action_app_visible_changed"));
        }
    }

    // 关闭本轮打开的第二个阅读器之前的所有页面
    private void closeActivitiesBeforeReader(Activity activity) {
        Class clazz = activity.getClass();
        if (ReaderActivity.class != clazz) {
            return;
        }
        Logger.info("检测到用户打开阅读器了");

        // Stays null until a MainFragmentActivity is seen, so pages opened before the main page
        // are never collected; a later main activity starts a fresh list.
        List<Activity> killActivities = null;

        for (Activity item : activities) {
            clazz = item.getClass();
            if (clazz == ReaderActivity.class) {
                if (killActivities != null) {
                    // Example: [Main, Detail, Reader(new)] clears the list and closes nothing;
                    // [Main, Detail, Reader1, Page, Reader2(new)] stops at Reader1 and closes
                    // Detail and Reader1, leaving Page.
                    if (item == activity) {
                        killActivities.clear();
                    } else {
                        killActivities.add(item);
                    }
                }
                break;
            } else if (clazz == MainFragmentActivity.class) {
                killActivities = new ArrayList<Activity>();
            } else {
                if (killActivities != null) {
                    killActivities.add(item);
                }
            }
        }

        if (killActivities != null && !killActivities.isEmpty()) {
            Logger.info("检测到用户打开了第二个阅读器，准备清理主页和第一个阅读器的之前的页面");
            for (Activity item : killActivities) {
                item.finish();
                // Removed at once so getTopActivity stops returning it before its destroy callback
                // arrives.
                activities.remove(item);
            }
            Intent bookshelfIntent = new Intent("main_tab_changed");
            bookshelfIntent.putExtra("tabName", "bookshelf");
            AppGlobals.sendLocalBroadcast(bookshelfIntent);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
    }

    public void removeVisibleActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        visibleActivities.remove(activity);
    }

    @Nullable
    public Activity getTopActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    @Nullable
    public Activity getTopVisibleActivity() {
        if (visibleActivities.isEmpty()) {
            return null;
        }
        return visibleActivities.get(visibleActivities.size() - 1);
    }

    private void removeDestroyedActivities() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext(); ) {
                    Activity activity = iterator.next();
                    // Sweeps out any listed activity that is already destroyed; the sweep is
                    // posted through ThreadUtils rather than run inside pushActivity.
                    if (activity.isDestroyed()) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    public void finishAll() {
        Logger.info("退出应用");
        // Entries stay in the list here; each one leaves when its destroy callback calls
        // removeActivity.
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
