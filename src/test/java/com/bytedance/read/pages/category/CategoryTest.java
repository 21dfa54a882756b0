/*
 * Tests the category screen and the category detail screen against a local server. The first test
 * checks the channel tabs, the tab the index extra selects, each tab's category names, and that a
 * tile starts the detail with its category. The detail tests open CategoryDetailActivity directly
 * and read its book rows, filter rows and summary through helpers that walk the adapter and the
 * view tree. They cover tag taps reloading page 1 down to an empty footer, the error view retrying
 * once a stopped server is started again, and paging by start_index and has_more with a custom
 * newbooklist answer.
 */
package com.bytedance.read.pages.category;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.recycler.LoadingAdapter;
import com.bytedance.read.pages.BrowseTestSupport;
import com.bytedance.read.pages.category.adapter.CategoryPageAdapter;
import com.bytedance.read.pages.category.adapter.CategoryTabAdapter;
import com.bytedance.read.pages.category.model.CategoriesModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.bytedance.read.pages.BrowseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CategoryTest {

    @Before
    public void setUp() {
        BrowseTestSupport.startServer();
    }

    @After
    public void tearDown() {
        BrowseTestSupport.startServer();
    }

    // Job 1: the category screen, its channel tabs and a tile that opens the category detail.
    @Test
    public void categoryScreenListsEachChannelAndATileOpensItsDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, BookCategoryActivity.class).putExtra("index", 0);
        Activity activity = Robolectric.buildActivity(BookCategoryActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_category_page);
        final CategoryPageAdapter pages = (CategoryPageAdapter) pager.getAdapter();
        // Male, female, then audio: the server's audio config shows its tab.
        assertEquals(3, pages.getCount());
        assertEquals("男生", pages.getPageTitle(0));
        assertEquals("女生", pages.getPageTitle(1));
        assertEquals("有声", pages.getPageTitle(2));
        // Channel index 0 (female) selects the second tab.
        assertEquals(1, pager.getCurrentItem());
        // The tab's fragment loads its categories in the background; names stays empty until the
        // fragment has a view and data.
        await(() -> names(pages, 1).size() == 3);
        assertEquals("[现代言情, 古代言情, 悬疑推理]", names(pages, 1).toString());

        // Moving to tab 0 lets its fragment create its view and load its own categories.
        pager.setCurrentItem(0);
        await(() -> names(pages, 0).size() == 3);
        assertEquals("[科幻, 仙侠, 都市]", names(pages, 0).toString());

        RecyclerView list = pages.getFragments().get(0).getView().findViewById(R.id.category_list);
        // Waits until the three tiles are laid out as children before reading them.
        await(() -> list.getChildCount() == 3);
        // Only checks that the book count text contains "2".
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.category_item_book_count)).getText().toString().contains("2"));
        list.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
        // The category arrives as a Serializable extra, the same way openDetail sends it.
        assertEquals("科幻", ((CategoriesModel) next.getSerializableExtra("category")).name);
        assertTrue(next.getBooleanExtra("hasFilter", false));
    }

    /**
     * Returns an empty list while the tab's fragment has no view, so await conditions can call it
     * before the page exists.
     */
    private static List<String> names(CategoryPageAdapter pages, int tab) {
        List<String> names = new ArrayList<>();
        View view = pages.getFragments().get(tab).getView();
        if (view != null) {
            RecyclerView list = view.findViewById(R.id.category_list);
            for (Object o : ((CategoryTabAdapter) list.getAdapter()).getData()) {
                names.add(((CategoriesModel) o).name);
            }
        }
        return names;
    }

    private static Activity openDetail(int id, String name) {
        CategoriesModel category = new CategoriesModel(id);
        category.setName(name);
        Intent intent = new Intent(RuntimeEnvironment.application, CategoryDetailActivity.class)
                .putExtra("category", category).putExtra("hasFilter", true);
        return Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
    }

    private static RecyclerView books(Activity activity) {
        return activity.findViewById(R.id.category_detail_books);
    }

    /** Rows of books, leaving out the filter header and the empty footer. */
    private static int bookCount(Activity activity) {
        RecyclerView.Adapter adapter = books(activity).getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Items whose view type is above -2000 are counted as books.
            if (adapter.getItemViewType(i) > -2000) {
                count++;
            }
        }
        return count;
    }

    private static boolean hasEmptyFooter(Activity activity) {
        LoadingAdapter adapter = (LoadingAdapter) books(activity).getAdapter();
        int n = adapter.getItemCount();
        // The last item counts as the empty footer when its view type is at or below -3000; an
        // empty adapter gives false.
        return n > 0 && adapter.getItemViewType(n - 1) <= -3000;
    }

    /**
     * Depth-first walk that collects every FilterTagLayout and does not search inside one once
     * found.
     */
    private static List<FilterTagLayout> filterRows(View root) {
        List<FilterTagLayout> rows = new ArrayList<>();
        if (root instanceof FilterTagLayout) {
            rows.add((FilterTagLayout) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                rows.addAll(filterRows(((ViewGroup) root).getChildAt(i)));
            }
        }
        return rows;
    }

    private static TextView tag(Activity activity, String name) {
        BrowseTestSupport.pause();
        for (FilterTagLayout row : filterRows(activity.getWindow().getDecorView())) {
            List<View> found = new ArrayList<>();
            // The raw cast lets a List<View> pass where an ArrayList<View> is wanted, which holds
            // because found is an ArrayList. FIND_VIEWS_WITH_TEXT matches by case-insensitive
            // containment, so the contentEquals check below keeps only a tag whose text equals
            // name exactly.
            row.findViewsWithText((ArrayList<View>) (ArrayList) found, name, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) {
                    return (TextView) v;
                }
            }
        }
        // Fails the test when no filter row holds that tag.
        throw new AssertionError("no tag " + name);
    }

    private static String summary(Activity activity) {
        return ((TextView) activity.findViewById(R.id.category_detail_filter_summary)).getText().toString();
    }

    // Job 2: the first page with its filter rows, a tag reloading page 1, and a combination
    // that finds nothing showing the empty footer.
    @Test
    public void categoryDetailFiltersReloadTheFirstPage() throws Exception {
        final Activity activity = openDetail(101, "科幻");
        // Waits for the first page's two books, by which point the loading view is expected to be
        // gone.
        await(() -> bookCount(activity) == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.category_detail_loading).getVisibility());
        // Book status, third category, tag and sort, each from the response's rule.
        assertEquals(4, filterRows(activity.getWindow().getDecorView()).size());
        assertEquals("最热", summary(activity));
        assertFalse(hasEmptyFooter(activity));

        // Each tag tap reloads page 1 with the new filter, and the summary joins the chosen tags
        // with " · ".
        tag(activity, "末世").performClick();
        await(() -> bookCount(activity) == 1);
        assertEquals("最热 · 末世", summary(activity));

        tag(activity, "已完结").performClick();
        // This combination finds no books, so the list holds only the empty footer.
        await(() -> bookCount(activity) == 0 && hasEmptyFooter(activity));
        assertEquals("已完结 · 最热 · 末世", summary(activity));

        // The status row's 全部 tag drops the 已完结 filter while 末世 still holds, so one book comes
        // back.
        tag(activity, "全部").performClick();
        await(() -> bookCount(activity) == 1 && !hasEmptyFooter(activity));
    }

    @Test
    public void categoryDetailShowsRetryOnErrorAndLoadsOnTap() throws Exception {
        // With the server stopped, the first load fails and the error view shows.
        BrowseTestSupport.stopServer();
        final Activity activity = openDetail(102, "仙侠");
        final View error = activity.findViewById(R.id.category_detail_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(0, bookCount(activity));

        BrowseTestSupport.startServer();
        // A tap on the error view retries once the server is back, loading the two books and all
        // four filter rows.
        error.performClick();
        await(() -> bookCount(activity) == 2);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(4, filterRows(activity.getWindow().getDecorView()).size());
    }

    // Paging: start_index and has_more from each page ask for the next one until none is left.
    @Test
    public void categoryDetailLoadsMorePagesWhileTheServerHasMore() throws Exception {
        final List<String> starts = new ArrayList<>();
        Map<String, BrowseTestSupport.Answer> answers = BrowseTestSupport.answers();
        // Serves 25 books in pages of at most 10: starts 0, 10 and 20 give ends 10, 20 and 25. The
        // reply's start_index is the next start, has_more is 1 while end < 25, and the one-row
        // sort rule is sent only when need_rule is 1.
        answers.put("/reading/bookapi/category/newbooklist/v1/", q -> {
            int start = Integer.parseInt(q.get("start_index"));
            // Guarded by the list's own lock, as the answer and the final assertion may run on
            // different threads.
            synchronized (starts) {
                starts.add(q.get("start_index"));
            }
            int end = Math.min(25, start + 10);
            StringBuilder data = new StringBuilder();
            for (int i = start; i < end; i++) {
                data.append(i > start ? "," : "").append("{\"book_id\":\"").append(9000 + i)
                        .append("\",\"book_name\":\"书").append(i).append("\",\"genre_type\":0}");
            }
            String rule = "1".equals(q.get("need_rule"))
                    ? "{\"sort_by\":[{\"name\":\"最热\",\"value\":\"hot\"}]}" : "null";
            return "{\"rule\":" + rule + ",\"start_index\":" + end + ",\"has_more\":\"" + (end < 25 ? 1 : 0)
                    + "\",\"data\":[" + data + "]}";
        });
        BrowseTestSupport.answer(answers);

        final Activity activity = openDetail(101, "科幻");
        await(() -> bookCount(activity) == 10);
        // The rule holds only a sort row, so a single filter row shows.
        assertEquals(1, filterRows(activity.getWindow().getDecorView()).size());
        final RecyclerView list = books(activity);
        // Each scroll to the bottom asks for the next page: 10 to 20 books, then 20 to 25.
        for (int expected : new int[]{20, 25}) {
            BrowseTestSupport.pause();
            list.scrollBy(0, 100000);
            await(() -> bookCount(activity) == expected);
        }
        BrowseTestSupport.pause();
        // With has_more now 0, a further scroll back and down to the bottom must not ask for a
        // fourth page; await(() -> true) only lets pending work run.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        await(() -> true);
        assertEquals(25, bookCount(activity));
        synchronized (starts) {
            // Exactly three requests were made, at start indexes 0, 10 and 20.
            assertEquals("[0, 10, 20]", starts.toString());
        }
    }
}
