/*
 * Row that shows one book from a category: its cover, name, abstract and author. When SpeechUtils
 * reports the book's genre type as active, the cover becomes a play/pause toggle for
 * SpeechFloatViewController and the text area opens AudioActivity. Both clicks report a page event
 * whose PageRecorder is found from the clicked view under "store". For other books, both areas
 * lose their listeners and their clickability.
 */
package com.bytedance.read.pages.category.holder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.pages.category.api.model.BooksInfoModel;
import com.bytedance.read.pages.category.model.CategoriesModel;
import com.bytedance.read.reader.speech.AudioActivity;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.FrescoImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class BookViewHolder extends BaseViewHolder2 {

    private View coverView;
    private View textArea;
    private SimpleDraweeView bookCover;
    private TextView bookNameView;
    private TextView abstractView;
    private TextView authorView;

    public ImageView audioCover;
    /**
     * The category this row belongs to. It may be null. Its name is used only as the event's
     * "type" parameter, and becomes "" when absent.
     */
    private CategoriesModel categoriesModel;

    @Override
    public void bind(Object obj) {
        bindBook((BooksInfoModel.BookInfo) obj);
    }

    public BookViewHolder(@NonNull ViewGroup parent, CategoriesModel categoriesModel) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_book, parent, false));
        coverView = itemView.findViewById(R.id.cover);
        textArea = itemView.findViewById(R.id.text_area);
        audioCover = coverView.findViewById(R.id.audio_cover);
        bookCover = itemView.findViewById(R.id.book_origin_cover);
        bookNameView = itemView.findViewById(R.id.category_book_name);
        abstractView = itemView.findViewById(R.id.category_book_abstraction);
        authorView = itemView.findViewById(R.id.category_book_author);
        this.categoriesModel = categoriesModel;
    }

    /**
     * The view whose context finds the page recorder of this row.
     */
    public Object getRecorderTarget() {
        return itemView;
    }

    public void bindBook(BooksInfoModel.BookInfo book) {
        // The base bind runs before any view is filled.
        super.bind(book);
        FrescoImageUtils.setImageUri(bookCover, book.thumbUrl);
        bookNameView.setText(book.bookName);
        abstractView.setText(book.abstractX);
        authorView.setText(book.author);

        if (SpeechUtils.isActiveState(book.genreType)) {
            audioCover.setVisibility(View.VISIBLE);
            // The icon shows the playing state as of this bind.
            if (SpeechFloatViewController.getInstance().isBookPlaying(book.bookId)) {
                audioCover.setImageResource(R.mipmap.icon_cover_pause);
            } else {
                audioCover.setImageResource(R.mipmap.icon_cover_play);
            }

            // Listeners are replaced on every bind, so a recycled holder never keeps a handler for
            // a previous book. Each anonymous listener captures the book of this bind.
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickInstrumentation.onClick(v);
                    // rank is 1-based and read at click time. Adapter position 0 reports rank 1,
                    // and a holder with no position (-1) reports rank 0.
                    PageRecorder pageRecorder = new PageRecorder("category", "content", "detail", PageRecorderHelper.findRecorderForTarget(v,"store"))
                            .addParam("parent_type", "novel").addParam("parent_id", book.bookId)
                            .addParam("rank", getAdapterPosition() + 1)
                            .addParam("type", categoriesModel != null ? categoriesModel.name : "")
                            .addParam("string", "audio");
                    // The controller's state is checked again at click time rather than read from
                    // the icon. A tap therefore stops a book that started playing elsewhere and
                    // starts one that did not.
                    if (!SpeechFloatViewController.getInstance().isBookPlaying(book.bookId)) {
                        SpeechFloatViewController.getInstance().startPlay(book.bookId);

                        Logger.i("有声书 - %s的封面被点击开始播放", book.bookName);
                        pageRecorder.addParam("play_type", "play");
                        EventReporter.reportPageEvent("click", pageRecorder);
                    } else {
                        SpeechFloatViewController.getInstance().stopPlaying();

                        Logger.i("有声书 - %s的封面被点击暂停播放", book.bookName);
                        pageRecorder.addParam("play_type", "pause");
                        EventReporter.reportPageEvent("click", pageRecorder);
                        // Only this stop branch resets the icon here. After a start, the pause
                        // icon appears only when the row is bound again.
                        audioCover.setImageResource(R.mipmap.icon_cover_play);
                    }
                }
            });

            textArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickInstrumentation.onClick(v);
                    // The player opens first. The click event is reported afterwards, with page
                    // "player" instead of "detail".
                    AudioActivity.launch(getContext(), book.bookId, "", false);
                    Logger.i("有声书 - %s的文字区域被点击跳转到播放器", book.bookName);
                    PageRecorder pageRecorder = new PageRecorder("category", "content", "player",PageRecorderHelper.findRecorderForTarget(v,"store"))
                            .addParam("parent_type", "novel").addParam("parent_id", book.bookId)
                            .addParam("rank", getAdapterPosition() + 1)
                            .addParam("type", categoriesModel != null ? categoriesModel.name : "")
                            .addParam("string", "audio");
                    EventReporter.reportPageEvent("click", pageRecorder);
                }
            });
        } else {
            // setOnClickListener makes a view clickable even when given null, so
            // setClickable(false) must follow it. Otherwise a recycled row of a non-audio book
            // would still react to taps.
            audioCover.setVisibility(View.GONE);
            coverView.setOnClickListener(null);
            coverView.setClickable(false);
            textArea.setOnClickListener(null);
            textArea.setClickable(false);
        }

    }

}
