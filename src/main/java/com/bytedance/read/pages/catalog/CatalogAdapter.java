package com.bytedance.read.pages.catalog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.reader.api.model.CatalogDetail;

import java.util.List;

/**
 * Rows of the catalog page, one per chapter id. The details arrive page by page, so a row whose
 * details have not come yet shows an empty title.
 */
public class CatalogAdapter extends BaseAdapter {

    private final CatalogDetail[] items;

    public CatalogAdapter(int count) {
        items = new CatalogDetail[count];
    }

    /**
     * The details shown at this position, or null while they are not loaded.
     */
    public CatalogDetail getCatalogItem(int position) {
        return position >= 0 && position < items.length ? items[position] : null;
    }

    /**
     * Puts the details of one page into the rows from start on.
     */
    public void setItems(int start, List<CatalogDetail> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size() && start + i < items.length; i++) {
            items[start + i] = list.get(i);
        }
        notifyDataSetChanged();
    }

    /**
     * The chapter ids were reversed, so the loaded rows move to their mirrored positions.
     */
    public void onOrderChanged() {
        for (int i = 0, j = items.length - 1; i < j; i++, j--) {
            CatalogDetail tmp = items[i];
            items[i] = items[j];
            items[j] = tmp;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return getCatalogItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog_chapter, parent, false);
        }
        CatalogDetail item = items[position];
        String title = "";
        if (item != null) {
            title = TextUtils.isEmpty(item.title) ? item.fallbackTitle : item.title;
        }
        ((TextView) convertView.findViewById(R.id.catalog_item_title)).setText(title);
        return convertView;
    }
}
