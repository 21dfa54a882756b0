/*
 * Tests the catalog screen against a local server, with startServer called before and after each
 * test. The first test opens a three-chapter book, checks chapter titles and the header's status
 * and order texts, and checks that tapping a chapter starts the reader with the book and chapter
 * ids. The second installs answers for the two directory endpoints so a 150-chapter book spans
 * more than one page of chapter infos. It then checks that each row keeps its chapter as later
 * pages load and after the order is reversed.
 */
package com.bytedance.read.pages.catalog;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.pages.BrowseTestSupport;
import com.bytedance.read.reader.api.model.CatalogDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import static com.bytedance.read.pages.BrowseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CatalogTest {

    @Before
    public void setUp() {
        BrowseTestSupport.startServer();
    }

    @After
    public void tearDown() {
        BrowseTestSupport.startServer();
    }

    private static Activity open(String bookId) {
        // The activity gets the id from the book_id extra; setup() takes it through create, start
        // and resume.
        Intent intent = new Intent(RuntimeEnvironment.application, CatalogActivity.class).putExtra("book_id", bookId);
        return Robolectric.buildActivity(CatalogActivity.class, intent).setup().get();
    }

    private static String title(ListView list, int position) {
        // Returns null until the row's chapter info has loaded, which is what the await conditions
        // poll for.
        CatalogDetail item = ((CatalogAdapter) list.getAdapter()).getCatalogItem(position);
        return item == null ? null : item.title;
    }

    // Job 4: the chapter list and a chapter opening the reader there.
    @Test
    public void catalogListsTheChaptersAndOpensTheReaderAtOne() throws Exception {
        // The reader intent is expected to carry the book id and the clicked chapter's id.
        Activity activity = open("1000001");
        final ListView list = activity.findViewById(R.id.catalog_list);
        // Waits for the adapter and the third row, as chapter infos arrive after the list is
        // attached.
        await(() -> list.getAdapter() != null && title(list, 2) != null);
        assertEquals("第一章 失联的信号", title(list, 0));
        assertEquals("第三章 彼岸", title(list, 2));
        assertEquals("已完结 共3章", ((TextView) activity.findViewById(R.id.catalog_header_title)).getText().toString());
        assertEquals("倒序", ((TextView) activity.findViewById(R.id.catalog_header_order)).getText().toString());

        // Position 1 is the second chapter, expected to open with chapter id 100000102.
        shadowOf(list).performItemClick(1);
        Intent reader = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
        assertEquals("1000001", reader.getStringExtra("bookId"));
        assertEquals("100000102", reader.getStringExtra("chapterId"));
    }

    // More than one page of 100: every row keeps its chapter, in both orders.
    @Test
    public void longCatalogKeepsItsOrderAcrossPagesAndWhenReversed() throws Exception {
        Map<String, BrowseTestSupport.Answer> answers = BrowseTestSupport.answers();
        // The id list is 1 to 150, each quoted and comma separated, as "1","2",...,"150", with
        // serial_count 150 to match.
        answers.put("/reading/bookapi/directory/all_items/v1/", q -> {
            StringBuilder ids = new StringBuilder();
            for (int i = 1; i <= 150; i++) {
                ids.append(i > 1 ? "," : "").append('"').append(i).append('"');
            }
            return "{\"item_list\":[" + ids + "],\"book_info\":{\"book_id\":\"77\",\"book_name\":\"长书\","
                    + "\"creation_status\":\"1\",\"serial_count\":150}}";
        });
        // Builds one info per id in the request's item_ids, titled with that id, so each row's
        // title shows which id it was fetched for.
        answers.put("/reading/bookapi/directory/all_infos/v1/", q -> {
            StringBuilder infos = new StringBuilder();
            String[] ids = q.get("item_ids").split(",");
            for (int i = 0; i < ids.length; i++) {
                infos.append(i > 0 ? "," : "").append("{\"item_id\":\"").append(ids[i]).append("\",\"book_id\":\"77\",\"title\":\"第")
                        .append(ids[i]).append("章\"}");
            }
            return "[" + infos + "]";
        });
        BrowseTestSupport.answer(answers);

        Activity activity = open("77");
        final ListView list = activity.findViewById(R.id.catalog_list);
        // Only the first page is awaited; positions 0 and 99 both fall within the first 100.
        await(() -> list.getAdapter() != null && title(list, 0) != null);
        assertEquals("第1章", title(list, 0));
        assertEquals("第100章", title(list, 99));
        // Selecting position 120 brings it into view so its later page is requested; the await
        // waits for that page to arrive.
        list.setSelection(120);
        await(() -> title(list, 120) != null);
        assertEquals("第121章", title(list, 120));
        assertEquals("第150章", title(list, 149));

        // After the order is reversed, position p shows chapter 150 - p: position 0 shows 第150章,
        // 120 shows 第30章 and 149 shows 第1章.
        activity.findViewById(R.id.catalog_header_order).performClick();
        assertEquals("正序", ((TextView) activity.findViewById(R.id.catalog_header_order)).getText().toString());
        await(() -> title(list, 0) != null);
        assertEquals("第150章", title(list, 0));
        assertEquals("第30章", title(list, 120));
        list.setSelection(140);
        await(() -> title(list, 149) != null);
        assertEquals("第1章", title(list, 149));
    }
}
