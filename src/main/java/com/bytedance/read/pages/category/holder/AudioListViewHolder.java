/*
 * Category-list row that shows a titled group of audio categories as a nested two-column grid. The
 * constructor inflates the row and wires a GridLayoutManager and a CategoryTabAdapter once. bind
 * casts the item to AudioListItemModel and pushes its categories into that adapter.
 */
package com.bytedance.read.pages.category.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.category.adapter.CategoryTabAdapter;
import com.bytedance.read.pages.category.model.AudioListItemModel;

public class AudioListViewHolder extends BaseViewHolder2 {
    TextView titleView;
    RecyclerView audioListView;
    CategoryTabAdapter adapter;

    @Override
    public void bind(Object obj) {
        bindAudioItem((AudioListItemModel) obj);
    }

    public AudioListViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_audio_list, parent, false));
        titleView = itemView.findViewById(R.id.audio_type_title);
        audioListView = itemView.findViewById(R.id.category_audio_list);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        audioListView.setLayoutManager(layoutManager);
        // The adapter is created once per holder. Later binds only replace its data list, so a
        // recycled row reuses the same adapter.
        adapter = new CategoryTabAdapter(2);
        audioListView.setAdapter(adapter);
    }

    public void bindAudioItem(AudioListItemModel item) {
        // Only AUDIO_BOOK gets "有声书". AUDIO and any other type fall to "音频", null included,
        // because equals is called on the constant.
        String title = AudioListItemModel.AUDIO_BOOK.equals(item.getAudioType()) ? "有声书" : "音频";
        titleView.setText(title);
        adapter.setDataList(item.getCategoriesModel());
        // The base bind runs last, after the title and grid data are set.
        super.bind(item);
    }

}
