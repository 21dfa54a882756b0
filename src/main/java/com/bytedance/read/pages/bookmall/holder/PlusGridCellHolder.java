/*
 * Renders a book-mall cell as a title row over a four-column vertical grid of smaller book covers,
 * with an optional change button that loads a different set of books for the same cell. bind casts
 * its argument and forwards it to bindCell, which sets the title, the change and divider
 * visibility and the items of the inner PlusGridItemAdapter. A change tap reports a click and
 * subscribes to BookMallRequester.change. The result is rebound only when its cell id matches the
 * currently bound cell and its update time is not older. The isRefreshing flag, shared by the
 * click handler and both callbacks, makes taps do nothing until the outstanding request finishes
 * either way.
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
import com.bytedance.read.base.utils.AppLogger;
import com.bytedance.read.base.utils.DensityUtils;
import com.bytedance.read.pages.bookmall.BookMallRequester;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.ScreenUtils;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.widget.decoration.DividerDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.functions.Consumer;

/**
 * 书城四列网格样式的Cell，可换一换
 */
public class PlusGridCellHolder extends CellItemBaseHolder {
    
    /**
     * Built once in the constructor and refilled on every bindCell, so item holders survive
     * rebinding of this outer holder.
     */
    private final PlusGridItemAdapter adapter;
    /**
     * Raised before a change request and lowered in each callback; the click handler returns early
     * while it is raised.
     */
    private boolean isRefreshing = false;
    
    private final TextView titleView;
    private final LinearLayout changeLayout;
    private final View dividerLine;
    
    public PlusGridCellHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_title_recycler, parent, false));
        titleView = itemView.findViewById(R.id.title);
        changeLayout = itemView.findViewById(R.id.change);
        dividerLine = itemView.findViewById(R.id.book_mall_divider_line);
        RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
        // Four columns in a vertical grid; the 20dp side padding set next makes up the 40dp taken
        // out in the spacing formula.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        recyclerView.setPadding(DensityUtils.dp2px(AppGlobals.getApplication(), 20), 0, DensityUtils.dp2px(AppGlobals.getApplication(), 20), 0);
        DividerDecoration itemDecoration = new DividerDecoration(getContext(), 1, 100);
        // Spacing is the width left after 40dp of padding and four 72dp covers, divided by 12 with
        // integer division. Example at 1080px wide and 3px per dp: 1080 - 120 - 864 = 96, so the
        // spacing is 8px.
        itemDecoration.setSpacing((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 40)
                - ScreenUtils.dpToPx(getContext(), 72) * 4) / 12);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vertical_divider_transparent_12));
        itemDecoration.setDrawFirst(false);
        itemDecoration.setDrawLast(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new PlusGridItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickInstrumentation.onClick(view);
                // Ignores the tap entirely, with no report and no request, while a previous change
                // is outstanding.
                if (isRefreshing) {
                    return;
                }
                final BookMallCellModel model = getCellModel();
                // Reporting happens before the request, so a failed change still counts as a
                // click.
                reportChangeClick(model);
                isRefreshing = true;
                BookMallRequester.change(model).subscribe(new Consumer<BookMallCellModel>() {
                    @Override
                    public void accept(BookMallCellModel result) throws Exception {
                        isRefreshing = false;
                        // The holder may have been rebound to another cell meanwhile.
                        if (!TextUtils.equals(result.getCellId(), getCellModel().getCellId())) {
                            return;
                        }
                        // Drops results strictly older than the bound model; an equal timestamp is
                        // accepted. Example: a result at 3 against a bound model at 4 is logged
                        // and discarded.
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
                        // Resetting here lets the button work again after a failed request; the
                        // toast is the only feedback the user gets.
                        isRefreshing = false;
                        AppLogger.error("换一换，刷新失败，error = %s", Log.getStackTraceString(e));
                        ToastUtils.show("出错了，请稍后重试");
                    }
                });
            }
        });
    }
    
    /**
     * Reports the tap as a store click event, type detail_only plus the cell name, linked to the
     * recorder that PageRecorderHelper finds from itemView.
     */
    private void reportChangeClick(BookMallCellModel model) {
        AppLogger.debug("换一换被点击，%s in ListGridPlusHolder", model.getCellName());
        EventReporter.reportPageEvent("click",
                new PageRecorder("store",
                        "operation",
                        "change",
                        PageRecorderHelper.findRecorderForTarget(itemView, "store"))
                        .addParam("type", "detail_only")
                        .addParam("string", model.getCellName()));
    }
    
    @Override
    public void bind(Object object) {
        BookMallCellModel model = (BookMallCellModel) object;
        bindCell(model);
    }
    
    /**
     * Shared by bind and by accepted change results. bindData hands the model to the base holder
     * before any view is touched, and the empty-rate report is sent only after the adapter holds
     * the new list.
     */
    public void bindCell(BookMallCellModel model) {
        bindData(model);
        titleView.setText(model.getCellName());
        // Both branches set visibility, because recycled holders otherwise keep the previous
        // cell's state.
        changeLayout.setVisibility(model.canChange() ? View.VISIBLE : View.GONE);
        dividerLine.setVisibility(model.isDividerLineShow() ? View.VISIBLE : View.GONE);
        adapter.setItems(model.getDataList());
        reportEmptyRate(model.getDataList(), model.getCellName(), model.getCellId());
    }
    
    /**
     * Casts whatever the base holder's getModel returns at call time, so callbacks and item
     * holders read the current cell, not the one captured when change was tapped.
     */
    private BookMallCellModel getCellModel() {
        return (BookMallCellModel) getModel();
    }
    
    /**
     * Every position reports type 0, and onCreateViewHolder ignores viewType, so each row is a
     * PlusGridItemHolder.
     */
    private class PlusGridItemAdapter extends BaseRecyclerAdapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
        
        @NonNull
        public BaseViewHolder2<ItemDataModel> createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new PlusGridItemHolder(parent);
        }

        @Override
        public int getItemType(int position) {
            return 0;
        }
        
        private class PlusGridItemHolder extends BaseViewHolder2 {
            
            final View coverLayout;
            final SimpleDraweeView coverImage;
            final ImageView audioIcon;
            final TextView nameView;
            
            public PlusGridItemHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_book_item_vertical, parent, false));
                coverLayout = itemView.findViewById(R.id.cover_layout);
                // Resizes the inflated cover params in place to 72x103dp before the first layout;
                // 72dp is the cover width the spacing formula assumes.
                ViewGroup.LayoutParams layoutParams = coverLayout.getLayoutParams();
                layoutParams.width = DensityUtils.dp2px(AppGlobals.getApplication(), 72);
                layoutParams.height = DensityUtils.dp2px(AppGlobals.getApplication(), 103);
                coverImage = coverLayout.findViewById(R.id.book_origin_cover);
                audioIcon = coverLayout.findViewById(R.id.audio_cover);
                nameView = itemView.findViewById(R.id.name);
            }
            
            @Override
            public void bind(Object model) {
                bindItem((ItemDataModel) model);
            }
            
            public void bindItem(ItemDataModel itemDataModel) {
                nameView.setText(itemDataModel.getBookName());
                FrescoImageUtils.setImageUri(coverImage, itemDataModel.getThumbUrl());
                // The badge is visible only for genres SpeechUtils treats as active. It shows a
                // pause icon for the book currently playing and a play icon otherwise, and is
                // hidden in the else branch so a recycled row drops an earlier book's badge.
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
                // Click and exposure share the 0-based adapter position, the detail_only type and
                // the outer cell's name.
                bindClick(itemView,
                        itemDataModel,
                        getCellModel().getCellName(),
                        getAdapterPosition(),
                        "detail_only");
                bindExposure(itemView,
                        itemDataModel,
                        getCellModel().getCellName(),
                        getAdapterPosition(),
                        "detail_only");
            }
        }
    }
}
