/*
 * Feeds MessageCenter.onSynced lists of synced messages grouped by type and checks three results:
 * the unread count, the screen-ad data held by ScreenAdManager, and one local broadcast per list
 * carrying its type. A receiver registered on LocalBroadcastManager records the announced types.
 * The main looper is idled after each sync so queued deliveries arrive before the asserts run.
 */
package com.bytedance.read.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bytedance.read.msg.model.SyncData;
import com.bytedance.read.msg.model.SyncDataListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Synced news raise the unread count once, a screen ad goes to ScreenAdManager, each kind is announced. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    private static SyncDataListModel list(int type, SyncData... data) {
        SyncDataListModel model = new SyncDataListModel();
        model.msgType = type;
        model.dataList = Arrays.asList(data);
        return model;
    }

    private static SyncData message(long id, String location) {
        SyncData data = new SyncData();
        data.msgId = id;
        data.content = new HashMap<>();
        // Each message carries only a location entry. The type-2 message, id 7, has bookshelf and
        // is the one ScreenAdManager is then expected to hold.
        data.content.put("location", location);
        return data;
    }

    @Test
    public void onlyNewerMessagesCountAndEachKindIsAnnounced() {
        final List<Integer> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getIntExtra("key_msg_type", -1));
            }
        }, new IntentFilter("action_reading_msg_sync"));
        MessageCenter center = MessageCenter.getInstance();
        // MessageCenter is a singleton whose state outlives a test, so clearMessages resets it
        // before anything is counted.
        center.clearMessages();

        // The sync sends type-1 ids 5 and 6 and type-2 id 7. The unread count expected is 2, which
        // matches the two type-1 messages, while id 7 is expected as the screen ad. The broadcasts
        // must arrive in list order: 1, then 2.
        center.onSynced(Arrays.asList(list(1, message(5, ""), message(6, "")), list(2, message(7, "bookshelf"))));
        ShadowLooper.idleMainLooper();
        assertEquals(2, center.getUnreadCount());
        assertEquals(7, ScreenAdManager.getInstance().getScreenAdData().msgId);
        assertEquals(Arrays.asList(1, 2), announced);

        // The same messages again change nothing.
        center.onSynced(Arrays.asList(list(1, message(6, ""))));
        ShadowLooper.idleMainLooper();
        assertEquals(2, center.getUnreadCount());
        // Id 6 was already seen, so it neither raises the count nor causes another broadcast.
        assertEquals(2, announced.size());

        center.resetUnread();
        assertEquals(0, center.getUnreadCount());
    }
}
