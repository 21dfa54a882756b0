/*
 * Tests BookSearchActivity and SearchRepository against the local server that MallTestSupport
 * sets. Hot words load when the screen opens, and typing brings suggestions. Clicks on a
 * suggestion, a hot word or a result lead to a search or a detail screen. A query that finds
 * nothing shows the empty view, an empty query starts no search, and the repository pages through
 * results by offset. Screen tests use await to idle the main looper until lists fill.
 */
package com.bytedance.read.pages.bookmall.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bytedance.read.R;
import com.bytedance.read.pages.bookmall.MallTestSupport;
import com.bytedance.read.pages.bookmall.search.model.SearchResult;
import com.bytedance.read.pages.bookmall.search.repository.SearchRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.bytedance.read.pages.BrowseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BookSearchTest {
    private BookSearchActivity activity;

    @Before
    public void setUp() {
        MallTestSupport.startServer();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /**
     * Assumes the list has an adapter as soon as the activity is set up; only the item count
     * changes while awaiting.
     */
    private int count(int id) {
        return list(id).getAdapter().getItemCount();
    }

    @Test
    public void hotWordsSuggestionsResultsAndDetail() throws Exception {
        activity = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
        await(() -> count(R.id.rv_hot_words) > 0);

        // Typing asks for suggestions; a suggestion runs its search.
        EditText input = activity.findViewById(R.id.et_search);
        input.setText("星");
        await(() -> count(R.id.rv_search_suggest) > 0);
        assertEquals(View.VISIBLE, list(R.id.rv_search_suggest).getVisibility());
        // The test clicks with 101 on a suggestion, 100 on a hot word and 102 on a result, each at
        // position 0.
        activity.onItemClick(101, 0);
        await(() -> count(R.id.rv_search_result) > 1);
        assertEquals(View.VISIBLE, list(R.id.rv_search_result).getVisibility());

        // A hot word runs its search too, and a text result opens its detail.
        activity.onItemClick(100, 0);
        await(() -> count(R.id.rv_search_result) > 1);
        activity.onItemClick(102, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertTrue(detail.getStringExtra("bookId") != null);
    }

    @Test
    public void queryThatFindsNothingShowsTheEmptyState() throws Exception {
        activity = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_search);
        input.setText("zzzz-nothing");
        activity.findViewById(R.id.tv_search).performClick();
        // The empty view becoming visible marks the end of the search; the result list must then
        // be hidden.
        await(() -> activity.findViewById(R.id.tv_search_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(R.id.rv_search_result).getVisibility());
    }

    @Test
    public void emptyQuerySearchesNothing() throws Exception {
        activity = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
        activity.findViewById(R.id.tv_search).performClick();
        // There is nothing to wait for, so the test sleeps 300 ms and idles once. A search started
        // by mistake would have had time to hide the hot words or show results.
        Thread.sleep(300);
        await(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hot_words_layout).getVisibility());
        assertEquals(View.GONE, list(R.id.rv_search_result).getVisibility());
    }

    /**
     * Pages follow each other by offset until the server says the last page came; then search
     * returns nothing without asking, until reset.
     */
    @Test
    public void pagingStopsAfterTheLastPage() throws Exception {
        SearchRepository repository = new SearchRepository();
        List<String> ids = new ArrayList<>();
        SearchResult page;
        int pages = 0;
        do {
            // blockingGet waits for each page on the test thread. The same repository keeps the
            // offset, so each call brings the next page.
            page = repository.search("的").blockingGet();
            for (SearchResult.BookItem book : page.books) {
                ids.add(book.bookId);
            }
            pages++;
        } while (!page.books.isEmpty() && pages < 10);
        assertTrue(pages >= 2);
        // The list and its set having equal sizes means no book came on two pages.
        assertEquals(ids.size(), new java.util.HashSet<>(ids).size());
        MallTestSupport.stopServer();
        // With the server unreachable the search still returns an empty page, so the repository
        // answered from its own state without a request.
        assertTrue(repository.search("的").blockingGet().books.isEmpty());
        MallTestSupport.startServer();
        // After reset the repository is empty, and the next search starts again at the first page
        // and returns the same first book.
        repository.reset();
        assertTrue(repository.isEmpty());
        assertEquals(ids.get(0), repository.search("的").blockingGet().books.get(0).bookId);
    }
}
