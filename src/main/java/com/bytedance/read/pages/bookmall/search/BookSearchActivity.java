/*
 * Runs the book search screen, which shows one of four panels at a time: the hot list, the
 * suggestion list, the paged result list or the empty text. onCreate wires the input, the lists
 * and the scroll footer, then shows the hot list and loads it. Typing goes through onInputChanged,
 * which asks the repository for suggestions. A tap, the search button or the keyboard's search key
 * goes to search(), which resets the paging state and calls loadMore for the first page. Scrolling
 * to the footer or tapping it calls loadMore again until a page comes back empty. Every
 * subscription is kept in one CompositeDisposable, which is disposed in onDestroy.
 */
package com.bytedance.read.pages.bookmall.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.recycler.LoadingAdapter;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.pages.bookmall.search.adapter.HotWordAdapter;
import com.bytedance.read.pages.bookmall.search.adapter.SearchBookAdapter;
import com.bytedance.read.pages.bookmall.search.adapter.SearchSuggestAdapter;
import com.bytedance.read.pages.bookmall.search.model.HotWordGroup;
import com.bytedance.read.pages.bookmall.search.model.SearchResult;
import com.bytedance.read.pages.bookmall.search.model.SuggestResult;
import com.bytedance.read.pages.bookmall.search.repository.SearchRepository;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Search screen: the hot list on open, suggestions while typing and the paged results of a query.
 */
public class BookSearchActivity extends AbsActivity implements SearchItemListener {

    /**
     * Shared by the hot list, suggestions and paged results; its paging is reset by search()
     * before each new query's first page.
     */
    private final SearchRepository repository = new SearchRepository();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private EditText searchInput;
    private View hotLayout;
    private RecyclerView suggestList;
    private RecyclerView resultList;
    private TextView emptyView;
    private TextView loadMoreView;

    private HotWordAdapter hotWordAdapter;
    private SearchSuggestAdapter suggestAdapter;
    private SearchBookAdapter bookAdapter;

    /**
     * Stays empty until the first search, and loadMore does nothing while it is empty, so
     * scrolling before any search loads nothing.
     */
    private String query = "";
    private String searchType = "";
    /**
     * Set while the text is put in by a search, so the text watcher asks for no suggestions.
     */
    private boolean settingText;
    /**
     * Kept apart from the composite so a newer input or a search can cancel the suggestion request
     * still in flight.
     */
    private Disposable suggestDisposable;
    /**
     * Non-null and not disposed while a page request is in flight; loadMore uses this to refuse a
     * second concurrent request.
     */
    private Disposable searchDisposable;
    /**
     * Set once the repository reports empty or a page comes back with no books; only search()
     * clears it.
     */
    private boolean noMore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_search);
        searchInput = findViewById(R.id.et_search);
        hotLayout = findViewById(R.id.hot_words_layout);
        suggestList = findViewById(R.id.rv_search_suggest);
        resultList = findViewById(R.id.rv_search_result);
        emptyView = findViewById(R.id.tv_search_empty);

        hotWordAdapter = new HotWordAdapter(new ArrayList<>(), this);
        RecyclerView hotList = findViewById(R.id.rv_hot_words);
        // The hot list is laid out three items to a row.
        hotList.setLayoutManager(new GridLayoutManager(this, 3));
        hotList.setAdapter(hotWordAdapter);

        suggestAdapter = new SearchSuggestAdapter(new ArrayList<>(), this);
        suggestList.setLayoutManager(new LinearLayoutManager(this));
        suggestList.setAdapter(suggestAdapter);

        bookAdapter = new SearchBookAdapter(new ArrayList<>(), this);
        // The book adapter is wrapped so a footer row can follow the books; that footer is the
        // load-more text.
        LoadingAdapter resultAdapter = new LoadingAdapter(bookAdapter);
        final LinearLayoutManager resultLayout = new LinearLayoutManager(this);
        resultList.setLayoutManager(resultLayout);
        // Inflated against resultList without attaching, so it gets the list's layout params and
        // the wrapping adapter adds it as the footer.
        loadMoreView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_search_load_more, resultList, false);
        loadMoreView.setOnClickListener(v -> loadMore());
        resultAdapter.addFooterView(loadMoreView);
        resultList.setAdapter(resultAdapter);
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page loads once the footer comes into view.
                if (dy > 0 && resultLayout.findLastVisibleItemPosition() >= bookAdapter.getItemCount()) {
                    loadMore();
                }
            }
        });

        findViewById(R.id.search_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> search(searchInput.getText().toString(), "input"));
        // Searches on the keyboard's search action or a hardware Enter key; returning true
        // consumes the event so the default action does not also run.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search(searchInput.getText().toString(), "input");
                return true;
            }
            return false;
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingText) {
                    onInputChanged(s.toString().trim());
                }
            }
        });

        // The hot list shows at once, even before loadCategories answers.
        showPanel(hotLayout);
        // A failed hot-list request is only logged, so the hot panel stays empty.
        disposables.add(repository.loadCategories()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(group -> hotWordAdapter.bindData(group),
                        throwable -> Logger.error("热词请求失败, error = %s", throwable)));
    }

    /**
     * Empty input goes back to the hot list; other input asks for suggestions.
     */
    private void onInputChanged(String input) {
        // Any earlier suggestion request is cancelled first, so its answer cannot overwrite the
        // panel, even when the input becomes empty.
        if (suggestDisposable != null) {
            suggestDisposable.dispose();
        }
        if (TextUtils.isEmpty(input)) {
            showPanel(hotLayout);
            return;
        }
        // The list is cleared before the panel shows, so the previous input's suggestions do not
        // flash while the new ones load.
        suggestAdapter.setDataList(new ArrayList<>());
        showPanel(suggestList);
        suggestDisposable = repository.loadAssociationWords(input)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(group -> {
                    // Suggestions of an older input are dropped.
                    if (input.equals(searchInput.getText().toString().trim())) {
                        suggestAdapter.setDataList(new ArrayList<SuggestResult.SuggestItem>(group.items));
                    }
                }, throwable -> Logger.error("联想词请求失败, error = %s", throwable));
        disposables.add(suggestDisposable);
    }

    /**
     * Shows the first page of results for text; an empty query searches nothing.
     */
    void search(String text, String type) {
        // Null text is treated as empty, and the query is trimmed, so "  abc " searches "abc".
        String trimmed = text == null ? "" : text.trim();
        if (TextUtils.isEmpty(trimmed)) {
            return;
        }
        hideKeyboard();
        // The box is rewritten only when it differs, such as after tapping a hot word or
        // suggestion. settingText is true around setText because afterTextChanged runs during that
        // call and would otherwise ask for suggestions and switch away from the results. The
        // cursor is then put at the end.
        if (!trimmed.equals(searchInput.getText().toString())) {
            settingText = true;
            searchInput.setText(trimmed);
            searchInput.setSelection(trimmed.length());
            settingText = false;
        }
        // Cancels pending suggestions so their answer cannot replace the result panel.
        if (suggestDisposable != null) {
            suggestDisposable.dispose();
        }
        // The running page request of the old query is cancelled and cleared, so its page is not
        // appended to the new results and loadMore's in-flight check lets the new first page
        // through.
        if (searchDisposable != null) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
        // Paging state is reset before the first loadMore: noMore cleared, repository reset and
        // the list emptied, so the new query starts from its first page.
        query = trimmed;
        searchType = type;
        noMore = false;
        repository.reset();
        bookAdapter.setKeyword(query);
        bookAdapter.setSearchType(searchType);
        bookAdapter.setDataList(new ArrayList<>());
        loadMoreView.setText(R.string.search_loading);
        showPanel(resultList);
        loadMore();
    }

    /**
     * Asks for the next page of the current query; an empty page means there is no more.
     */
    void loadMore() {
        // Nothing is requested before any search, after the last page, or while a request is in
        // flight. This stops repeated onScrolled calls from sending duplicate page requests.
        if (TextUtils.isEmpty(query) || noMore || (searchDisposable != null && !searchDisposable.isDisposed())) {
            return;
        }
        loadMoreView.setText(R.string.search_loading);
        searchDisposable = repository.search(query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Cleared first so the in-flight guard lets the next page through, whatever
                    // this answer turns out to be.
                    searchDisposable = null;
                    // The repository's empty check comes before the page check, so a query with
                    // nothing found shows the empty text, not the "no more" footer.
                    if (repository.isEmpty()) {
                        noMore = true;
                        showPanel(emptyView);
                        return;
                    }
                    if (result.books.isEmpty()) {
                        noMore = true;
                        loadMoreView.setText(R.string.search_no_more);
                        return;
                    }
                    // New books are appended after the current ones. With 20 loaded and a page of
                    // 10, rows 20 to 29 are inserted and the rows already shown are not rebound.
                    int start = bookAdapter.getItemCount();
                    bookAdapter.getDataList().addAll(result.books);
                    bookAdapter.notifyItemRangeInserted(start, result.books.size());
                    loadMoreView.setText(R.string.search_load_more);
                }, throwable -> {
                    // On failure noMore stays false, so tapping the footer or scrolling retries
                    // the same page.
                    searchDisposable = null;
                    Logger.error("搜索失败, error = %s", throwable);
                    loadMoreView.setText(R.string.search_load_more);
                    ToastUtils.showToast(getString(R.string.search_error));
                });
        disposables.add(searchDisposable);
    }

    @Override
    public void onItemClick(int code, int position) {
        // Codes follow SearchItemListener: 100 hot word, 101 suggestion, 102 result book. Any
        // other code is ignored.
        switch (code) {
            case 100: {
                HotWordGroup.HotWordItem item = (HotWordGroup.HotWordItem) hotWordAdapter.getItem(position);
                if (item != null) {
                    // A type 1 entry is a hot novel, reported as "hot_novel"; every other type is
                    // reported as "hot_word".
                    search(item.name, item.type == 1 ? "hot_novel" : "hot_word");
                }
                break;
            }
            case 101: {
                SuggestResult.SuggestItem item = (SuggestResult.SuggestItem) suggestAdapter.getItem(position);
                if (item != null) {
                    search(item.text, "auto");
                }
                break;
            }
            case 102: {
                SearchResult.BookItem book = (SearchResult.BookItem) bookAdapter.getItem(position);
                if (book != null) {
                    // rank is 1-based, so the book at position 0 is reported as rank 1. The
                    // current searchType and query go with the click event and the detail page's
                    // recorder.
                    PageRecorder recorder = new PageRecorder("store", "search", "detail", PageRecorderHelper.findRecorder(this))
                            .addParam("parent_type", "novel").addParam("parent_id", book.bookId)
                            .addParam("rank", position + 1).addParam("type", searchType).addParam("string", query);
                    EventReporter.reportPageEvent("click", recorder);
                    NavigationUtils.openBookDetail(this, book.bookId, recorder);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Makes exactly one of the four panels visible. Passing any other view hides all four.
     */
    private void showPanel(View panel) {
        hotLayout.setVisibility(panel == hotLayout ? View.VISIBLE : View.GONE);
        suggestList.setVisibility(panel == suggestList ? View.VISIBLE : View.GONE);
        resultList.setVisibility(panel == resultList ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(panel == emptyView ? View.VISIBLE : View.GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case the keyboard is left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing every subscription stops suggestion and page callbacks from touching views
        // after the screen is destroyed.
        disposables.dispose();
        SpeechFloatViewController.getInstance().removeListener(bookAdapter);
    }
}
