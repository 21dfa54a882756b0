/*
 * Dialog listing a book's chapters for the listening player. The constructor fills the header with
 * the current chapter's name and the chapter count, then builds the list. Each chapter becomes a
 * plain row, or a playing row when it is the chapter SpeechDataManager is playing for this book
 * and has audio info. After a short delay the list jumps to the playing chapter, and a first
 * manual scroll may enable fast scroll. Tapping a row starts that chapter, closes the dialog,
 * notifies the CatalogSelectListener and reports the click.
 */
package com.bytedance.read.reader.speech.catalog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.read.R;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.speech.PlayerReporter;
import com.bytedance.read.reader.speech.core.SpeechDataManager;
import com.bytedance.read.util.CatalogUtils;
import com.bytedance.read.widget.dialog.AnimatedDialog;
import com.bytedance.read.widget.list.ItemListener;
import com.bytedance.read.widget.list.ListItemViewHolder;

import java.util.ArrayList;

/**
 * 听书-目录选择弹窗
 *
 */

public class CatalogSelectDialog extends AnimatedDialog {
    private ListView catalogListView;
    private ArrayList<Catalog> catalogs;
    private CatalogAdapter adapter;
    /**
     * Set on the first touch scroll, so the fast-scroll check runs at most once per dialog.
     */
    private boolean hasScrolled = false;
    private String bookId;
    private Catalog currentCatalog;
    private CatalogSelectListener selectListener;

    public CatalogSelectDialog(Activity activity, ArrayList<Catalog> catalogs, String bookId, String chapterId) {
        super(activity);
        setOwnerActivity(activity);
        setContentView(R.layout.dialog_category_select);

        this.catalogs = catalogs;
        this.bookId = bookId;
        // currentCatalog is the chapter matching chapterId; it fills the header and is the scroll
        // target when the book's chapter index is -1.
        currentCatalog = findCatalog(chapterId);

        ((TextView) findViewById(R.id.category_name)).setText(currentCatalog.getName());
        ((TextView) findViewById(R.id.category_count)).setText(
                activity.getString(R.string.total_chapter_count, catalogs.size()));
        findViewById(R.id.dialog_close).setOnClickListener(v -> {
            dismiss();
        });
        // Builds the adapter and fills the list here; it reads catalogs and bookId, so it must
        // follow their assignment.
        animateOut();
    }

    public void animateIn() {
        // Only rebinds the rows, which lets playing rows restart or pause their animation to match
        // the current playback state.
        adapter.notifyDataSetChanged();
    }

    private Catalog findCatalog(String chapterId) {
        return CatalogUtils.findCatalog(catalogs, chapterId);
    }

    private void animateOut() {
        catalogListView = findViewById(R.id.catalog_list_view);
        adapter = new CatalogAdapter(getOwnerActivity());
        catalogListView.setAdapter(adapter);

        for (int i = 0; i < catalogs.size(); i++) {
            Catalog catalog = catalogs.get(i);
            // A row is a playing row only when its position equals the book's chapter index and
            // the chapter can get audio info. Types 1 and 0 match the layouts registered in
            // CatalogAdapter.
            if (SpeechDataManager.getInstance().getChapterIndex(bookId) == i
                    && catalog.canGetAudioInfo()) {
                adapter.addItem(1, catalog);
            } else {
                adapter.addItem(0, catalog);
            }
        }
        adapter.notifyDataSetChanged();

        scrollToCurrent();

        setupScrollListener();
    }

    private void scrollToCurrent() {
        // The index is read when the delayed task runs, 100 ms later, not when it is posted.
        catalogListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int playingIndex = SpeechDataManager.getInstance().getChapterIndex(bookId);
                // When the book's chapter index is -1, the current chapter's own index is used
                // instead; for example, index 12 scrolls to row 12.
                if (playingIndex == -1 && currentCatalog != null) {
                    playingIndex = currentCatalog.getIndex();
                }
                scrollToPosition(playingIndex);
            }
        }, 100);
    }

    private void setupScrollListener() {
        catalogListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (!hasScrolled) {
                        hasScrolled = true;
                        // Fast scroll is offered only for long lists: 30 or more chapters get it
                        // on the first drag, and 29 or fewer never do.
                        if (catalogs.size() >= 30) {
                            catalogListView.setFastScrollEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    public void setOnCatalogSelectListener(CatalogSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private void scrollToPosition(int playingIndex) {
        // Out-of-range indexes, including a remaining -1, are ignored rather than passed to
        // setSelection.
        if (playingIndex >= 0 && playingIndex < adapter.getCount()) {
            catalogListView.setSelection(playingIndex);
        }
    }

    private class CatalogAdapter extends ItemListener<Catalog> {

        public CatalogAdapter(Context context) {
            super(context);
            registerLayout(0, R.layout.holder_speech_catalog_item);
            registerLayout(1, R.layout.holder_speech_playing_item);
        }

        @Override
        protected ListItemViewHolder createItemHolder(int type, View itemView) {
            if (type == 1) {
                return new PlayingHolder(itemView);
            }
            return new CatalogHolder(itemView);
        }

        private class PlayingHolder extends CatalogHolder {
            private LottieAnimationView playingView;

            public PlayingHolder(View itemView) {
                super(itemView);

                playingView = (LottieAnimationView) findView(R.id.lav_playing);
            }

            @Override
            public void onBind(Catalog catalog, int position) {
                if (playingView != null) {
                    // The animation plays only while the book is active in SpeechDataManager and
                    // pauses otherwise. The name, alpha and click handling come from super.onBind.
                    if (SpeechDataManager.getInstance().isActiveBook(catalog.getBookId()))
                        playingView.playAnimation();
                    else
                        playingView.pauseAnimation();
                }
                super.onBind(catalog, position);
            }
        }

        private class CatalogHolder extends ListItemViewHolder<Catalog> {
            protected TextView nameView;

            public CatalogHolder(View itemView) {
                super(itemView);
                nameView = (TextView) findView(R.id.tv_name);
            }

            @Override
            public void onBind(Catalog catalog, int position) {
                nameView.setText(catalog.getName());
                // Chapters without audio info are dimmed to 35% opacity but keep the click
                // handler.
                itemView.setAlpha(catalog.canGetAudioInfo() ? 1f : 0.35f);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback is requested before the dialog closes and the listener runs, so
                        // the listener sees the new chapter already requested. The report uses the
                        // dialog's bookId and the tapped chapter.
                        SpeechDataManager.getInstance().playChapter(catalog.getBookId(), catalog.getIndex());
                        dismiss();
                        if (selectListener != null) {
                            selectListener.onCatalogSelected(catalog);
                        }

                        PlayerReporter.reportPlayerClick(getOwnerActivity(),
                                bookId, "play", "item_select", catalog);
                    }
                });
            }
        }
    }

    public interface CatalogSelectListener {
        void onCatalogSelected(Catalog catalog);
    }

}
