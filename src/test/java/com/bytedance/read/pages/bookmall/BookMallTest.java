/*
 * Drives BookMallFragment inside a bare FragmentActivity against the local server that
 * MallTestSupport points the app at. It checks the mall list: the ten cell types in server order,
 * the holder and divider flag for each, the change button, the error state and its retry, a forced
 * refresh broadcast, and clicks that start activities. Loading finishes off the main thread, so
 * each test waits with await, which idles the main looper until a condition holds.
 */
package com.bytedance.read.pages.bookmall;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.read.R;
import com.bytedance.read.pages.bookmall.holder.GridListHolder;
import com.bytedance.read.pages.bookmall.holder.MidGridCellHolder;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.bytedance.read.pages.BrowseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BookMallTest {
    private ActivityController<FragmentActivity> controller;
    private BookMallFragment fragment;

    @Before
    public void setUp() {
        // The server address is a JVM-wide system property, so starting here undoes a stopServer
        // left by an earlier test.
        MallTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Restoring the address after each test keeps a test that stopped the server from leaving
        // later tests pointed at port 1.
        MallTestSupport.startServer();
    }

    private void open() {
        // setup() takes the activity through create, start and resume, and commitNow attaches the
        // fragment at once, so its view exists when open returns.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FrameLayout container = new FrameLayout(controller.get());
        // The fragment transaction places the fragment by container id, so the container needs
        // one.
        container.setId(View.generateViewId());
        controller.get().setContentView(container);
        fragment = new BookMallFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
    }

    private RecyclerView list() {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    private List<BookMallCellModel> cells() {
        RecyclerView.Adapter adapter = list().getAdapter();
        // Before the first response the list may have no adapter. cells() then reports an empty
        // list, and await conditions keep waiting.
        return adapter == null ? new ArrayList<>() : ((BookMallAdapter) adapter).getData();
    }

    @Test
    public void showsTheServersCellsAndChangesOne() throws Exception {
        open();
        await(() -> cells().size() == 10);
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.loading).getVisibility());
        List<Integer> types = new ArrayList<>();
        for (BookMallCellModel cell : cells()) {
            types.add(cell.getType());
        }
        // Later tests index cells by these positions, for example position 4 is type 400 and
        // position 9 is type 1000.
        assertEquals(Arrays.asList(100, 500, 200, 300, 400, 600, 700, 800, 900, 1000), types);

        // "换一换" on the 3-column grid brings the next books of its cell.
        BookMallAdapter adapter = (BookMallAdapter) list().getAdapter();
        // The holder is created and bound by hand instead of through RecyclerView layout, so the
        // test controls exactly which holder gets the click.
        MidGridCellHolder holder = (MidGridCellHolder) adapter.createCellHolder(list(), 1000);
        adapter.onBindViewHolder(holder, 9);
        String before = cells().get(9).getDataList().get(0).getBookId();
        holder.itemView.findViewById(R.id.change).performClick();
        // The change counts as done once the holder is bound to an object other than the cell in
        // the adapter's data; references are compared, not contents.
        await(() -> holder.getBoundData() != cells().get(9));
        BookMallCellModel changed = (BookMallCellModel) holder.getBoundData();
        assertEquals("1000", changed.getCellId());
        assertNotEquals(before, changed.getDataList().get(0).getBookId());
    }

    @Test
    public void errorStateRetriesAndBroadcastsReload() throws Exception {
        // Port 1 has no listener, so the first load fails, which shows the error layout and a
        // toast.
        MallTestSupport.stopServer();
        open();
        View error = fragment.getView().findViewById(R.id.book_mall_error_layout);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("书城请求异常", ShadowToast.getTextOfLatestToast());

        MallTestSupport.startServer();
        // Clicking the error layout retries the load, this time against the running server.
        error.performClick();
        await(() -> cells().size() == 10);
        assertEquals(View.GONE, error.getVisibility());

        // A forced refresh asks the server again and hands over new cell objects.
        BookMallCellModel first = cells().get(0);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("action_refresh_force"));
        // The refresh counts only once the first cell is a different object, so a refresh that
        // kept the old models would time out.
        await(() -> !cells().isEmpty() && cells().get(0) != first);
    }

    @Test
    public void changeFailureToastsAndKeepsTheBooks() throws Exception {
        open();
        await(() -> cells().size() == 10);
        BookMallAdapter adapter = (BookMallAdapter) list().getAdapter();
        GridListHolder holder = (GridListHolder) adapter.createCellHolder(list(), 400);
        adapter.onBindViewHolder(holder, 4);
        // The server goes away only after binding, so the holder already shows real books when its
        // change request fails.
        MallTestSupport.stopServer();
        holder.itemView.findViewById(R.id.change).performClick();
        await(() -> "出错了，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Reference equality shows the holder still shows the adapter's own model, so nothing
        // replaced it on failure.
        assertTrue(holder.getBoundData() == cells().get(4));
    }

    /**
     * A change result older than the cell shown is dropped; a newer one replaces it.
     */
    @Test
    public void changeKeepsTheNewerResult() throws Exception {
        open();
        await(() -> cells().size() == 10);
        BookMallAdapter adapter = (BookMallAdapter) list().getAdapter();
        GridListHolder holder = (GridListHolder) adapter.createCellHolder(list(), 400);
        BookMallCellModel shown = cells().get(4);
        // With the shown cell dated an hour ahead, any result fetched now is older and must be
        // dropped.
        shown.setUpdateTime(System.currentTimeMillis() + 3600_000L);
        adapter.onBindViewHolder(holder, 4);
        holder.itemView.findViewById(R.id.change).performClick();
        // No condition can mark "nothing happened", so the test sleeps half a second for the
        // response and then idles the looper once to let it be handled.
        Thread.sleep(500);
        await(() -> true);
        assertTrue(holder.getBoundData() == shown);

        // An update time of 0 makes the next result newer, so the holder must move to a new model.
        shown.setUpdateTime(0);
        holder.itemView.findViewById(R.id.change).performClick();
        await(() -> holder.getBoundData() != shown);
    }

    /**
     * Each type has its holder and an unknown type throws; dividers follow the rule.
     */
    @Test
    public void cellTypesAndDividers() throws Exception {
        open();
        await(() -> cells().size() == 10);
        BookMallAdapter adapter = (BookMallAdapter) list().getAdapter();
        String[] holders = {"BannerHolder", "KindListHolder", "VerticalListCellHolder", "ListHorizontalHolder",
                "GridListHolder", "BookRecommendHolder", "CardListHolder", "AnotherPageEntranceHolder",
                "PlusGridCellHolder", "MidGridCellHolder"};
        for (int i = 0; i < holders.length; i++) {
            // Each cell's type from the server picks the holder, matched by simple class name
            // against the array above, in the same order.
            RecyclerView.ViewHolder holder = adapter.createCellHolder(list(), cells().get(i).getType());
            assertEquals(holders[i], holder.getClass().getSimpleName());
            adapter.onBindViewHolder(holder, i);
        }
        try {
            // -100 is not one of the known types, so createCellHolder must throw
            // IllegalArgumentException; fail() is reached only if it returns.
            adapter.createCellHolder(list(), -100);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // 100 and 500 never, the cell before 800 and the last one don't, the others do.
        boolean[] dividers = {false, false, true, true, true, true, false, true, true, false};
        for (int i = 0; i < dividers.length; i++) {
            assertEquals("cell " + i, dividers[i], cells().get(i).isDividerLineShow());
        }
    }

    /**
     * A book opens its detail; a link opens its route.
     */
    @Test
    public void bookOpensDetailAndLinkOpensRoute() throws Exception {
        open();
        await(() -> cells().size() == 10);
        BookMallAdapter adapter = (BookMallAdapter) list().getAdapter();
        RecyclerView.ViewHolder holder = adapter.createCellHolder(list(), 200);
        adapter.onBindViewHolder(holder, 2);
        RecyclerView books = holder.itemView.findViewById(R.id.recycler_view);
        // The inner book list is measured and laid out by hand at 1080 by 2000 pixels so that it
        // creates child views; without that, getChildAt(0) would find none.
        books.measure(0, 0);
        books.layout(0, 0, 1080, 2000);
        ItemDataModel first = cells().get(2).getDataList().get(0);
        // A click on the first child's cover must start an activity whose bookId extra is the id
        // of the first book in cell 2.
        books.getChildAt(0).findViewById(R.id.book_origin_cover).performClick();
        Intent detail = org.robolectric.Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(first.getBookId(), detail.getStringExtra("bookId"));

        holder.itemView.findViewById(R.id.jump_entrance).performClick();
        Intent route = org.robolectric.Shadows.shadowOf(controller.get()).getNextStartedActivity();
        // The test checks only that some activity was started, not which route it was.
        assertFalse(route == null);
    }
}
