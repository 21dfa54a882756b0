/*
 * Adapter for a category's book list that reports one show event per book id. For books not in the
 * active speech state, a click reports an event and opens the book detail page. The category and
 * filter summary set through setCategory and setFilterRules are read when rows bind or are
 * clicked, so they should be set before data arrives. The adapter registers with the speech float
 * controller when it is built and redraws matching rows when speech starts or stops for a book id.
 * setBooks replaces the list and addBooks appends pages.
 */
package com.bytedance.read.pages.category.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.category.api.model.BooksInfoModel;
import com.bytedance.read.pages.category.holder.BookViewHolder;
import com.bytedance.read.pages.category.model.CategoriesModel;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.reader.speech.floatview.SpeechStateListener;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.NavigationUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BookListAdapter extends BaseRecyclerAdapter implements SpeechStateListener {
    /**
     * Handed to each BookViewHolder when it is created, while event params read the current value
     * at bind and click time; null reports an empty type.
     */
    private CategoriesModel category;
    /**
     * Comma-joined filter names built by setFilterRules, or empty when no filter is named; it is
     * null until setFilterRules runs and is sent as category_list.
     */
    private String filterSummary;
    private Map<String, BooksInfoModel.FilterRule.FilterOption> filterRules = new HashMap<>();
    /**
     * Book ids already reported with a show event; nothing in this adapter clears it, so scrolling
     * back or calling setBooks does not report the same id twice.
     */
    private Set<String> shownBookIds = new HashSet<>();

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBookViewHolder(parent, viewType);
    }

    public BookListAdapter(){
        super();
        // Registers for speech start and stop callbacks so onSpeechStart and onSpeechStop can
        // refresh the rows of the affected book.
        SpeechFloatViewController.getInstance().addListener(this);
    }

    @NonNull
    public BaseViewHolder2<BooksInfoModel.BookInfo> createBookViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder overrides bind to route untyped data into bindBook, where show reporting and
        // click wiring run after the base binding.
        return new BookViewHolder(parent, category) {
            @Override
            public void bind(Object data) {
                this.bindBook((BooksInfoModel.BookInfo) data);
            }

            @Override
            public void bindBook(BooksInfoModel.BookInfo data) {
                super.bindBook(data);
                if (!shownBookIds.contains(data.bookId)) {
                    // The rank param is the layout position plus one for books in the active
                    // speech state and the plain position otherwise; e.g. at position 3 an active
                    // book reports rank 4 and any other book reports 3.
                    PageRecorder recorder = new PageRecorder("category","content","detail",PageRecorderHelper.findRecorderForTarget(getRecorderTarget(),"category")).addParam("parent_type","novel").addParam("parent_id", data.bookId)
                            .addParam("rank", SpeechUtils.isActiveState(data.genreType) ? getLayoutPosition() + 1: getLayoutPosition())
                            .addParam("type", BookListAdapter.this.category != null ? BookListAdapter.this.category.name : "")
                            .addParam("category_list", filterSummary);
                    // Active-state books get string=audio on the show event only.
                    if (SpeechUtils.isActiveState(data.genreType)){
                        recorder.addParam("string", "audio");
                    }
                    EventReporter.reportPageEvent("show",
                            recorder);
                    shownBookIds.add(data.bookId);
                }
                // Only non-active books get a click listener from this method; active-state rows
                // get none here.
                if(!SpeechUtils.isActiveState(data.genreType)){
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickInstrumentation.onClick(v);
                            // Reads the holder's data at click time rather than the bound
                            // argument, so a recycled holder opens the book it currently shows;
                            // null data makes the click do nothing beyond instrumentation.
                            BooksInfoModel.BookInfo data = (BooksInfoModel.BookInfo) getData();
                            if (data != null) {
                                // Unlike the show event, the click rank is the raw layout position
                                // with no audio adjustment, and the recorder is looked up from the
                                // clicked view's context.
                                PageRecorder recorder = new PageRecorder("category", "content", "detail", PageRecorderHelper.findRecorderForTarget(v.getContext(), "category")).addParam("parent_type","novel").addParam("parent_id", data.bookId)
                                .addParam("rank", getLayoutPosition())
                                .addParam("type", BookListAdapter.this.category != null ? BookListAdapter.this.category.name : "")
                                .addParam("category_list", filterSummary);
                                EventReporter.reportPageEvent("click", recorder);

                                // The same recorder that was just reported is passed on to the
                                // detail page.
                                NavigationUtils.openBookDetail(v.getContext(), data.bookId, recorder);
                            }

                        }
                    });
                }

            }
        };
    }

    /**
     * Notifies every position whose book id equals bookId, duplicates included, and passes the
     * book as the change payload; bookId must not be null because equals is called on it.
     */
    @Override
    public void onSpeechStart(String bookId) {
        List<BooksInfoModel.BookInfo> books = getData();
        for(int i = 0;i<books.size();i++){
            BooksInfoModel.BookInfo book = books.get(i);
            if(bookId.equals(book.bookId)){
                notifyItemChanged(i, book);
            }
        }
    }

    /**
     * Same scan as onSpeechStart, so both speech transitions redraw the affected rows.
     */
    @Override
    public void onSpeechStop(String bookId) {
        List<BooksInfoModel.BookInfo> books = getData();
        for(int i = 0;i<books.size();i++){
            BooksInfoModel.BookInfo book = books.get(i);
            if(bookId.equals(book.bookId)){
                notifyItemChanged(i, book);
            }
        }
    }

    public void setBooks(List<BooksInfoModel.BookInfo> books) {
        setDataList(books);
    }

    /**
     * Appends a further page; a page without books (none left) changes nothing.
     */
    public void addBooks(List<BooksInfoModel.BookInfo> books) {
        // A null page is ignored just like an empty one; otherwise the books are appended in place
        // and the whole list is redrawn, not just the inserted range.
        if (books != null && !books.isEmpty()) {
            getDataList().addAll(books);
            notifyDataSetChanged();
        }
    }

    public void setCategory(CategoriesModel category) {
        this.category = category;
    }

    /**
     * rules must be non-null because it is read straight away; each of the four keys adds its
     * option name, or an empty string when the key is absent.
     */
    public void setFilterRules(Map<String, BooksInfoModel.FilterRule.FilterOption> rules) {
        this.filterRules = rules;
        String publishDate = filterRules.get("book_status") == null ? "" : filterRules.get("book_status").name;
        String category = filterRules.get("third_category") == null ? "" : filterRules.get("third_category").name;
        String tag = filterRules.get("tag") == null ? "" : filterRules.get("tag").name;
        String sortBy = filterRules.get("sort_by") == null ? "" : filterRules.get("sort_by").name;
        // When all four names are empty the summary is empty rather than three bare commas.
        if ("".equals(publishDate) && "".equals(category)
                && "".equals(tag) && "".equals(sortBy)) {
            filterSummary = "";
        } else {
            // The order is status, third category, tag, sort; e.g. only book_status named A gives
            // "A,,," and tag B with sort C gives ",,B,C".
            filterSummary = publishDate + "," + category +
                    "," + tag + "," + sortBy;
        }
    }
}
