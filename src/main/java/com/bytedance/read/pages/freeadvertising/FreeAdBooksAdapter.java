/*
 * Adapter for the ad-free book list. It builds `BookEndInspireHolder` rows that all share one
 * impression tracker, which is bound to the RecyclerView when the adapter is attached and released
 * when it is detached.
 */
package com.bytedance.read.pages.freeadvertising;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bytedance.read.base.impression.ImpressionManager;
import com.bytedance.read.base.recycler.BaseRecyclerAdapter2;
import com.bytedance.read.base.recycler.BaseViewHolder;
import com.bytedance.read.util.RecycleUtils;

public class FreeAdBooksAdapter extends BaseRecyclerAdapter2<BookInfoModel> {

    /**
     * One tracker per adapter, handed to each holder so impressions are recorded against the same
     * RecyclerView.
     */
    private final ImpressionManager impressionTracker = new ImpressionManager();

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        impressionTracker.attachToRecyclerView(recyclerView, true);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Releases the tracker on detach, so the adapter needs a new instance if it is attached
        // again.
        RecycleUtils.recycleObjects(impressionTracker);
    }

    @Override
    public BaseViewHolder<BookInfoModel> createHolder(ViewGroup parent, int viewType) {
        return new BookEndInspireHolder(parent, impressionTracker);
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so a given row always gets the same id, whichever book
        // it holds.
        return position;
    }

}
