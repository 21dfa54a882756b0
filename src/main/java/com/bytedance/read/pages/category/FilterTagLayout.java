/*
 * Lays out a row of clickable filter tags: up to ten TextViews built from a list of filter
 * options. The first option can be pinned to the left of a FlowLayout that wraps the rest. The
 * layout remembers the active option and its index in the list, and when the selection changes it
 * restyles only the previously active view and the newly active one. On each click it notifies a
 * listener after restyling. setTags must run before setActiveItem or any click, since both read
 * the tag list.
 */
package com.bytedance.read.pages.category;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.common.utility.n;
import com.bytedance.read.R;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.pages.category.api.model.BooksInfoModel;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

public class FilterTagLayout extends LinearLayout {
    public FilterTagLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public FilterTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private List<BooksInfoModel.FilterRule.FilterOption> tagList;
    /**
     * When true, the list's first option is shown as firstTagView outside the flow layout, and
     * each flow child's index is one less than its list index.
     */
    private boolean hasFixedFirstTag;
    private FlowLayout flowLayout;
    private TextView firstTagView;
    private BooksInfoModel.FilterRule.FilterOption activeItem;
    private OnTagClickListener listener;
    /**
     * Index of the active option in tagList, or -1 when there is none. With a fixed first tag,
     * index 3 maps to flow child 2 and index 0 maps to firstTagView.
     */
    private int activeIndex = -1;

    private int normalTextColor, activeTextColor;
    private Drawable activeBackground;

    private void initViews() {
        Context context = getContext();
        Resources res = getResources();
        normalTextColor = res.getColor(R.color.color_303030);
        activeTextColor = res.getColor(R.color.color_FFEE920B);
        activeBackground = res.getDrawable(R.drawable.bg_background_1aee920b_radius_2);
        int padding = (int) n.b(context, 15);
        int paddingVertical = (int) n.b(context, 9);
        setPadding(padding, paddingVertical, padding, paddingVertical);

        float rowSpacing = n.b(context, 12);
        int childSpacing = (int) n.b(context, 10);
        flowLayout = new FlowLayout(context);
        flowLayout.setRowSpacing(rowSpacing);
        flowLayout.setChildSpacing(childSpacing);
        // Zero width with weight 1 lets the flow layout take whatever width the optional pinned
        // tag leaves.
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        addView(flowLayout, lp);
    }

    public void setTags(List<BooksInfoModel.FilterRule.FilterOption> tags, boolean hasFixedFirstTag) {
        this.tagList = tags;
        this.hasFixedFirstTag = hasFixedFirstTag;
        rebuildTags();
        // Computed after the rebuild from the remembered item. A selection that is still in the
        // new list stays active, and one missing from it gives -1.
        this.activeIndex = tags.indexOf(activeItem);
    }

    public void setActiveItem(BooksInfoModel.FilterRule.FilterOption item) {
        this.activeItem = item;
        int preIndex = activeIndex;
        Context context = getContext();
        // The old active view is reset first. With a fixed first tag, list index 0 is the pinned
        // view and every other index shifts down by one.
        if (hasFixedFirstTag) {
            if (preIndex == 0) {
                firstTagView.setTextColor(normalTextColor);
                firstTagView.setTextAppearance(context, 0);
                firstTagView.setBackground(null);
            }
            preIndex--;
        }
        if (preIndex >= 0) {
            View previousView = flowLayout.getChildAt(preIndex);
            if (previousView instanceof TextView) {
                TextView tv = (TextView) previousView;
                tv.setTextColor(normalTextColor);
                tv.setTextAppearance(context, 0);
                previousView.setBackground(null);
            }
        }
        // Found by equals in the full list. An option past the tenth shown tag gets an index with
        // no flow child, so getChildAt returns null and nothing is highlighted.
        activeIndex = tagList.indexOf(item);
        int newIndex = activeIndex;
        if (hasFixedFirstTag) {
            if (newIndex == 0) {
                firstTagView.setBackground(activeBackground);
                firstTagView.setTextColor(activeTextColor);
                firstTagView.setTextAppearance(context, R.style.BoldText);
            }
            newIndex--;
        }
        if (newIndex >= 0) {
            View newView = flowLayout.getChildAt(newIndex);
            if (newView instanceof TextView) {
                newView.setBackground(activeBackground);
                TextView tv = (TextView) newView;
                tv.setTextColor(activeTextColor);
                tv.setTextAppearance(context, R.style.BoldText);
            }
        }
    }

    private void rebuildTags() {
        // The pinned tag lives in this LinearLayout, not in flowLayout, so it has to be removed
        // separately.
        flowLayout.removeAllViews();
        if (firstTagView != null) {
            removeView(firstTagView);
            firstTagView = null;
        }
        Context context = getContext();
        int padding = (int) n.b(context, 5);
        int paddingV = (int) n.b(context, 1);

        // Only the first ten options get a view.
        int maxSize = 10;

        for (int i = 0; i < tagList.size() && i < maxSize; i++) {
            BooksInfoModel.FilterRule.FilterOption tagItem = tagList.get(i);
            TextView tv = new TextView(context);
            tv.setText(tagItem.name);
            // The option is stored as the view's tag so the click handler can recover it from the
            // clicked view.
            tv.setTag(tagItem);
            tv.setPadding(padding, paddingV, padding, paddingV);
            tv.setTextSize(14);
            // Active styling is chosen by equals against activeItem, not by activeIndex, which is
            // not yet updated at this point.
            if (tagItem.equals(this.activeItem)) {
                tv.setTextColor(activeTextColor);
                tv.setBackground(activeBackground);
                tv.setTextAppearance(context, R.style.BoldText);
            } else {
                tv.setTextColor(normalTextColor);
                tv.setBackground(null);
                tv.setTextAppearance(context, 0);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickInstrumentation.onClick(v);
                    onTagClicked((BooksInfoModel.FilterRule.FilterOption) v.getTag());
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.height = DimenUtils.dpToPx(getContext(), 22f);
            if (i == 0) {
                // Added at index 0 so it sits before the flow layout, with its own right margin as
                // the gap.
                if (hasFixedFirstTag) {
                    firstTagView = tv;
                    lp.rightMargin = (int) n.b(context, 10);
                    addView(tv, 0, lp);
                } else {
                    flowLayout.addView(tv, lp);
                }
            } else {
                flowLayout.addView(tv, lp);
            }
        }
    }

    private void onTagClicked(BooksInfoModel.FilterRule.FilterOption item) {
        // The view is restyled before the listener hears of the click. Clicking the tag that is
        // already active restyles it in place and still notifies the listener.
        setActiveItem(item);
        if (listener != null) {
            listener.onTagClick(item);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(BooksInfoModel.FilterRule.FilterOption item);
    }


}
