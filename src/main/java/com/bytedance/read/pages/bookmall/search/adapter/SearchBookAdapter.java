/*
 * Adapter for search result books that adds show reporting and click handling on top of
 * SearchResultViewHolder and keeps rows in step with audio playback. The constructor registers the
 * adapter with the shared SpeechFloatViewController. That controller's start and stop callbacks
 * call notifyItemChanged for each row holding the book. For genres that SpeechUtils.isActiveState
 * accepts, the cover toggles playback and the text area opens the player; for genre type 0, both
 * areas pass code 102 to the listener. The caller sets keyword and searchType, which go into every
 * reported event.
 */
package com.bytedance.read.pages.bookmall.search.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.bookmall.search.SearchItemListener;
import com.bytedance.read.pages.bookmall.search.holder.SearchResultViewHolder;
import com.bytedance.read.pages.bookmall.search.model.SearchResult;
import com.bytedance.read.reader.speech.AudioActivity;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.reader.speech.floatview.SpeechStateListener;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;

import java.util.List;

public class SearchBookAdapter extends BaseRecyclerAdapter implements SpeechStateListener {
    private SearchItemListener listener;
    /**
     * Defaults to an empty string, so events sent before setKeyword carry an empty "string" value.
     */
    private String keyword = "";//当前搜索的关键字
    private String searchType = "";//搜索类型

    public SearchBookAdapter(List<SearchResult.BookItem> dataList, SearchItemListener listener){
        super.setDataList(dataList);
        this.listener = listener;
        // Registration happens for each adapter instance; the controller then calls onSpeechStart
        // and onSpeechStop on it.
        SpeechFloatViewController.getInstance().addListener(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public BaseViewHolder2<SearchResult.BookItem> createItemHolder(@NonNull final ViewGroup parent, int viewType) {
        return new SearchResultViewHolder(parent) {
            @Override
            public void bind(Object data) {
                bindItem((SearchResult.BookItem) data);
            }

            @Override
            public void bindItem(SearchResult.BookItem book) {
                super.bindItem(book);
                // The flag is kept on the item, so each book sends one show event however often it
                // is rebound. Rank is one-based: the row at layout position 2 reports rank 3.
                if(!book.reported){
                    EventReporter.reportPageEvent("show", new PageRecorder("store", "search", "detail", PageRecorderHelper.findRecorder(parent)).addParam("parent_type", "novel").addParam("parent_id", book.bookId).addParam("rank", getLayoutPosition() + 1).addParam("type", searchType).addParam("string", keyword));
                    book.reported = true;
                }
                // These listeners are replaced on every bind and read the book through getData()
                // when clicked, so they act on whichever book the holder shows at that moment.
                coverLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickInstrumentation.onClick(view);
                        SearchResult.BookItem book = (SearchResult.BookItem) getData();
                        // A genre that isActiveState rejects and that is not 0 does nothing on
                        // either click.
                        if(SpeechUtils.isActiveState(book.genreType)){
                            PageRecorder pageRecorder = new PageRecorder("store", "search", "detail", PageRecorderHelper.findRecorder(parent))
                                    .addParam("parent_type", "novel").addParam("parent_id", book.bookId).addParam("rank", getLayoutPosition() + 1)
                                    .addParam("type", searchType).addParam("string", keyword);
                            // Toggle: a book that is not playing is started and reported with
                            // play_type "play". A book that is playing is stopped, reported as
                            // "pause", and its cover icon is set back to the play icon here.
                            if(!SpeechFloatViewController.getInstance().isBookPlaying(book.bookId)){
                                SpeechFloatViewController.getInstance().startPlay(book.bookId);
                                Logger.info("有声书 - %s的封面被点击将开始播放", new Object[]{book.bookName});
                                pageRecorder.addParam("play_type", "play");
                                EventReporter.reportPageEvent("click", pageRecorder);
                            }else {
                                SpeechFloatViewController.getInstance().stopPlaying();
                                Logger.info("有声书 - %s的封面被点击将暂停播放", new Object[]{book.bookName});
                                pageRecorder.addParam("play_type", "pause");
                                EventReporter.reportPageEvent("click", pageRecorder);
                                audioCover.setImageResource(R.mipmap.icon_cover_play);
                            }
                        }else if(book.genreType == 0){
                            listener.onItemClick(102, getLayoutPosition());
                        }
                    }
                });
                textLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickInstrumentation.onClick(view);
                        SearchResult.BookItem book = (SearchResult.BookItem) getData();
                        if(SpeechUtils.isActiveState(book.genreType)){
                            // The text area opens the player instead of toggling playback. Its
                            // click event uses the "player" page with the same parameters as the
                            // cover click.
                            AudioActivity.launch(getContext(), book.bookId, "", false);
                            Logger.info("有声书 - %s的文字区域被点击将进入播放器", new Object[]{book.bookName});
                            EventReporter.reportPageEvent("click", new PageRecorder("store", "search", "player", PageRecorderHelper.findRecorder(parent))
                                    .addParam("parent_type", "novel").addParam("parent_id", book.bookId).addParam("rank", getLayoutPosition() + 1)
                                    .addParam("type", searchType).addParam("string", keyword));
                        }else if(book.genreType == 0){
                            listener.onItemClick(102, getLayoutPosition());
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onSpeechStart(String bookId) {
        // Every row whose bookId equals the given id is refreshed, so duplicate rows all update,
        // and the book is passed as the change payload. The given bookId must not be null, because
        // equals is called on it.
        List<SearchResult.BookItem> bookItems = getDataList();
        for (int i = 0; i < bookItems.size(); i++) {
            SearchResult.BookItem book = bookItems.get(i);
            if(bookId.equals(book.bookId)){
                notifyItemChanged(i, book);
            }
        }
    }

    @Override
    public void onSpeechStop(String bookId) {
        // Same scan as onSpeechStart, so matching rows are refreshed on a stop as well as a start.
        List<SearchResult.BookItem> bookItems = getDataList();
        for (int i = 0; i < bookItems.size(); i++) {
            SearchResult.BookItem book = bookItems.get(i);
            if(bookId.equals(book.bookId)){
                notifyItemChanged(i, book);
            }
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }
}
