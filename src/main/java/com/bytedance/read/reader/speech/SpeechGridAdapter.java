/*
 * Adapter for a grid of recommended books in the listening UI. It has one view type, so every
 * position gets a GridHolder. The holder shows the book's cover, name and first tag under a fixed
 * play icon, and forwards taps to the ItemClickListener passed to the constructor.
 */
package com.bytedance.read.reader.speech;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.reader.speech.core.api.RecommendInfoModel;
import com.bytedance.read.util.FrescoImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

class SpeechGridAdapter extends BaseRecyclerAdapter {
    private ItemClickListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Creation is delegated to createHolder, so every holder is a GridHolder whatever viewType
        // is.
        return createHolder(parent, viewType);
    }

    public SpeechGridAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    public BaseViewHolder2<RecommendInfoModel> createHolder(@NonNull ViewGroup parent, int type) {
        return new GridHolder(parent);
    }

    @Override
    public int getViewType(int position) {
        // Always 0, so all items share one layout and any holder can be recycled for any position.
        return 0;
    }

    private class GridHolder extends BaseViewHolder2<RecommendInfoModel> {
        final LayoutInflater inflater;
        final SimpleDraweeView coverView;

        final TextView titleView;
        final LinearLayout tagLayout;

        public GridHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_grid_list_item, parent, false));
            inflater = LayoutInflater.from(parent.getContext());
            coverView = itemView.findViewById(R.id.book_origin_cover);

            titleView = itemView.findViewById(R.id.title);
            tagLayout = itemView.findViewById(R.id.tag_layout);

            // The play icon is set once at creation rather than in bind, since it is the same for
            // every item and survives recycling.
            ImageView imageView = itemView.findViewById(R.id.audio_cover);
            imageView.setImageResource(R.mipmap.icon_cover_play);
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(RecommendInfoModel data) {
            super.bind(data);
            titleView.setText(data.getBookName());
            setTags(tagLayout, data.getTagList());
            FrescoImageUtils.setImageUri(coverView, data.getThumbUrl());
            // A fresh listener is set on each bind, so a recycled view reports the item it now
            // shows rather than one it showed before.
            itemView.setOnClickListener(view -> {
                listener.onItemClick(data);
            });
        }

        private void setTags(LinearLayout tagLayout, List<String> tagList) {
            // Old tag views are removed first because holders are reused; without this, tags from
            // earlier items would pile up. At most one tag, the first in the list, is shown, and
            // an empty list leaves the layout empty.
            tagLayout.removeAllViews();
            if (!tagList.isEmpty()) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(10);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FFB2B2B2));
                textView.setBackgroundResource(R.drawable.shape_border_radius_8_tag);

                textView.setText(tagList.get(0));
                tagLayout.addView(textView);
            }
        }
    }


    public interface ItemClickListener {
        void onItemClick(RecommendInfoModel info);
    }

}
