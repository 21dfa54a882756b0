/*
 * Shows a titled book-mall cell as a horizontally scrolling row of book tiles. bindCell stores the
 * model and sets the title and divider. It then hands the adapter the model's data list, with a
 * "change" entry appended when the cell allows changing, and reports the empty rate. The adapter
 * tells the change entry apart from book tiles by its empty book id. Tapping that entry requests a
 * new cell and rebinds only if the result is not older than the cell it replaces and this holder
 * still shows that cell. Tiles read the cell model through this holder, so their reports always
 * name the cell that is currently bound.
 */
package com.bytedance.read.pages.bookmall.holder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.AppLogger.Logger;
import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.bookmall.BookMallRequester;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.widget.decoration.DividerItemDecoration;

import java.util.List;

import io.reactivex.functions.Consumer;

public class ListHorizontalHolder extends CellItemBaseHolder {
    private final View dividerLine;
    private final TextView title;
    private final RecyclerView recyclerView;
    private final HorizontalAdapter adapter;

    @Override
    public void bind(Object t) {
        bindCell((BookMallCellModel) t);
    }

    public ListHorizontalHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_title_recycler, parent, false));

        dividerLine = itemView.findViewById(R.id.book_mall_divider_line);

        title = itemView.findViewById(R.id.title);

        recyclerView = itemView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        itemDecoration.setHeadDrawable(ContextCompat.getDrawable(getContext(), R.drawable.horizontal_divider_transparent_20));
        itemDecoration.setTailDrawable(ContextCompat.getDrawable(getContext(), R.drawable.horizontal_divider_transparent_20));
        itemDecoration.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.horizontal_divider_transparent_12));

        recyclerView.addItemDecoration(itemDecoration);
        adapter = new HorizontalAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void bindCell(BookMallCellModel model) {
        // Must run first: getCellModel reads the bound data, and the tile and change holders call
        // it.
        bindData(model);
        title.setText(model.getCellName());
        dividerLine.setVisibility(model.isDividerLineShow() ? View.VISIBLE : View.GONE);
        // buildDataList appends to the list object returned by the model and passes that same list
        // to the adapter.
        adapter.setDataList(buildDataList(model));
        reportEmptyRate(model.getDataList(), model.getCellName(), model.getCellId());
    }

    private BookMallCellModel getCellModel() {
        return (BookMallCellModel) getBoundData();
    }

    // 可以换一换时，在列表末尾追加一个「换一换」入口（只追加一次）
    private List<ItemDataModel> buildDataList(BookMallCellModel model) {
        List<ItemDataModel> dataList = model.getDataList();
        boolean canChange = model.canChange();
        // Only the last element is checked. Rebinding the same model therefore finds the wrapper
        // already at the end and does not add a second one.
        boolean lastIsWrapper = !dataList.isEmpty() && dataList.get(dataList.size() - 1) instanceof WrapperItemDataModel;
        if (canChange && !lastIsWrapper) {
            dataList.add(new WrapperItemDataModel(model));
        }
        return dataList;
    }

    /**
     * Change entry: it keeps the cell to request new data for, and its book id is set empty so
     * getItemType maps it to type 1.
     */
    private static class WrapperItemDataModel extends ItemDataModel {
        final BookMallCellModel originalCellModel;

        private WrapperItemDataModel(BookMallCellModel originalCellModel) {
            this.originalCellModel = originalCellModel;
            setBookId("");
        }
    }

    private class HorizontalAdapter extends BaseRecyclerAdapter {
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
            return createItemHolder(parent, itemType);
        }

        @NonNull
        public BaseViewHolder2<ItemDataModel> createItemHolder(@NonNull ViewGroup parent, int itemType) {
            // Type 0 is a book tile and type 1 is the change entry, matching getItemType; any
            // other value throws.
            switch (itemType) {
                case 0:
                    // Book tiles delegate to the outer holder, so their click and exposure reports
                    // use its currently bound cell.
                    return new BookVerticalHolder(parent) {
                        @Override
                        protected BookMallCellModel getCellModel() {
                            return ListHorizontalHolder.this.getCellModel();
                        }
                    };
                case 1:
                    return new ChangeItemHolder(parent);
                default:
                    throw new IllegalArgumentException("unsupported viewType = " + itemType);
            }
        }

        // bookId 为空的是「换一换」入口
        @Override
        public int getItemType(int position) {
            ItemDataModel model = (ItemDataModel) getItem(position);
            // TextUtils.isEmpty is true for null as well as "", so any item without a book id is
            // treated as the change entry.
            return TextUtils.isEmpty(model.getBookId()) ? 1 : 0;
        }

        private class ChangeItemHolder extends BaseViewHolder2<ItemDataModel> {
            public ChangeItemHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_book_item_vertical_change, parent, false));
                itemView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report uses the outer holder's current cell, while the request below
                        // uses the cell stored in the wrapper.
                        reportChangeClick(getCellModel());
                        // Captured when the click happens; both checks in refreshCell compare the
                        // response against this model.
                        final BookMallCellModel originalCellModel = ((WrapperItemDataModel) ChangeItemHolder.this.getBoundData()).originalCellModel;
                        BookMallRequester.requestChange(originalCellModel).subscribe(new Consumer<BookMallCellModel>() {
                            @Override
                            public void accept(BookMallCellModel bookMallCellModel) throws Exception {
                                refreshCell(bookMallCellModel);
                            }

                            public void refreshCell(BookMallCellModel newCellModel) {
                                // newCellModel 有可能滞后于 originalCellModel，此时忽略本次结果
                                if (newCellModel.getUpdateTime() < originalCellModel.getUpdateTime()) {
                                    Logger.warn("忽略本次换一换结果，因为数据已经滞后了 cellId = %s", newCellModel.getCellId());
                                    return;
                                }
                                // The outer holder may have been recycled for another cell meanwhile.
                                if (ListHorizontalHolder.this.getCellModel() != originalCellModel) {
                                    return;
                                }
                                // Rebinding replaces the adapter list with the new model's books
                                // (plus a change entry if allowed); scrolling back to 0 shows the
                                // new list from its first tile.
                                bindCell(newCellModel);
                                recyclerView.scrollToPosition(0);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                refreshError(throwable);
                            }

                            public void refreshError(Throwable throwable) {
                                // Failures are logged with the full stack trace and shown to the
                                // user as a toast; the cell keeps its current data.
                                Logger.error("换一换，刷新失败，error = %s", Log.getStackTraceString(throwable));
                                ToastUtils.showToast("出错了，请稍后重试");
                            }
                        });
                    }
                });
            }

            /**
             * The change click is always reported with type "onscroll", whatever the cell's own
             * type.
             */
            private void reportChangeClick(BookMallCellModel cellModel) {
                Logger.info("换一换被点击，-》 %s", cellModel.getCellName());
                EventReporter.reportPageEvent(
                        "click",
                        new PageRecorder("store", "operation", "change", PageRecorderHelper.findRecorderForTarget(itemView, "store"))
                                .addParam("type", "onscroll")
                                .addParam("string", cellModel.getCellName())
                );
            }
        }
    }
}
