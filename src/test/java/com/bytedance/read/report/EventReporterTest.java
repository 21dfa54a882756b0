/*
 * Checks EventReporter by reading what it logs under the AppLog tag in ShadowLog. The checks cover
 * event names built from the action and the recorder, recorder params, the parent recorder's
 * fields, and log_pb taken from ImpressionManager for the book named by parent_id. sentEvent
 * parses the JSON that follows the "event_v3 <name> " prefix. awaitEvent polls sentEvent for
 * events sent off the main thread, and logged searches INFO lines for a fragment of text.
 */
package com.bytedance.read.report;

import android.app.Application;
import android.util.Log;

import com.bytedance.read.base.impression.ImpressionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Page events are named from the recorder and carry the log_pb of the book they name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventReporterTest {

    @Before
    public void clearLog() {
        // ShadowLog keeps its entries across tests, and clearing it stops an earlier test's event
        // from satisfying sentEvent.
        ShadowLog.clear();
    }

    @Test
    public void pageEventIsNamedFromTheRecorderAndCarriesTheParent() throws Exception {
        PageRecorder parent = new CurrentRecorder("bookshelf", "content", "reader");
        // The name is the action plus the recorder's first three values: click with reader, menu
        // and font gives click_reader_menu_font.
        EventReporter.report("click", new PageRecorder("reader", "menu", "font", parent).addParam("size", 18));

        JSONObject params = sentEvent("click_reader_menu_font");
        assertEquals("reader", params.getString("page"));
        assertEquals(18, params.getInt("size"));
        // parent_page and parent_object come from the parent recorder's first and third values.
        assertEquals("bookshelf", params.getString("parent_page"));
        assertEquals("reader", params.getString("parent_object"));
    }

    @Test
    public void eventAboutABookGetsTheRecommendInfoOfThatBook() throws Exception {
        // Recommend info is keyed by book id, so parent_id b1 selects this JSON, and its rank of 3
        // appears under log_pb.
        ImpressionManager.getInstance().updateRecommendInfo(Collections.singletonMap("b1", "{\"rank\":3}"));
        EventReporter.reportPageEvent("show", new PageRecorder("bookshelf", "recommend", "reader", null)
                .addParam("parent_id", "b1"));

        JSONObject params = awaitEvent("show_bookshelf_recommend_reader");
        assertEquals(3, params.getJSONObject("log_pb").getInt("rank"));
    }

    @Test
    public void eventWithoutPageModuleOrObjectIsDropped() {
        EventReporter.reportPageEvent("click", new PageRecorder("reader", null, "font", null));
        // With a null module no event is sent; logged checks that no INFO line mentions even
        // click_reader.
        assertFalse(logged("click_reader"));
    }

    private static JSONObject sentEvent(String name) throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            // Matching the name followed by a space stops a longer name with the same prefix from
            // matching.
            if (item.msg.startsWith("event_v3 " + name + " ")) {
                return new JSONObject(item.msg.substring(("event_v3 " + name + " ").length()));
            }
        }
        return null;
    }

    /** Events naming a book are sent from a background thread. */
    private static JSONObject awaitEvent(String name) throws Exception {
        // Polls up to 100 times at 20 ms, about 2 s, then tries once more and fails with the
        // event's name.
        for (int i = 0; i < 100; i++) {
            JSONObject params = sentEvent(name);
            if (params != null) {
                return params;
            }
            Thread.sleep(20);
        }
        JSONObject params = sentEvent(name);
        assertNotNull("event " + name + " was not sent", params);
        return params;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            // Only INFO entries count.
            if (item.type == Log.INFO && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
