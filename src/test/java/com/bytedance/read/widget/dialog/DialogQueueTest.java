/*
 * Checks that ManagedDialogs shown on one activity are queued through DialogQueue: only the first
 * shows, dismissing a waiting one drops it from the queue, and dismissing the shown one brings up
 * the next.
 */
package com.bytedance.read.widget.dialog;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogQueueTest {

    @Test
    public void queuedDialogsShowOneAtATimeAndAWaitingOneLeavesWithoutClosingTheShownOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ManagedDialog first = new ManagedDialog(activity);
        ManagedDialog second = new ManagedDialog(activity);
        ManagedDialog third = new ManagedDialog(activity);
        first.show();
        second.show();
        third.show();
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());

        // third is still waiting, so its dismiss only removes it from the queue.
        third.dismiss();
        assertTrue(first.isShowing());

        first.dismiss();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // third left the queue earlier, so after second nothing shows and the queue is empty.
        second.dismiss();
        assertFalse(third.isShowing());
        assertTrue(DialogQueue.getInstance().isQueueEmpty());
    }
}
