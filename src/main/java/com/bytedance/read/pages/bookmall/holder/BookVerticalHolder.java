/*
 * Shows one book as a vertical tile with a cover and a name. For audio genres it adds a play or
 * pause overlay, chosen by whether the floating speech controller is playing this book right now.
 * It then wires click and exposure reporting through CellItemBaseHolder, and subclasses supply the
 * enclosing cell model whose name tags those reports.
 */
package com.bytedance.read.pages.bookmall.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.util.FrescoImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class BookVerticalHolder extends CellItemBaseHolder {
    private final View coverLayout;
    private final SimpleDraweeView cover;
    private final ImageView audioCover;
    private final TextView nameText;

    @Override
    public void bind(Object t) {
        bindItem((ItemDataModel) t);
    }

    public BookVerticalHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_book_item_vertical, parent, false));
        coverLayout = itemView.findViewById(R.id.cover_layout);
        cover = coverLayout.findViewById(R.id.book_origin_cover);
        audioCover = coverLayout.findViewById(R.id.audio_cover);
        nameText = itemView.findViewById(R.id.name);
    }

    public void bindItem(final ItemDataModel model) {
        nameText.setText(model.getBookName());
        FrescoImageUtils.setImageUri(cover, model.getThumbUrl());
        // The overlay shows the playback state at bind time only; it changes only when the item is
        // bound again.
        if (SpeechUtils.isActiveState(model.getGenreType())) {
            audioCover.setVisibility(View.VISIBLE);
            if (SpeechFloatViewController.getInstance().isBookPlaying(model.getBookId())) {
                audioCover.setImageResource(R.mipmap.icon_cover_pause);
            } else {
                audioCover.setImageResource(R.mipmap.icon_cover_play);
            }
        } else {
            audioCover.setVisibility(View.GONE);
        }

        // Click rank is passed 1-based (adapter position 3 becomes rank 4). Exposure gets the raw
        // position because reportShow adds 1 itself, so both events carry the same rank.
        bindClick(itemView, model, getCellModel().getCellName(), getAdapterPosition() + 1, "onscroll");
        bindExposure(itemView,model, getCellModel().getCellName(), getAdapterPosition(), "onscroll");

    }

    /**
     * Supplies the cell this tile belongs to; it is read on every bind, so it should return the
     * cell that is currently bound.
     */
    protected abstract BookMallCellModel getCellModel();
}
