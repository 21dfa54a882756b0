/*
 * Category-list row that shows one category's name, its book count and up to two cover thumbnails
 * taken from its top books. bind casts the item to CategoriesModel and hands it to bindCategory,
 * which calls the base bind before filling the views.
 */
package com.bytedance.read.pages.category.holder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.category.model.CategoriesModel;
import com.bytedance.read.util.FrescoImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class CategoryViewHolder extends BaseViewHolder2 {
    private SimpleDraweeView firstThumb;

    private SimpleDraweeView secondThumb;

    private TextView nameView;

    private TextView countView;

    @Override
    public void bind(Object item) {
        bindCategory((CategoriesModel) item);
    }

    public CategoryViewHolder(@NonNull ViewGroup root) {
        super(LayoutInflater.from(root.getContext()).inflate(R.layout.item_category_list, root, false));
        this.firstThumb = itemView.findViewById(R.id.category_item_thumb_first);
        this.secondThumb = itemView.findViewById(R.id.category_item_thumb_secondary);
        this.nameView = itemView.findViewById(R.id.category_item_name);
        this.countView = itemView.findViewById(R.id.category_item_book_count);
    }

    public void bindCategory(CategoriesModel model) {
        super.bind(model);
        nameView.setText(model.name);
        // bookNum is formatted into a string resource as text. For example, 120 is passed as
        // "120".
        countView.setText(itemView.getResources().getString(R.string.total_category_book_count, String.valueOf(model.bookNum)));
        // top may be null or hold fewer than two books. Each thumbnail is set when its index
        // exists and cleared otherwise.
        if (model.top != null && model.top.size() > 0) {
            FrescoImageUtils.setImageUri(firstThumb, model.top.get(0).thumbUrl);
        } else {
            // Clearing with a null URI stops a recycled holder from still showing the previous
            // category's cover.
            firstThumb.setImageURI((String) null);
        }
        if (model.top != null && model.top.size() > 1) {
            FrescoImageUtils.setImageUri(secondThumb, model.top.get(1).thumbUrl);
        } else {
            secondThumb.setImageURI((String) null);
        }
    }

}
