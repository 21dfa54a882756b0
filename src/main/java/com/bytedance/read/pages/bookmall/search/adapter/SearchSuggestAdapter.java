/*
 * Adapter for search suggestion rows built from MatchingViewHolder. Each holder gets one click
 * listener that reports an "auto" click carrying the suggestion's text, then passes code 101 and
 * the row position to the listener.
 */
package com.bytedance.read.pages.bookmall.search.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.bookmall.search.SearchItemListener;
import com.bytedance.read.pages.bookmall.search.holder.MatchingViewHolder;
import com.bytedance.read.pages.bookmall.search.model.SuggestResult;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;

import java.util.List;

/**
 * 搜索联想词适配器
 */
public class SearchSuggestAdapter extends BaseRecyclerAdapter {
    private SearchItemListener listener;

    public SearchSuggestAdapter(List<SuggestResult.SuggestItem> dataList, SearchItemListener listener){
        super.setDataList(dataList);
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public BaseViewHolder2<SuggestResult.SuggestItem> createItemHolder(@NonNull ViewGroup parent, int viewType) {
        final MatchingViewHolder holder = new MatchingViewHolder(parent);
        // The item is looked up from the holder's layout position at click time, so a recycled
        // holder acts on its current row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickInstrumentation.onClick(view);
                // With no listener the click does nothing, not even the report.
                if(listener != null) {
                    // Unlike the other two adapters here, the page recorder is found from the
                    // clicked view rather than from the parent.
                    EventReporter.reportPageEvent("click", new PageRecorder("store", "search", "result", PageRecorderHelper.findRecorder(view))
                            .addParam("type", "auto").addParam("string", ((SuggestResult.SuggestItem) getItem(holder.getLayoutPosition())).text));
                    listener.onItemClick(101, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }
}
