/*
 * Supplies an AdapterView with chapter catalog rows, kept in a private copy of the given list that
 * is reversed when ReaderConfig reports descending order. Each row shows the chapter name in the
 * reader's text color. A row is bold when its chapter id equals the one BookProgressManager holds
 * for the CatalogManager's book. A row whose name is still empty makes the CatalogManager load
 * catalog data around that chapter.
 */
package com.bytedance.read.reader;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.reader.model.Catalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatalogAdapter extends BaseAdapter {
    
    /**
     * Positions refer to this stored order. In descending mode, chapters A, B, C are stored as C,
     * B, A, so position 0 is C and indexOfChapter("A") returns 2.
     */
    private final List<Catalog> catalogs = new ArrayList<>();
    private final CatalogManager listener;
    
    public CatalogAdapter(CatalogManager listener, List<Catalog> value) {
        this.listener = listener;
        setCatalogs(value, false);
    }
    
    public void setCatalogs(List<Catalog> value, boolean notifyDataSetChanged) {
        catalogs.clear();
        catalogs.addAll(value);
        
        if (!ReaderConfig.getInstance().isAscend()) {
            // Reversed when the user chose descending order; notifyDataSetChanged runs in both
            // cases.
            Collections.reverse(catalogs);
        }
        
        notifyDataSetChanged();
    }
    
    /**
     * Calls equals on each stored chapter id, so every catalog needs a non-null id. Returns -1
     * when no chapter matches.
     */
    public int indexOfChapter(String chapterId) {
        int index = -1;
        for (Catalog catalog : catalogs) {
            index++;
            if (catalog.getChapterId().equals(chapterId)) {
                return index;
            }
        }
        return -1;
    }
    
    @Override
    public int getCount() {
        return catalogs.size();
    }
    
    @Override
    public Object getItem(int position) {
        return getCatalog(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public Catalog getCatalog(int position) {
        return catalogs.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, which is why color and both typeface branches are set
        // every time: a row that was bold would otherwise stay bold.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_catalog_item, parent, false);
        }
        final Catalog catalog = catalogs.get(position);
        TextView nameView = convertView.findViewById(R.id.name);
        nameView.setTextColor(ReaderConfig.getInstance().getTextColor());
        nameView.setText(catalog.getName());
        if (catalog.getChapterId().equals(getCurrentChapterId())) {
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            nameView.setTypeface(Typeface.DEFAULT);
        }
        
        if (TextUtils.isEmpty(catalog.getName())) {
            // The index passed is the one listener.getChapterIndex gives for the chapter id, not
            // the adapter position. This runs on every getView for such a row, so scrolling back
            // to it calls it again.
            listener.loadCatalogAround(listener.getChapterIndex(catalog.getChapterId()));
        }
        return convertView;
    }
    
    private String getCurrentChapterId() {
        ReadProgress progress = BookProgressManager.getInstance().getProgress(listener.getBookId());
        // Returns "" when no progress is stored for the book, and the bold check in getView
        // compares against that value.
        return progress != null ? progress.getChapterId() : "";
    }
    
}
