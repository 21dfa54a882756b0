/*
 * Renders a book-mall cell as a titled, horizontally scrolling row of cards, each card a vertical
 * stack of book rows. bindCell sets the title and the divider, gives the cell name to
 * CardListAdapter, and then hands the adapter the cell's item collections. On every bind,
 * CardItemHolder rebuilds one row per book. Each row wires cover clicks, text-area clicks,
 * exposure and impression tracking through the outer holder's helpers and the shared
 * ImpressionManager. A tap on a row reports an event and opens the book's detail page. The cell
 * name is shared state: every tracking call reads it, so it must reach the adapter before the
 * cards bind.
 */
package com.bytedance.read.pages.bookmall.holder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.impression.ImpressionManager;
import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.base.util.DimenUtils;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.widget.BorderShadowLayout;
import com.bytedance.read.widget.decoration.DividerItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 卡片列表
 */
public class CardListHolder extends CellItemBaseHolder  {

    /**
     * Shows the cell name above the horizontal card row.
     */
    private final TextView titleView;
    private final View dividerLine;
    private final RecyclerView cardRecycler;
    /**
     * One adapter per holder, reused across rebinds; it only ever holds the current cell's item
     * collections.
     */
    private final CardListAdapter adapter;
    /**
     * Supplied by whoever creates the holder; every book row of every card registers its
     * impression here.
     */
    private final ImpressionManager impressionHelper;

    @Override
    public void bind(Object data) {
        bindCell((BookMallCellModel) data);
    }

    /**
     * The layout is inflated without attaching it to the parent, because the RecyclerView attaches
     * item views itself.
     */
    public CardListHolder(@NonNull ViewGroup parent, ImpressionManager impressionHelper) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_book_mall_card_list, parent, false));
        this.titleView = itemView.findViewById(R.id.title);
        this.dividerLine = itemView.findViewById(R.id.book_mall_divider_line);
        this.cardRecycler = itemView.findViewById(R.id.rv_card_list);

        // Cards run left to right; reverseLayout is false, so the first collection sits at the
        // start edge.
        cardRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // The same transparent drawable serves as header, footer and divider, so equal gaps appear
        // before the first card, between cards and after the last card.
        DividerItemDecoration horDecoration = new DividerItemDecoration(getContext(), RecyclerView.HORIZONTAL);
        horDecoration.setHeaderDrawable(ContextCompat.getDrawable(getContext(), R.drawable.horizontal_divider_transparent_20));
        horDecoration.setFooterDrawable(ContextCompat.getDrawable(getContext(), R.drawable.horizontal_divider_transparent_20));
        horDecoration.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.horizontal_divider_transparent_20));
        // 设置分割线
        cardRecycler.addItemDecoration(horDecoration);

        adapter = new CardListAdapter();
        cardRecycler.setAdapter(adapter);
        this.impressionHelper = impressionHelper;
    }

    /**
     * Runs on every rebind of this holder; the empty-rate report is sent after the adapter gets
     * the list, and it uses the same item collections.
     */
    public void bindCell(BookMallCellModel model) {
        titleView.setText(model.getCellName());
        // Each card reads this name when it binds, for its click and exposure reports, so it is
        // stored before the new list reaches the adapter.
        adapter.setCellName(model.getCellName());
        dividerLine.setVisibility(model.isDividerLineShow()? View.VISIBLE : View.GONE);
        this.adapter.setDataList(model.getItemCollections());

        reportEmptyRate(model.getItemCollections(), model.getCellName(), model.getCellId());
    }

    private class CardListAdapter extends BaseRecyclerAdapter {
        /**
         * Copied from the outer bindCell and shared by all cards in this adapter.
         */
        private String cellName;
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Every view type maps to the same card holder; the type argument only passes through.
            return createItemHolder(viewGroup, i);
        }

        public void setCellName(String cellName) {
            this.cellName = cellName;
        }

        @NonNull
        public BaseViewHolder2<BookMallCellModel.ItemCollection> createItemHolder(@NonNull ViewGroup viewGroup, int i) {
            return new CardItemHolder(viewGroup);
        }

        private class CardItemHolder extends BaseViewHolder2 {

            /**
             * Backgrounds and text colors cycle by card position. Both arrays have three entries,
             * so they stay paired: position 4 gives 4 % 3 = 1, which is the blue background with
             * the blue text color.
             */
            private int[] backgroundResIds = new int[]{R.drawable.shape_card_title_gold, R.drawable.shape_card_title_blue,
                    R.drawable.shape_card_title_red};
            private int[] colorResIds = new int[]{R.color.color_8B702B, R.color.color_577AF0, R.color.color_FF3F36};
            private TextView titleText;
            private LinearLayout booksLayout;
            private BorderShadowLayout shadowLayout;
            /**
             * These three fields are reassigned for each book row in bindCollection, so after a
             * bind they point at the last row's views. Click wiring uses the value current at the
             * moment each row is wired.
             */
            private View coverLayout;
            private View textArea;
            private ImageView audioCover;

            @Override
            public void bind(Object data) {
                bindCollection((BookMallCellModel.ItemCollection) data);
            }

            public CardItemHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_book_mall_card_item, parent, false));
                titleText = itemView.findViewById(R.id.tv_card_title);
                booksLayout = itemView.findViewById(R.id.ll_card_books);
                shadowLayout = itemView.findViewById(R.id.bs_card_layout);
                // The shadow depends only on dp values and not on the data, so it is set once per
                // holder rather than on each bind.
                shadowLayout.setShadowParams(DimenUtils.dpToPx(AppGlobals.getContext(), 6.0f), DimenUtils.dpToPx(AppGlobals.getContext(), 14.0f), 0.25f);
            }

            public void bindCollection(BookMallCellModel.ItemCollection collection) {
                // Book rows are rebuilt from scratch on every bind, so rows left from a recycled
                // card are cleared first.
                booksLayout.removeAllViews();
                // The adapter position picks the color pair, so a card's color depends on where it
                // sits in the row, not on its content.
                int position = getAdapterPosition();
                int bgId = backgroundResIds[position % backgroundResIds.length];
                int colorId = colorResIds[position % colorResIds.length];
                titleText.setText(collection.getTitle());
                titleText.setTextColor(getContext().getResources().getColor(colorId));
                itemView.findViewById(R.id.cl_card_title_layout).setBackgroundResource(bgId);
                List<ItemDataModel> models = collection.getItemDataModels();
                // For an empty or null book list the card still gets its title and colors, just
                // with no rows.
                if (CollectionUtils.isEmpty(models)) {
                    return;
                }
                for (int i = 0; i < models.size(); i++) {
                    ItemDataModel model = models.get(i);
                    // Inflated against booksLayout without attaching, so the row gets LinearLayout
                    // params; these are copied and adjusted below.
                    View bookItemLayout = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_books_card, booksLayout, false);
                    SimpleDraweeView bookCover = bookItemLayout.findViewById(R.id.book_origin_cover);
                    this.coverLayout = bookItemLayout.findViewById(R.id.cover_layout);
                    textArea = bookItemLayout.findViewById(R.id.text_area);
                    audioCover = bookItemLayout.findViewById(R.id.audio_cover);
                    FrescoImageUtils.setImageUri(bookCover, model.getThumbUrl());
                    // For genres that SpeechUtils reports as active, the cover shows a badge:
                    // pause if the float view controller says this book is playing, play
                    // otherwise. Other genres hide the badge.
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
                    String pageName = "detail_only";
                    // Both clicks get the 1-based row rank; bindExposure below gets the row index i.
                    CardListHolder.this.bindClick(coverLayout, model, cellName, i + 1, pageName);
                    CardListHolder.this.bindAudioClick(textArea, model, cellName, i + 1, pageName);
                    ((TextView) bookItemLayout.findViewById(R.id.tv_book_name)).setText(model.getBookName());
                    ((TextView) bookItemLayout.findViewById(R.id.tv_book_author)).setText(model.getAuthor());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bookItemLayout.getLayoutParams());
                    int margin = DimenUtils.dpToPx(AppGlobals.getContext(), 20.0f);
                    // With margin = 20dp (60px at density 3), a middle row gets 60px on top, the
                    // first row 58px on top, and the last row 60px on top and 58px below. A
                    // single-book list takes the last-row branch, because that test comes first.
                    // The 2 subtracted is in pixels, not dp.
                    if (i == models.size()-1) {
                        params.setMargins(0, margin, 0, margin-2);
                    }else if (i == 0) {
                        params.setMargins(0, margin-2, 0, 0);
                    }else {
                        params.setMargins(0, margin, 0, 0);
                    }
                    bookItemLayout.setLayoutParams(params);
                    // A tap anywhere on the row builds a recorder nested under the nearest "store"
                    // recorder, tagged with this book as parent and with the cell name. It reports
                    // the click and then opens the book detail page with that same recorder.
                    bookItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickInstrumentation.onClick(v);
                            PageRecorder recorder = new PageRecorder("store", "operation", "detail", PageRecorderHelper.findRecorderForTarget(v, "store"))
                                    .addParam("parent_type", "novel")
                                    .addParam("parent_id", model.getBookId())
                                    .addParam("type", "related")
                                    .addParam("string", cellName);
                            EventReporter.reportPageEvent("click", recorder);
                            NavigationUtils.openBookDetail(CardItemHolder.this.getContext(), model.getBookId(), recorder);
                        }
                    });
                    CardListHolder.this.bindExposure(bookItemLayout, model, cellName, i, "related");
                    // 埋点
                    CardListHolder.this.impressionHelper.bindImpression(model, (ImpressionView) bookItemLayout);
                    // Rows are appended in list order, so the first book appears at the top of the
                    // card.
                    booksLayout.addView(bookItemLayout);
                }
            }
        }
    }
}
