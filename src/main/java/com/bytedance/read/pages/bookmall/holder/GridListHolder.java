/*
 * Renders a book-mall cell as a titled two-column grid of books, with an optional change button
 * that swaps in a fresh set. bindCell first stores the model as the holder's bound data, then
 * updates the title, button, divider and grid adapter. Grid items read the cell name back through
 * getCellModel, so the stored model must be current before they bind. Pressing the change button
 * reports a click, sets the loading flag and subscribes to BookMallRequester.requestChange. A
 * result is bound only if it still belongs to the cell now shown and is not older than it, and
 * both success and error clear the flag.
 */
package com.bytedance.read.pages.bookmall.holder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.base.util.DimenUtils;
import com.bytedance.read.base.util.Logger;
import com.bytedance.read.pages.bookmall.BookMallRequester;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.ScreenUtils;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.widget.decoration.DividerItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 格子布局
 */
public class GridListHolder extends CellItemBaseHolder {
    /**
     * Blocks overlapping change requests. It is set before subscribing and cleared in both the
     * result and the error consumer, so a tap while a request is pending does nothing.
     */
    private boolean loading = false;
    private final TextView titleView;
    private final LinearLayout changeButton;
    private final View dividerLine;
    private final GridListAdapter adapter;

    @Override
    public void bind(Object obj) {
        bindCell((BookMallCellModel) obj);
    }

    public GridListHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_title_recycler, parent, false));
        titleView = itemView.findViewById(R.id.title);
        changeButton = itemView.findViewById(R.id.change);
        dividerLine = itemView.findViewById(R.id.book_mall_divider_line);

        RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
        // Two columns, laid out vertically; nested scrolling is enabled below so the grid works
        // inside the outer page's scrolling.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 20dp of padding on each side, which makes up the 40dp subtracted in the spacing formula
        // below.
        recyclerView.setPadding(DimenUtils.dpToPx(AppGlobals.getContext(), 20.0f), 0, DimenUtils.dpToPx(AppGlobals.getContext(), 20.0f), 0);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1, 100);
        int scWidth = ScreenUtils.getScreenWidth(getContext());

        // The horizontal item gap is what remains of the screen width after the 40dp of padding
        // and two 150dp columns, halved. For a 1080px screen at density 3: (1080 - 120 - 900) / 2
        // = 30px.
        itemDecoration.setItemSpace((scWidth - ScreenUtils.dpToPx(getContext(), 40.0f) - ScreenUtils.dpToPx(getContext(), 150.0f) * 2) / 2);
        itemDecoration.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vertical_divider_transparent_12));
        // Header and footer dividers are turned off, leaving only the dividers between items.
        itemDecoration.setShowHeader(false);
        itemDecoration.setShowFooter(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new GridListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                if (loading) {
                    return;
                }
                // The model bound at tap time is the one logged and sent with the change request.
                BookMallCellModel model = getCellModel();
                logChangeClick(model);
                loading = true;
                BookMallRequester.requestChange(model).subscribe(new Consumer<BookMallCellModel>() {
                        @Override
                        public void accept(BookMallCellModel model) throws Exception {
                            loading = false;
                            // The holder may have been rebound to another cell meanwhile.
                            if (!TextUtils.equals(model.getCellId(), getCellModel().getCellId())) {
                                return;
                            }

                            // A result whose updateTime is older than the bound model's is logged
                            // and dropped, so a slow response cannot overwrite newer data; an
                            // equal time is accepted.
                            if (model.getUpdateTime() < getCellModel().getUpdateTime()) {
                                Logger.warn("忽略本次换一换结果，因为数据已经滞后了 cellId = %s", model.getCellId());
                                return;
                            }

                            // Binding the response replaces the stored model, so the next change
                            // request starts from this result.
                            bindCell(model);
                        }
                    },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the flag is cleared so the user can tap again, the
                                // stack trace is logged and a toast is shown; the grid keeps its
                                // current items.
                                loading = false;
                                Logger.error("换一换，刷新失败，error = %s", Log.getStackTraceString(throwable));
                                ToastUtils.showToast("出错了，请稍后重试");
                            }
                        });
            }
        });
    }

    /**
     * Reads back the model stored by bindData in bindCell; both the change button and the grid
     * items depend on it.
     */
    private BookMallCellModel getCellModel() {
        return (BookMallCellModel) getBoundData();
    }

    /**
     * Reports the change click as a "change" page event of type detail_only, carrying the cell
     * name and nested under the nearest "store" recorder.
     */
    private void logChangeClick(BookMallCellModel model) {
        Logger.info("换一换被点击，%s in ListGridHolder", model.getCellName());
        PageRecorder pageRecorder = new PageRecorder("store", "operation",
                "change", PageRecorderHelper.findRecorderForTarget(itemView, "store"))
                .addParam("type", "detail_only")
                .addParam("string", model.getCellName());
        EventReporter.reportPageEvent("click", pageRecorder);
    }

    /**
     * bindData runs first because the grid items bound through setDataList read the cell name from
     * getCellModel.
     */
    public void bindCell(BookMallCellModel model) {
        bindData(model);
        titleView.setText(model.getCellName());

        // The change button appears only for cells whose model allows a change.
        changeButton.setVisibility(model.canChange()? View.VISIBLE : View.GONE);
        adapter.setDataList(model.getDataList());
        dividerLine.setVisibility(model.isDividerLineShow()? View.VISIBLE : View.GONE);

        reportEmptyRate(model.getDataList(), model.getCellName(), model.getCellId());
    }

    private class GridListAdapter extends BaseRecyclerAdapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return createGridItem(viewGroup, i);
        }

        @NonNull
        public BaseViewHolder2<ItemDataModel> createGridItem(@NonNull ViewGroup viewGroup, int i) {
            return new GridItemHolder(viewGroup);
        }

        private class GridItemHolder extends BaseViewHolder2 {
            final LayoutInflater inflater;
            final View imageLayout;
            final SimpleDraweeView bookCover;
            final ImageView audioCover;
            final TextView titleView;
            final LinearLayout tagLayout;
            final View textArea;

            @Override
            public void bind(Object obj) {
                bindItem((ItemDataModel) obj);
            }

            public GridItemHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_grid_list_item, parent, false));
                inflater = LayoutInflater.from(parent.getContext());
                imageLayout = itemView.findViewById(R.id.image_layout);
                bookCover = imageLayout.findViewById(R.id.book_origin_cover);
                audioCover = imageLayout.findViewById(R.id.audio_cover);
                titleView = itemView.findViewById(R.id.title);
                tagLayout = itemView.findViewById(R.id.tag_layout);
                textArea = itemView.findViewById(R.id.text_area);
            }

            /**
             * The cover click, the audio click and the exposure all receive the 0-based adapter
             * position and the current cell's name.
             */
            public void bindItem(ItemDataModel model) {
                titleView.setText(model.getBookName());
                addTags(tagLayout, model.getTagList());
                FrescoImageUtils.setImageUri(bookCover, model.getThumbUrl());
                // For genres that SpeechUtils reports as active, the cover badge shows pause if
                // the float view controller says this book is playing, play otherwise. Other
                // genres hide it, which also clears a badge left from a recycled item.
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
                ImageView imageView = bookCover;
                GridListHolder.this.bindClick(imageView, model, getCellModel().getCellName(), getAdapterPosition(), "detail_only");
                GridListHolder.this.bindAudioClick(textArea, model, getCellModel().getCellName(), getAdapterPosition(), "detail_only");
                GridListHolder.this.bindExposure(itemView, model, getCellModel().getCellName(), getAdapterPosition(), "detail_only");
            }

            /**
             * Only the first tag is shown, as a 10sp grey label. Old tags from a recycled holder
             * are removed first, so an empty list leaves the area blank.
             */
            private void addTags(LinearLayout tagLayout, List<String> tags) {
                tagLayout.removeAllViews();
                if (!tags.isEmpty()) {
                    TextView tagView = new TextView(getContext());
                    tagView.setTextSize(10f);
                    tagView.setTextColor(
                            ContextCompat.getColor(getContext(), R.color.color_FFB2B2B2));
                    tagView.setBackgroundResource(R.drawable.shape_border_radius_8_tag);
                    tagView.setText(tags.get(0));
                    tagLayout.addView(tagView);
                }
            }
        }

        /**
         * All grid items share one view type, which matches the single holder made in
         * onCreateViewHolder.
         */
        @Override
        public int getItemType(int typeSpec) {
            return 0;
        }
    }
}
