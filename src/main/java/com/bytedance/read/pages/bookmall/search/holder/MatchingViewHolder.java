/*
 * Shows one search suggestion word in a list row; bind casts its untyped item to
 * SuggestGroup.SuggestItem, so the adapter must pass only that type here.
 */
package com.bytedance.read.pages.bookmall.search.holder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.bookmall.search.model.SuggestGroup;

public class MatchingViewHolder extends BaseViewHolder2 {
    private final TextView textView;

    @Override
    public void bind(Object data) {
        bindMatch((SuggestGroup.SuggestItem) data);
    }

    public MatchingViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matching, parent, false));
        // The inflated layout root must itself be a TextView, or this cast fails when the holder
        // is created.
        textView = (TextView) itemView;
    }

    public void bindMatch(SuggestGroup.SuggestItem data){
        textView.setText(data.word);
    }
}
