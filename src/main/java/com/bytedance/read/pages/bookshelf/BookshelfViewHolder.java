/*
 * Fills one bookshelf cell from a BookshelfItem: the book name, a progress badge, a free-ad icon,
 * a play or pause badge for books that SpeechUtils treats as listenable, the cover, and in edit
 * mode a checkbox with a selection mask. Taps on the cell and on its checkbox go through one
 * handler, which passes the item index and the bound data to the ItemClickListener given to
 * setListener. Long presses go to the same listener. Item indexes come from BookshelfAdapter,
 * which maps the holder's adapter position.
 */
package com.bytedance.read.pages.bookshelf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.base.recycler.BaseViewHolder;
import com.bytedance.read.pages.bookshelf.model.BookshelfItem;
import com.bytedance.read.pages.bookshelf.model.BookshelfModel;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.util.FrescoImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class BookshelfViewHolder extends BaseViewHolder<BookshelfItem> {
    private final BookshelfAdapter adapter;
    private final SimpleDraweeView coverView;
    private final ImageView audioIcon;
    private final CheckBox selectBox;
    private final TextView nameView;
    private final TextView progressView;
    private final ImageView inspireIcon;
    private View maskView;
    /**
     * Null until setListener is called; while it is null, clicks and long clicks only log.
     */
    private ItemClickListener listener;

    public BookshelfViewHolder(ViewGroup parent, BookshelfAdapter adapter) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_bookshelf_item, parent, false));
        this.adapter = adapter;
        this.coverView = (SimpleDraweeView) this.itemView.findViewById(R.id.image);
        this.audioIcon = (ImageView) this.itemView.findViewById(R.id.audio_book_cover);
        this.selectBox = (CheckBox) this.itemView.findViewById(R.id.select_state);
        this.nameView = (TextView) this.itemView.findViewById(R.id.name);
        this.progressView = (TextView) this.itemView.findViewById(R.id.tv_book_progress);
        this.inspireIcon = (ImageView) this.itemView.findViewById(R.id.iv_icon_shelf_free_ad);
        this.maskView = this.itemView.findViewById(R.id.mask_view);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every view is set again on each bind, so a recycled cell keeps nothing from its previous
     * book; the click handlers are replaced here too and capture this call's data and editing
     * flag.
     */
    public void bind(BookshelfItem data, boolean editing) {
        final BookshelfModel item = data.model;
        this.nameView.setText(item.getBookName());
        this.bindProgress(item);
        this.inspireIcon.setVisibility(item.isInspiresBook() ? android.view.View.VISIBLE : android.view.View.GONE);
        this.audioIcon.setVisibility(View.VISIBLE);
        // The badge shows pause when the floating speech player reports this book id as playing,
        // and play otherwise; for other genres it is hidden (0 is View.VISIBLE, 8 is View.GONE).
        if (SpeechUtils.isActiveState(item.getGenreType())) {
            this.audioIcon.setVisibility(0);
            if (SpeechFloatViewController.getInstance().isBookPlaying(item.getBookId())) {
                this.audioIcon.setImageResource(R.mipmap.icon_cover_pause);
            } else {
                this.audioIcon.setImageResource(R.mipmap.icon_cover_play);
            }
        } else {
            this.audioIcon.setVisibility(8);
        }
        // In edit mode the checkbox mirrors data.selected and the mask shows only for selected
        // items; outside edit mode both are hidden.
        if (editing) {
            this.selectBox.setVisibility(00);
            this.selectBox.setChecked(data.selected);
            this.maskView.setVisibility(data.selected ? 0 : 8);
        } else {
            this.selectBox.setVisibility(8);
            this.maskView.setVisibility(8);
        }
        // Sends checkbox taps to the cell's own click handler, so selection is handled in one
        // place.
        this.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);

                itemView.callOnClick();
            }
        });
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                if (listener != null) {
                    BookshelfItem dto = getBoundData();
                    listener.onItemClick(getItemIndex(), dto);
                    // After the listener runs, the checkbox and mask are read again from
                    // data.selected, so a change the listener makes to that flag shows at once
                    // without rebinding.
                    if (editing) {
                        selectBox.setChecked(data.selected);
                        maskView.setVisibility(data.selected ? 0 : 8);
                    }
                }
                Logger.log(" ------- on click bookshelf" + getItemIndex());
            }
        });
        this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    BookshelfItem dto = getBoundData();
                    listener.onItemLongClick(getItemIndex(), dto);
                }
                Logger.log(" ------- on long click bookshelf" + getItemIndex());
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        FrescoImageUtils.setImageUri(this.coverView, item.getCoverUrl());
    }

    /**
     * Picks the badge text and background; the default background changes only in the update case.
     * Example: rate 0.456 gives "45%" because the percentage is truncated; rate 0.005 takes the
     * small-value branch, where 0.005 × 100 × 10000 = 5000, rounded and divided by 10000, gives
     * "0.5%".
     */
    private void bindProgress(BookshelfModel item) {
        if (item == null) {
            return;
        }
        int bgColorId = R.color.color_B3191919;
        String progressText = null;
        Logger.logFormat("book %1s progressRate: %2s", item.getBookName(), item.getProgressRate());
        if (item.getProgressRate() > 0) {
            // Once reading has begun, a pending update on an unfinished book takes precedence over
            // the percentage.
            if (item.hasUpdate() && !item.isFinished()) {
                progressText = getContext().getResources().getString(R.string.update);
                bgColorId = R.color.color_FF6446;
            } else if (item.getProgressRate() < 1) {
                float progress = item.getProgressRate();
                progressText = progress < 0.01f ? Math.round(progress * 100 * 10000) / 10000.0f + "%" : (int) (progress * 100) + "%";
            } else {
                if (SpeechUtils.isActiveState(item.getGenreType())) {
                    progressText = getContext().getResources().getString(R.string.listen_all);
                } else {
                    progressText = getContext().getResources().getString(R.string.read_all);
                }
            }
        } else {
            // With no progress, the badge shows whether the book is finished or still updating
            // instead of a percentage.
            if (item.isFinished()) {
                progressText = getContext().getResources().getString(R.string.book_status_finish);
            } else {
                progressText = getContext().getResources().getString(R.string.book_status_updating);
            }
        }
        this.progressView.setText(progressText);
        this.progressView.setBackgroundResource(bgColorId);
    }

    /**
     * Converts the holder's adapter position into the item index the listener expects, using the
     * adapter's own mapping.
     */
    private int getItemIndex() {
        return this.adapter.toItemIndex(getAdapterPosition());
    }
}
