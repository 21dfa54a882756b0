/*
 * Shows a book's chapter list: it loads all chapter ids first, then fetches chapter details lazily
 * in pages of 100 as the user scrolls. The ids from the response go to setChapterIds, which builds
 * the adapter and requests page 0, and showBookInfo fills the title and header. pageCache marks
 * each requested page so it is fetched only once, and an empty list stands in while a request is
 * pending. Toggling the sort order reverses the ids, remaps or clears the cache and notifies the
 * adapter. Tapping a loaded chapter opens the reader at it.
 */
package com.bytedance.read.pages.catalog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ActivityInstrumentation;
import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.apm.agent.instrumentation.PageInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.api.bookapi.BookApiClient;
import com.bytedance.read.api.bookapi.BookDetailResponse;
import com.bytedance.read.api.bookapi.BookInfo;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.reader.api.model.CatalogDetail;
import com.bytedance.read.report.CurrentRecorder;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.StayPageRecorder;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.widget.titlebar.TitleBar;
import com.bytedance.router.annotation.RouteUri;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RouteUri("//catalog")
public class CatalogActivity extends AbsActivity {
    private TitleBar titleBar;
    private ListView listView;
    private View headerView;
    private TextView headerOrderView;

    private CatalogAdapter adapter;

    private Drawable ascendIcon;
    private Drawable descendIcon;

    private String bookId;
    /**
     * Chapter ids in the order currently shown; the list is reversed in place whenever the sort
     * order changes.
     */
    private List<String> chapterIds = new ArrayList<>();
    /**
     * Keyed by page number, with up to 100 chapters per page; an empty list is the placeholder put
     * in before that page's request completes.
     */
    private SparseArray<List<CatalogDetail>> pageCache = new SparseArray<>();
    /**
     * Either 0 or 1; it starts at 0 and the header button flips it.
     */
    private int sortOrder;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        PageInstrumentation.onAction("com.bytedance.read.pages.catalog.CatalogActivity","onCreate");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.catalog.CatalogActivity","onCreate",true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);
        titleBar = (TitleBar) findViewById(R.id.catalog_titlebar);
        headerView = findViewById(R.id.catalog_header);
        headerOrderView = (TextView) findViewById(R.id.catalog_header_order);
        listView = (ListView) findViewById(R.id.catalog_list);
        ascendIcon = getResources().getDrawable(R.drawable.ascend_order_white);
        descendIcon = CatalogUtils.getRotatedDrawable(this, R.drawable.ascend_order_white);
        // Without a book_id extra nothing is loaded, but the title bar and list listeners are
        // still attached.
        bookId = getIntent().getStringExtra("book_id");
        if (!TextUtils.isEmpty(bookId)) {
            loadCatalog();
        }
        bindListeners();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.catalog.CatalogActivity","onCreate",false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports a stay event for this page each time it is paused.
        EventReporter.reportPageEvent("stay", new StayPageRecorder("detail", getStayDuration(), getPageRecorder()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every pending request, so no callback touches the views after the activity is
        // gone.
        disposables.dispose();
    }

    private void loadCatalog() {
        disposables.add(BookApiClient.getInstance().getBookCatalog(bookId).subscribe(new Consumer<BookDetailResponse>() {
            @Override
            public void accept(BookDetailResponse resp) throws Exception {
                // A null response becomes an exception before any view is changed.
                if (resp == null) {
                    throw new NullPointerException("empty data");
                }
                findViewById(R.id.catalog_error).setVisibility(View.GONE);
                setChapterIds(resp.chapterIds);
                showBookInfo(resp.bookInfo);
                findViewById(R.id.catalog_loading).setVisibility(View.GONE);
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                setTextById(R.id.text, "加载错误，点击重试");
                findViewById(R.id.catalog_loading).setVisibility(View.GONE);
                findViewById(R.id.catalog_error).setVisibility(View.VISIBLE);
            }
        }));
        // Each call sets the error image and its retry handler again; tapping it starts a fresh
        // load with a new subscription.
        ImageView errorImage = (ImageView) findViewById(R.id.image);
        errorImage.setImageResource(R.drawable.network_unavailable);
        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                loadCatalog();
            }
        });
    }

    private void bindListeners() {
        titleBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                exitWithAnimation();
            }
        });

        headerOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // Flips between the two orders and jumps back to the top of the list.
                if (sortOrder == 0) {
                    setSortOrder(1);
                } else {
                    setSortOrder(0);
                }
                listView.setSelection(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventReporter.reportPageEvent("click", new PageRecorder("detail",
                        "catalog", "reader", getPageRecorder()));
                // A chapter whose page has not arrived yet returns null, and tapping it does
                // nothing beyond the click report.
                CatalogDetail item = adapter.getCatalogItem(position);
                if (item != null) {
                    NavigationUtils.openReading(view.getContext(), bookId,
                            item.chapterId, new CurrentRecorder("detail", "catalog", "reader"));
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header gets an outline only while the list is scrolled away from its first
                // row.
                if (firstVisibleItem != 0) {
                    headerView.setBackgroundResource(R.drawable.outline);
                } else {
                    headerView.setBackgroundResource(0);
                }

                // Requests the page of the first visible row and the page of the row just past the
                // last visible one, when either has no data. Example: with row 95 first and 10
                // rows visible, rows 95 and 105 give pages 0 and 1; loadPage skips pages already
                // cached.
                if (adapter != null && adapter.getCatalogItem(firstVisibleItem) == null) {
                    int page = firstVisibleItem / 100;
                    loadPage(page, sortOrder);
                }

                if (adapter != null && adapter.getCatalogItem(firstVisibleItem + visibleItemCount) == null) {
                    int page = (firstVisibleItem + visibleItemCount) / 100;
                    loadPage(page, sortOrder);
                }
            }
        });
    }

    private void showBookInfo(BookInfo bookInfo) {
        // The sort order is applied here, after setChapterIds has already created the adapter and
        // requested page 0.
        titleBar.getTitleView().setText(bookInfo.bookName);
        setTextById(R.id.catalog_header_title, CatalogUtils.formatSerialStatus(bookInfo.isCreationStatusFinished(),
                bookInfo.serialCount));
        setSortOrder(0);
    }

    private void setTextById(int id, CharSequence text) {
        ((TextView)findViewById(id)).setText(text);
    }

    /**
     * Updates the header label and icon for the new order: 0 pairs the descending label with the
     * rotated icon, and 1 pairs the ascending label with the unrotated icon.
     */
    private void setSortOrder(int sortOrder) {
        boolean changed = this.sortOrder != sortOrder;
        this.sortOrder = sortOrder;

        if (sortOrder == 0) {
            headerOrderView.setText(R.string.descending);
            headerOrderView.setCompoundDrawablesWithIntrinsicBounds(descendIcon, null, null, null);
        } else {
            headerOrderView.setText(R.string.ascending);
            headerOrderView.setCompoundDrawablesWithIntrinsicBounds(ascendIcon, null, null, null);
        }

        // When the count is a multiple of 100, loaded page keys are mirrored: key k becomes
        // maxPage - k. With 300 chapters maxPage is 2, so page 0 becomes page 2. Otherwise pages
        // no longer line up and the cache starts empty. Requests in flight are not carried over.
        if(changed && chapterIds != null && chapterIds.size() > 0) {
            // Built as a new array so that remapped keys never collide with keys not yet moved.
            SparseArray<List<CatalogDetail>> tmp = new SparseArray<>();
            int maxPage = (chapterIds.size() - 1) / 100;
            int page;
            for (int i = 0; i < pageCache.size() && chapterIds.size() % 100 == 0; i ++) {
                page = maxPage - pageCache.keyAt(i);
                // Empty lists, including placeholders for requests still pending, are not copied,
                // so those pages can be requested again in the new order.
                if (pageCache.valueAt(i) != null && !pageCache.valueAt(i).isEmpty()) {
                    tmp.put(page, pageCache.valueAt(i));
                }
            }
            pageCache = tmp;
        }
        // Only a change of order reverses the id list; the first call from showBookInfo keeps the
        // order that page 0 was requested in.
        if (changed) Collections.reverse(chapterIds);

        // The adapter is told only after the ids have been reversed and the cache rebuilt.
        if (changed && adapter != null) {
            adapter.onOrderChanged();
        }
    }

    /**
     * A null or empty list is ignored and no adapter is created for it; otherwise the adapter is
     * sized to the full chapter count before any details arrive.
     */
    private void setChapterIds(List<String> chapterIds) {
        if(chapterIds != null && chapterIds.size() > 0) {
            this.chapterIds = chapterIds;
            adapter = new CatalogAdapter(chapterIds.size());
            listView.setAdapter(adapter);
            //first page
            loadPage(0, sortOrder);
        }
    }

    /**
     * Page p covers ids from p × 100 up to (p + 1) × 100 or the end of the list; with 250 ids,
     * page 2 asks for ids 200 to 249. The order is captured so that a response arriving after a
     * change of order can be discarded.
     */
    private void loadPage(int page, final int order) {
        final int start = page * 100;
        final int end = (page + 1) * 100;
        // Any cache entry, including a pending placeholder, stops a second request for the same
        // page.
        if (pageCache.get(page) != null) {
            return;
        }
        if (chapterIds.size() >= start) {
            final List<CatalogDetail> placeholder = new ArrayList<CatalogDetail>();
            // The placeholder goes in before the request is made, so scroll events that overlap do
            // not request the same page twice.
            pageCache.put(page, placeholder);
            int min = chapterIds.size() <= end ? chapterIds.size() : end;
            disposables.add(BookApiClient.getInstance().getCatalogDetails(chapterIds.subList(start, min)).subscribe(new Consumer<List<CatalogDetail>>() {
                @Override
                public void accept(List<CatalogDetail> list) throws Exception {
                    // A result for the previous order is dropped, because its ids belong to
                    // positions that have since been reversed.
                    if (order == sortOrder) {
                        pageCache.put(page, list);
                        // Rows are placed starting at adapter index start, which matches the
                        // page's first id.
                        adapter.setItems(start, list);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    // Removes the entry only if it is still this request's placeholder, so an
                    // entry written later is kept; once it is removed, the next scroll requests
                    // the page again.
                    if (pageCache.get(page) == placeholder) {
                        pageCache.remove(page);
                    }
                }
            }));
        }
    }

    /**
     * Only wraps the superclass call in page and trace instrumentation.
     */
    @Override
    public void onResume() {
        PageInstrumentation.onAction("com.bytedance.read.pages.catalog.CatalogActivity","onResume");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.catalog.CatalogActivity","onResume",true);
        super.onResume();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.catalog.CatalogActivity","onResume",false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.catalog.CatalogActivity","onWindowFocusChanged",true);
        super.onWindowFocusChanged(hasFocus);
    }
}
