/*
 * Renders one hot-word or category tag as a colored pill: bind casts the item to
 * HotWordGroup.HotWordItem, sets its name, then picks text and background colors from its type.
 */
package com.bytedance.read.pages.bookmall.search.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.bookmall.search.model.HotWordGroup;

public class PopularTagViewHolder extends BaseViewHolder2 {
    private final TextView textView;
    private Context context;

    @Override
    public void bind(Object data) {
        bindItem((HotWordGroup.HotWordItem) data);
    }

    public PopularTagViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popular_searchs_tag, parent, false));
        textView = (TextView) itemView;
        context = itemView.getContext();
    }

    public void bindItem(HotWordGroup.HotWordItem data) {
        textView.setText(data.name);
        // Both colors go back to the defaults on every bind, so a recycled view does not keep the
        // highlight of an earlier type 1 item.
        int textColorId = R.color.color_B3191919;
        int bgColorId = R.color.color_FFF7F7F7;
        switch (data.type){
            case 1:
                bgColorId = R.color.color_1AEE920B;
                textColorId = R.color.color_FFEE920B;
                break;
            default:
                break;
        }
        ((GradientDrawable)textView.getBackground().mutate()).setColor(context.getResources().getColor(bgColorId));
        textView.setTextColor(context.getResources().getColor(textColorId));
    }
}
