/*
 * Recycler adapter whose rows are all AudioListViewHolder instances built on the given parent. The
 * view type reaches createAudioViewHolder but is not read there, so every row is created the same
 * way whatever its type.
 */
package com.bytedance.read.pages.category.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.category.holder.AudioListViewHolder;
import com.bytedance.read.pages.category.model.AudioListItemModel;

public class AudioListAdapter extends BaseRecyclerAdapter {

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAudioViewHolder(parent, viewType);
    }

    @NonNull
    public BaseViewHolder2<AudioListItemModel> createAudioViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioListViewHolder(parent);
    }
}
