/*
 * Binds one book search result row: the text fields and cover come from SearchResult.BookItem, and
 * an overlay icon shows the shared speech player's state for that book. Child views are looked up
 * once in the constructor and reused on each bind.
 */
package com.bytedance.read.pages.bookmall.search.holder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.bookmall.search.model.SearchResult;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.util.FrescoImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SearchResultViewHolder extends BaseViewHolder2 {
    protected View coverLayout;
    private SimpleDraweeView bookCover;

    /**
     * Public, unlike the other views; this is the play or pause overlay nested in the cover
     * layout.
     */
    public ImageView audioCover;
    protected View textLayout;
    private TextView bookName;
    private TextView briefDescription;
    private TextView authorName;

    @Override
    public void bind(Object data) {
        bindItem((SearchResult.BookItem) data);
    }

    public SearchResultViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
        coverLayout = itemView.findViewById(R.id.book_cover_layout);
        // The cover image and the audio overlay are searched only within the cover layout, so the
        // layout must nest both ids under it.
        bookCover = coverLayout.findViewById(R.id.book_origin_cover);
        audioCover = coverLayout.findViewById(R.id.audio_cover);
        textLayout = itemView.findViewById(R.id.text_layout);
        bookName = itemView.findViewById(R.id.tv_book_name);
        briefDescription = itemView.findViewById(R.id.tv_book_brief_description);
        authorName = itemView.findViewById(R.id.tv_author_name);
    }

    public void bindItem(SearchResult.BookItem data){
        bindData(data);
        bookName.setText(data.bookName);
        briefDescription.setText(data.description);
        authorName.setText(data.author);
        FrescoImageUtils.setImageUri(bookCover,data.thumbUrl);
        // Visibility is set in both branches because holders are recycled; otherwise an audio
        // book's overlay could stay visible on a later row for a plain book.
        if(SpeechUtils.isActiveState(data.genreType)){
            audioCover.setVisibility(View.VISIBLE);
            // The icon reflects the player only at bind time; a row bound while its book is
            // playing keeps the pause icon until it is bound again.
            if (SpeechFloatViewController.getInstance().isBookPlaying(data.bookId)) {
                audioCover.setImageResource(R.mipmap.icon_cover_pause);
            } else {
                audioCover.setImageResource(R.mipmap.icon_cover_play);
            }
        } else {
            audioCover.setVisibility(View.GONE);
        }
    }


}
