package com.bytedance.read.polaris;

import android.content.Context;

import com.bytedance.polaris.depend.Polaris;
import com.bytedance.read.polaris.model.SingleTaskModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;

/**
 * The welfare tasks as the Polaris SDK last reported them, and the reading time they count.
 */
public class PolarisTaskMgr {

    private static final PolarisTaskMgr INSTANCE = new PolarisTaskMgr();

    private final List<SingleTaskModel> tasks = new ArrayList<>();
    private long readDurationMillis;

    public static PolarisTaskMgr getInstance() {
        return INSTANCE;
    }

    /** Asks the SDK to reload the tasks. */
    public void refreshTasks() {
        Polaris.h();
    }

    public void refreshTasks(Context context) {
        refreshTasks();
    }

    public Single<List<SingleTaskModel>> getTaskList() {
        synchronized (tasks) {
            return Single.just((List<SingleTaskModel>) new ArrayList<>(tasks));
        }
    }

    public long getReadDurationMillis() {
        return readDurationMillis;
    }

    /** Cents as yuan with two decimals, e.g. 150 gives "1.50". */
    public static String formatCashAmount(long cents) {
        return String.format(Locale.getDefault(), "%.2f", cents / 100.0);
    }
}
