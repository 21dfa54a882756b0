/*
 * Renders a book-mall cell as a single row of category icons spread evenly across the screen; each
 * icon opens its own jump URL. bindCell makes the row's child count match the data, rebuilding the
 * children only when the count changes. bindItems then loads each icon and sets its click handler.
 * A click reports a page event and navigates. The last icon is special-cased, both in the reported
 * type and with a call to AccountManager.
 */
package com.bytedance.read.pages.bookmall.holder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.util.DimenUtils;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ScreenUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class KindListHolder extends CellItemBaseHolder {

    @Override
    public void bind(Object o) {
        bindCell((BookMallCellModel) o);
    }

    public KindListHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_kind_list_mall, parent, false));
    }

    public void bindCell(BookMallCellModel model) {
        List<ItemDataModel> modelList = model.getDataList();
        // The child count is made equal to the list size before bindItems, which calls
        // getChildAt(i) for every index. Every child is sized for the total count, so a change of
        // count rebuilds the row.
        int l = modelList.size();
        // The inflated root view is the row itself, and it must be a LinearLayout because the
        // children are added to it directly.
        LinearLayout layout = (LinearLayout) itemView;
        if (layout.getChildCount() != l) {
            layout.removeAllViews();
            for (int i = 0; i < l; i++) {
                layout.addView(createKindItem(i, l));
            }
        }
        bindItems(modelList);

        reportEmptyRate(model.getDataList(), model.getCellName(), model.getCellId());
    }

    /**
     * Relies on the row having one child per list entry, which bindCell ensures before calling
     * this method.
     */
    private void bindItems(List<ItemDataModel> modelList) {
        int count = modelList.size();
        LinearLayout layout = (LinearLayout) itemView;
        for (int i = 0; i < count; i++) {
            ItemDataModel model = modelList.get(i);
            View childView = layout.getChildAt(i);
            SimpleDraweeView imageView = childView.findViewById(R.id.tv_kind_text);
            // FIT_CENTER keeps the whole icon visible inside its cell.
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            FrescoImageUtils.setImageUri(imageView, model.getPictureUrl());
            // "page" is used only for the last icon, and only while the kind page config is on;
            // every other case gets "icon". With 5 icons and the config on, index 4 gives "page"
            // and indices 0 to 3 give "icon".
            final String type = i == count-1 && ReaderConfigs.isKindPageEnabled() ? "page": "icon";
            // A final copy of the index lets each listener compare against the icon it is attached
            // to.
            final int position = i;
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickInstrumentation.onClick(v);
                    // The last icon notifies AccountManager whether or not the kind page config is
                    // on.
                    if (position == count- 1) {
                        AccountManager.getInstance().onLastKindClicked();
                    }
                    PageRecorder pageRecorder = new PageRecorder("store", type, model.getTagName(), PageRecorderHelper.findRecorderForTarget(v, "store"))
                            .addParam("string", model.getTitle());
                    EventReporter.reportPageEvent("click", pageRecorder);
                    NavigationUtils.openUrl(getContext(), model.getJumpUrl(), pageRecorder);
                }
            });
        }
    }

    /**
     * pos is the child's index and dif is the total count. The width is (screen - 40dp - (dif - 1)
     * * 16dp) / dif, so the icons and the 16dp gaps fill the screen minus 40dp. For 1080px at
     * density 3 with 5 icons: (1080 - 120 - 4 * 48) / 5 = 153px after integer division. bindCell
     * calls this only when dif is at least 1.
     */
    private View createKindItem(int pos, int dif) {
        View childLayout = LayoutInflater.from(itemView.getContext()).inflate(
                R.layout.item_book_mall_kind, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        int scWidth = ScreenUtils.getScreenWidth(getContext());
        int padding = DimenUtils.dpToPx(getContext(), 40.0f);
        int width = DimenUtils.dpToPx(getContext(), 16.0f);
        params.width = (scWidth - padding - (dif - 1) * width) / dif;
        // Every icon except the last gets a 16dp end margin, which matches the dif - 1 gaps in the
        // width formula.
        if (pos != dif-1) {
            params.setMarginEnd(DimenUtils.dpToPx(getContext(), 16.0f));
        }
        childLayout.setLayoutParams(params);
        return childLayout;
    }

}
