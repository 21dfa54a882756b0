/*
 * Displays one recent-reading row: a cover with an optional play or pause badge for audio books,
 * the title and a progress line. Taps on the cover or the text open the book or control playback.
 * bind fills the views from the item and reinstalls both click listeners, which read the item back
 * through getData, so super.bind must store it first. A page recorder carrying the book id,
 * last-read chapter and list rank feeds the click reports and a one-time show report per book.
 */
package com.bytedance.read.pages.record.holder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.read.R;
import com.bytedance.read.base.adapter.BaseViewHolder2;
import com.bytedance.read.pages.record.model.RecordItem;
import com.bytedance.read.reader.speech.AudioActivity;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

public class RecordViewHolder extends BaseViewHolder2 {

    private View coverView;
    private SimpleDraweeView bookCover;
    private ImageView audioCover;
    private TextView bookNameText;
    private TextView progressText;
    private View textArea;
    /**
     * Book ids this holder has already reported as shown. The map belongs to one holder instance:
     * a book rebound into the same holder is reported once, while a different holder showing it
     * reports again.
     */
    private Map<String, Object> shownIds = new HashMap<>();

    public RecordViewHolder(@NonNull ViewGroup parent) {
        // Inflated with attachToRoot false because the list attaches item views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_record, parent, false));
        coverView = itemView.findViewById(R.id.cover);
        textArea = itemView.findViewById(R.id.text_area);
        bookCover = coverView.findViewById(R.id.book_origin_cover);
        audioCover = coverView.findViewById(R.id.audio_cover);
        bookNameText = itemView.findViewById(R.id.tv_book_name);
        progressText = itemView.findViewById(R.id.tv_book_progress);
    }

    @Override
    public void bind(Object obj) {
        // Kept as the bound item first: the click handlers and the report read it through getData().
        super.bind(obj);
        RecordItem item = (RecordItem) obj;
        bind(item);
    }

    public void bind(final RecordItem item){
        //封面
        FrescoImageUtils.setImageUri(bookCover, item.getCoverUrl());
        bookNameText.setText(item.getBookName());
        // A book whose last-read chapter id is null or empty shows its chapter title. Otherwise it
        // shows the progress label that came from the progress query.
        String progress = StringUtils.isEmpty(item.getLastRead()) ? item.getChapterTitle(): item.getProgressLabel();
        progressText.setText(progress);
        // Audio-type books get a badge: pause while that book is playing, play otherwise. Other
        // types hide the badge with GONE, so it takes no space.
        if (SpeechUtils.isActiveState(item.getBookType())){
            audioCover.setVisibility(View.VISIBLE);
            if (SpeechFloatViewController.getInstance().isBookPlaying(item.getBookId())){
                audioCover.setImageResource(R.mipmap.icon_cover_pause);
            } else {
                audioCover.setImageResource(R.mipmap.icon_cover_play);
            }
        } else {
            audioCover.setVisibility(View.GONE);
        }

        // Built once per bind, so click reports carry the rank and last-read chapter as they were
        // at bind time. Adapter position 0 gives rank 1.
        final PageRecorder recorder = buildPageRecorder();

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                final RecordItem item = (RecordItem) getData();
                if (SpeechUtils.isActiveState(item.getBookType())){
                    // Starting playback leaves the badge unchanged, while stopping switches it
                    // back to the play icon right away. Type 0 books open the reader from the
                    // start; other types do nothing.
                    if (!SpeechFloatViewController.getInstance().isBookPlaying(item.getBookId())){
                        SpeechFloatViewController.getInstance().startPlay(item.getBookId());
                    } else {
                        SpeechFloatViewController.getInstance().stopPlaying();
                        audioCover.setImageResource(R.mipmap.icon_cover_play);
                    }
                } else if (item.getBookType() == 0) {
                    EventReporter.reportPageEvent("click", recorder);
                    NavigationUtils.openReadingFromStart(getContext(), item.getBookId(), recorder);
                }
            }
        });

        textArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                final RecordItem item = (RecordItem) getData();
                // For audio books the text area opens the audio page instead of toggling playback.
                // Type 0 behaves as on the cover.
                if (SpeechUtils.isActiveState(item.getBookType())){
                    AudioActivity.start(getContext(), item.getBookId(), "", false);
                } else if (item.getBookType() == 0) {
                    EventReporter.reportPageEvent("click", recorder);
                    NavigationUtils.openReadingFromStart(getContext(), item.getBookId(), recorder);
                }
            }
        });

        // The show event goes out only on the first bind of each book id in this holder.
        if (shownIds.get(item.getBookId()) == null){
            EventReporter.reportPageEvent("show", buildPageRecorder());
            shownIds.put(item.getBookId(), new Object());
        }
    }

    /**
     * Reads the item through getData, so it works only after super.bind has stored a RecordItem.
     */
    private PageRecorder buildPageRecorder(){
        return new PageRecorder("mine", "recent", "reader", PageRecorderHelper.findRecorderForTarget(getContext(), "mine"))
                .addParam("parent_type", "novel")
                .addParam("parent_id", ((RecordItem) getData()).getBookId())
                .addParam("item_id", ((RecordItem) getData()).getLastRead())
                .addParam("rank", getAdapterPosition()+1);
    }

}
