/*
 * Adapter that shows a hot-word group's items as tag rows. It reports a "show" event the first
 * time each item is bound, and on a tap it reports a "click" event and calls the listener.
 * bindData swaps in a group's items and keeps the group's id. Each holder overrides binding to add
 * the show report and gets one click listener that reads the item at its current layout position.
 * Type 1 items are reported as hot_novel and type 2 as hot_word; other types send no event.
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
import com.bytedance.read.pages.bookmall.search.holder.PopularTagViewHolder;
import com.bytedance.read.pages.bookmall.search.model.HotWordGroup;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;

import java.util.List;

/**
 * 热门小说和热搜词适配器
 */
public class HotWordAdapter extends BaseRecyclerAdapter {
    /**
     * Id of the group last passed to bindData; it stays 0 until bindData is first called.
     */
    private long itemId = 0;
    private SearchItemListener listener;

    public HotWordAdapter(List<HotWordGroup.HotWordItem> dataList, SearchItemListener listener){
        super.setDataList(dataList);
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public BaseViewHolder2<HotWordGroup.HotWordItem> createItemHolder(@NonNull final ViewGroup parent, int viewType) {
        // Anonymous subclass so binding can add the show report after the base class fills the
        // view; bind just forwards the untyped data to bindItem.
        final PopularTagViewHolder holder = new PopularTagViewHolder(parent){
            @Override
            public void bind(Object data) {
                bindItem((HotWordGroup.HotWordItem) data);
            }

            @Override
            public void bindItem(HotWordGroup.HotWordItem tag) {
                super.bindItem(tag);
                // The reported flag lives on the item, so binding the same item object again after
                // scrolling sends no second show event. The flag is set for every type, including
                // those other than 1 and 2.
                if(!tag.reported){
                    if(tag.type == 1){
                        EventReporter.reportPageEvent("show", new PageRecorder("store", "search", "result", PageRecorderHelper.findRecorder(parent)).addParam("type", "hot_novel").addParam("string", tag.name));
                    }else if(tag.type == 2){
                        EventReporter.reportPageEvent("show", new PageRecorder("store", "search", "result", PageRecorderHelper.findRecorder(parent)).addParam("type", "hot_word").addParam("string", tag.name));
                    }
                    tag.reported = true;
                }

            }
        };
        // Set once per holder, not per bind. The item is read at click time from the holder's
        // layout position, so a recycled holder reports the row it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickInstrumentation.onClick(view);
                if(((HotWordGroup.HotWordItem) getItem(holder.getLayoutPosition())).type == 1){
                    EventReporter.reportPageEvent("click", new PageRecorder("store", "search", "result", PageRecorderHelper.findRecorder(parent)).addParam("type", "hot_novel").addParam("string", ((HotWordGroup.HotWordItem) getItem(holder.getLayoutPosition())).name));
                }else if(((HotWordGroup.HotWordItem) getItem(holder.getLayoutPosition())).type == 2){
                    EventReporter.reportPageEvent("click", new PageRecorder("store", "search", "result", PageRecorderHelper.findRecorder(parent)).addParam("type", "hot_word").addParam("string", ((HotWordGroup.HotWordItem) getItem(holder.getLayoutPosition())).name));
                }
                // The listener gets code 100 and the same position, whatever the item's type.
                listener.onItemClick(100, holder.getLayoutPosition());
            }
        });
        return holder;
    }

    public void bindData(HotWordGroup hotWordGroup){
        itemId = hotWordGroup.id;
        setDataList(hotWordGroup.items);
    }

    public long getItemId() {
        return itemId;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }
}
