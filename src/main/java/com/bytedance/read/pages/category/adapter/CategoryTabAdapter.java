/*
 * Adapter for a list of category entries where tapping an entry reports a tab click event and
 * opens that category's detail page. tabType is fixed at construction and decides whether the
 * detail page opens in full-page mode.
 */
package com.bytedance.read.pages.category.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.category.holder.CategoryViewHolder;
import com.bytedance.read.pages.category.model.CategoriesModel;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.NavigationUtils;

public class CategoryTabAdapter extends BaseRecyclerAdapter {
    private int tabType;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public CategoryTabAdapter(int tabType) {
        this.tabType = tabType;
    }

    @NonNull
    public BaseViewHolder2<CategoriesModel> createCategoryViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The click listener is attached once per holder at creation and reads the holder's data
        // at click time, so it follows whichever category the recycled holder currently shows;
        // null data makes the click do nothing beyond instrumentation.
        final CategoryViewHolder holder = new CategoryViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                CategoriesModel category = (CategoriesModel) holder.getData();
                if (category != null) {
                    PageRecorder recorder = new PageRecorder("category", "tab", "sub",PageRecorderHelper.findRecorderForTarget(v,"category")).addParam("type", category.name);
                    // Categories in the active speech state add string=audio to the click event.
                    if(SpeechUtils.isActiveState(category.genreType)){
                        recorder.addParam("string", "audio");
                    }
                    EventReporter.reportPageEvent("click", recorder);
                    // Only tabType 2 opens the detail page without full-page mode; e.g. tabType 1
                    // gives true and tabType 2 gives false.
                    boolean showFullPage = tabType != 2;
                    NavigationUtils.openCategoryDetail(v.getContext(), category,showFullPage, recorder);
                }
            }
        });
        return holder;
    }
}
