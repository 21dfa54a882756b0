/*
 * Lets callers use the adapter package's name for the recycler package's view holder; the
 * constructor passes the item view straight through.
 */
package com.bytedance.read.base.adapter;

import android.view.View;

/** Another name of base.recycler.BaseViewHolder2. */
public class BaseViewHolder2<T> extends com.bytedance.read.base.recycler.BaseViewHolder2<T> {

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }
}
