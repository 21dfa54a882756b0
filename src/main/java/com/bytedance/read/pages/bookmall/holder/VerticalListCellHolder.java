/*
 * Renders a book-mall cell as a title row over a single-column list of books, each with cover,
 * name, description and tag chips. The cell can also show a subtitle entrance that opens a jump
 * URL, and a change button that loads another set of books. bind forwards to bindCell, which sets
 * the header, replaces the subtitle pre-draw listener and click handler, and fills the inner
 * VerticalItemAdapter. A change tap goes through BookMallRequester.change and rebinds only results
 * that match the current cell id and are not older than it. The isRefreshing flag shared by the
 * click handler and callbacks keeps to one outstanding request. The subTitleShown flag on the
 * model limits the subtitle show event to one per model.
 */
package com.bytedance.read.pages.bookmall.holder;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.base.utils.AppLogger;
import com.bytedance.read.pages.bookmall.BookMallRequester;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.widget.decoration.DividerDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 书城纵向列表样式的Cell，可带副标题跳转入口，可换一换
 */
public class VerticalListCellHolder extends CellItemBaseHolder {

    /**
     * Created once and refilled by each bindCell, so item holders are reused across rebinding of
     * the outer holder.
     */
    private final VerticalItemAdapter adapter;
    /**
     * True from the start of a change request until either callback runs; taps during that window
     * are dropped.
     */
    private boolean isRefreshing = false;
    /**
     * The pre-draw listener currently registered on jumpEntrance's view tree observer for the
     * bound model, or null when none is installed; bindCell always removes it before deciding
     * whether to add a new one.
     */
    private ViewTreeObserver.OnPreDrawListener subTitlePreDrawListener;

    private final RecyclerView recyclerView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final LinearLayout jumpEntrance;
    private final LinearLayout changeLayout;
    private final View dividerLine;

    public VerticalListCellHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_title_recycler, parent, false));
        titleView = itemView.findViewById(R.id.title);
        subTitleView = itemView.findViewById(R.id.cell_sub_title);
        jumpEntrance = itemView.findViewById(R.id.jump_entrance);
        changeLayout = itemView.findViewById(R.id.change);
        dividerLine = itemView.findViewById(R.id.book_mall_divider_line);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        // One book per row; unlike the grid cells there is no side padding or computed spacing,
        // only the transparent divider drawable between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        DividerDecoration itemDecoration = new DividerDecoration(getContext(), 1);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vertical_divider_transparent_12));
        itemDecoration.setDrawFirst(false);
        itemDecoration.setDrawLast(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new VerticalItemAdapter();
        recyclerView.setAdapter(adapter);

        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // Returning here skips both the click report and the request while one is pending.
                if (isRefreshing) {
                    return;
                }
                BookMallCellModel model = getCellModel();
                // The report comes before the request, so a failed change still counts as a click.
                reportChangeClick(model);
                isRefreshing = true;
                BookMallRequester.change(model)
                        .subscribe(new Consumer<BookMallCellModel>() {
                            @Override
                            public void accept(BookMallCellModel result) throws Exception {
                                isRefreshing = false;
                                // The holder may have been rebound to another cell meanwhile.
                                if (!TextUtils.equals(result.getCellId(), getCellModel().getCellId())) {
                                    return;
                                }
                                // Only a strictly older result is dropped; equal update times
                                // rebind. Example: result time 10 against bound time 12 is logged
                                // and ignored.
                                if (result.getUpdateTime() < getCellModel().getUpdateTime()) {
                                    AppLogger.info("忽略本次换一换结果，因为数据已经滞后了 cellId = %s", result.getCellId());
                                    return;
                                }
                                // 用新数据刷新
                                bindCell(result);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // Lowering the flag on error too lets the user retry after the
                                // toast.
                                isRefreshing = false;
                                AppLogger.error("换一换，刷新失败，error = %s", Log.getStackTraceString(e));
                                ToastUtils.show("出错了，请稍后重试");
                            }
                        });
            }
        });
    }

    /**
     * Same store change event as the grid cells but with type reader, and without a debug log
     * line.
     */
    private void reportChangeClick(BookMallCellModel model) {
        EventReporter.reportPageEvent("click",
                new PageRecorder("store",
                        "operation",
                        "change",
                        PageRecorderHelper.findRecorderForTarget(itemView, "store"))
                        .addParam("type", "reader")
                        .addParam("string", model.getCellName()));
    }

    @Override
    public void bind(Object object) {
        BookMallCellModel model = (BookMallCellModel) object;
        bindCell(model);
    }

    /**
     * Casts whatever the base holder returns from getModel at call time, so the change callbacks
     * and item holders see the cell bound now rather than when the request began.
     */
    private BookMallCellModel getCellModel() {
        return (BookMallCellModel) getModel();
    }

    /**
     * Called from bind and from accepted change results. bindData runs first so the base holder
     * has the model before the header, subtitle entrance and list change; the empty-rate report is
     * sent last, after the adapter holds the new list.
     */
    public void bindCell(final BookMallCellModel cellModel) {
        bindData(cellModel);
        titleView.setText(cellModel.getCellName());
        changeLayout.setVisibility(cellModel.canChange() ? View.VISIBLE : View.GONE);
        final BookMallCellModel.ExtraInfoModel extraInfoModel = cellModel.getExtraInfoModel();
        // Removing the old listener first stops listeners from piling up on the observer across
        // rebinds, and stops a listener for a model this holder no longer shows from reporting.
        if (subTitlePreDrawListener != null) {
            jumpEntrance.getViewTreeObserver().removeOnPreDrawListener(subTitlePreDrawListener);
            subTitlePreDrawListener = null;
        }
        // The entrance is shown only when extra info exists and its subtitle is non-empty; a null
        // model, a null subtitle or an empty subtitle all hide it and install no listener.
        if (extraInfoModel != null && !TextUtils.isEmpty(extraInfoModel.getSubTitle())) {
            jumpEntrance.setVisibility(View.VISIBLE);
            subTitleView.setText(cellModel.getExtraInfoModel().getSubTitle());
            // 副标题入口首次可见时上报一次展示
            subTitlePreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The flag lives on the model, so the show event fires once per model. This
                    // holds even though pre-draw runs on every frame and each bind replaces the
                    // listener.
                    if(!cellModel.isSubTitleShown()) {
                        Rect rect = new Rect();
                        // getGlobalVisibleRect returns true when any part of the entrance is on
                        // screen; while it is off screen nothing is reported, and the check
                        // repeats on the next pre-draw pass.
                        final boolean globalVisibleRect = jumpEntrance.getGlobalVisibleRect(rect);
                        if (globalVisibleRect) {
                            PageRecorder curr = new PageRecorder("store",
                                    "profile",
                                    "enter",
                                    PageRecorderHelper.findRecorderForTarget(itemView, "store"))
                                    .addParam("type", 1);
                            AppLogger.log("上报展示 " + cellModel.getExtraInfoModel().getSubTitle());
                            EventReporter.reportPageEvent("show", curr);
                            AppLogger.debug("onPreDraw: %1s, subTitle = : %2s", globalVisibleRect, cellModel.getExtraInfoModel().getSubTitle());
                            // Set right after reporting, so later frames for this model skip the
                            // visibility check entirely.
                            cellModel.setSubTitleShown(true);
                        }
                    }
                    // Returning true never cancels the frame; the listener only observes.
                    return true;
                }
            };
            jumpEntrance.getViewTreeObserver().addOnPreDrawListener(subTitlePreDrawListener);
            // Replaced on every bind with a handler that captures this bind's extraInfoModel. It
            // reports a click using the same page, module and type as the show event, then opens
            // the jump URL with that recorder.
            jumpEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickInstrumentation.onClick(view);
                    AppLogger.log("上报点击subTitle事件");
                    PageRecorder curr = new PageRecorder("store",
                            "profile",
                            "enter",
                            PageRecorderHelper.findRecorderForTarget(itemView, "store"))
                            .addParam("type", 1);
                    EventReporter.reportPageEvent("click", curr);
                    NavigationUtils.openUrl(view.getContext(), extraInfoModel.getJumpUrl(), curr);
                }
            });
        } else {
            // Hidden when there is no subtitle; no pre-draw listener is left registered, since the
            // one from the previous bind was removed above.
            jumpEntrance.setVisibility(View.GONE);
        }
        dividerLine.setVisibility(cellModel.isDividerLineShow() ? View.VISIBLE : View.GONE);
        adapter.setItems(cellModel.getDataList());
        reportEmptyRate(cellModel.getDataList(), cellModel.getCellName(), cellModel.getCellId());
    }

    /**
     * Single-type adapter: getItemType returns 0 for every position and onCreateViewHolder ignores
     * viewType, so each row is a VerticalItemHolder.
     */
    private class VerticalItemAdapter extends BaseRecyclerAdapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public BaseViewHolder2<ItemDataModel> createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new VerticalItemHolder(parent);
        }

        @Override
        public int getItemType(int position) {
            return 0;
        }

        private class VerticalItemHolder extends BaseViewHolder2 {

            final LayoutInflater inflater;
            final View coverLayout;
            final SimpleDraweeView coverImage;
            final ImageView audioIcon;
            final View textArea;
            final TextView titleView;
            final TextView descView;
            final LinearLayout tagLayout;

            public VerticalItemHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_vertical_list_item, parent, false));
                inflater = LayoutInflater.from(parent.getContext());
                coverLayout = itemView.findViewById(R.id.cover_layout);
                coverImage = itemView.findViewById(R.id.book_origin_cover);
                audioIcon = itemView.findViewById(R.id.audio_cover);
                textArea = itemView.findViewById(R.id.text_area);
                titleView = itemView.findViewById(R.id.title);
                descView = itemView.findViewById(R.id.desc);
                tagLayout = itemView.findViewById(R.id.tag_layout);
            }

            @Override
            public void bind(Object model) {
                bindItem((ItemDataModel) model);
            }

            /**
             * Fills text and tags before the cover and audio badge, then wires the click and
             * exposure reports for this row.
             */
            public void bindItem(ItemDataModel itemDataModel) {
                titleView.setText(itemDataModel.getBookName());
                descView.setText(itemDataModel.getDescribe());
                addTags(tagLayout, itemDataModel.getTagList());
                FrescoImageUtils.setImageUri(coverImage, itemDataModel.getThumbUrl());
                // The audio badge is visible only for genres SpeechUtils treats as active, with
                // pause for the book now playing and play otherwise. Hiding it in the else branch
                // clears a badge left by a recycled row.
                if (SpeechUtils.isActiveState(itemDataModel.getGenreType())) {
                    audioIcon.setVisibility(View.VISIBLE);
                    boolean playing = SpeechFloatViewController.getInstance().isBookPlaying(itemDataModel.getBookId());
                    if (playing) {
                        audioIcon.setImageResource(R.mipmap.icon_cover_pause);
                    } else {
                        audioIcon.setImageResource(R.mipmap.icon_cover_play);
                    }
                } else {
                    audioIcon.setVisibility(View.GONE);
                }
                // The cover opens through bindClick and the text area through bindAudioClick, both
                // with position adapter position + 1. The exposure report below passes the raw
                // 0-based position with type reader. Example: the first row reports 1 for either
                // click and 0 for exposure.
                bindClick(coverImage,
                        itemDataModel,
                        getCellModel().getCellName(),
                        getAdapterPosition() + 1,
                        "detail_only");
                bindAudioClick(textArea,
                        itemDataModel,
                        getCellModel().getCellName(),
                        getAdapterPosition() + 1,
                        "detail_only");
                bindExposure(itemView,
                        itemDataModel,
                        getCellModel().getCellName(),
                        getAdapterPosition(),
                        "reader");
            }

            /**
             * Rebuilds the chip row from scratch, one styled TextView per tag, in list order.
             */
            private void addTags(LinearLayout tagLayout, List<String> tagList) {
                // Clearing first matters because holders are recycled; without it, tags from
                // earlier books would accumulate. An empty list leaves the row empty, and the list
                // must not be null because the loop iterates it directly.
                tagLayout.removeAllViews();
                for (String s : tagList) {
                    TextView tagView = new TextView(getContext());
                    // TextView.setTextSize(float) uses sp units, so chips scale with the user's
                    // font size setting.
                    tagView.setTextSize(10);
                    tagView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FFB2B2B2));
                    tagView.setBackgroundResource(R.drawable.shape_border_radius_8_tag);
                    tagView.setText(s);
                    tagLayout.addView(tagView);
                }
            }
        }
    }
}
