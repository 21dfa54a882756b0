/*
 * Lists reading records with one view type, RecordViewHolder, and refreshes rows when read-aloud
 * playback starts or stops for their book. The constructor registers the adapter with the
 * SpeechFloatViewController singleton. Each speech callback walks the current data list and
 * notifies every row whose bookId matches, passing the item as payload so the holder can rebind.
 */
package com.bytedance.read.pages.record;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.record.holder.RecordViewHolder;
import com.bytedance.read.pages.record.model.RecordItem;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.reader.speech.floatview.SpeechStateListener;

import java.util.List;

public class RecordAdapter extends BaseRecyclerAdapter implements SpeechStateListener {

    RecordAdapter() {
        // 注册朗读状态监听器
        SpeechFloatViewController.getInstance().addListener(this);
    }

    @NonNull
    public BaseViewHolder2<RecordItem> createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder(parent);
    }

    @Override
    public int getViewType(int viewType) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the list shifts.
        return position;
    }

    @Override
    public void onSpeechStart(String bookId) {
        List<RecordItem> items = getDataList();
        // Every match is notified, so several records of the same book all refresh. bookId must be
        // non-null because equals is called on it.
        for (int i = 0; i < items.size(); i++) {
            RecordItem item = items.get(i);
            if (bookId.equals(item.getBookId())) {
                notifyItemChanged(i, item);
            }
        }
    }

    @Override
    public void onSpeechStop(String bookId) {
        List<RecordItem> items = getDataList();
        for (int i = 0; i < items.size(); i++) {
            RecordItem item = items.get(i);
            if (bookId.equals(item.getBookId())) {
                notifyItemChanged(i, item);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates so that holder creation stays in createItemViewHolder.
        return createItemViewHolder(parent, viewType);
    }

}
