/*
 * Renders a book-mall recommendation cell. The first book fills a main view with cover, audio
 * badge, description and tags, and the remaining books are inflated as small cover items inside a
 * FlexboxLayout. bindCell rebuilds only when the count or order of book ids differs from the last
 * built model. Before swapping models it evicts the old model's thumbnails from Fresco's memory
 * cache. Every book view gets click and exposure bindings and is registered with the
 * ImpressionManager passed to the constructor.
 */
package com.bytedance.read.pages.bookmall.holder;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.impression.ImpressionManager;
import com.bytedance.read.base.util.DimenUtils;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.util.FrescoImageUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class BookRecommendHolder extends CellItemBaseHolder {
    private String cellName;
    /**
     * Model whose views were last built; isCellChanged compares against it and clearImageCache
     * reads it.
     */
    private BookMallCellModel cellModel;
    private final View dividerLine;
    private View mainRecommendBook;
    private FlexboxLayout secondaryBooksLayout;
    /**
     * Overwritten for each book, so after a bind it holds the last book's badge view.
     */
    private ImageView audioCover;
    private final ImpressionManager impressionManager;

    @Override
    public void bindData(Object data) {
        bindCell((BookMallCellModel) data);
    }

    public BookRecommendHolder(@NonNull ViewGroup parent, ImpressionManager impressionManager) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_book_mall_recommend, parent, false));
        dividerLine = itemView.findViewById(R.id.book_mall_divider_line);
        mainRecommendBook = itemView.findViewById(R.id.main_recommend_book);
        secondaryBooksLayout = itemView.findViewById(R.id.cl_secondary_recommend_books);
        this.impressionManager = impressionManager;
    }

    public void bindCell(final BookMallCellModel model) {
        super.bindData(model);

        // Same book ids in the same order means nothing is redone, including the title, the
        // empty-rate report and the divider.
        if (!isCellChanged(model)) {
            return;
        }

        // Must run before cellModel is replaced, since it evicts the previous model's thumbnails.
        clearImageCache();

        cellModel = model;

        secondaryBooksLayout.removeAllViews();

        cellName = model.getCellName();
        ((TextView) itemView.findViewById(R.id.title)).setText(model.getCellName());

        List<ItemDataModel> dataList = model.getDataList();

        reportEmptyRate(dataList, model.getCellName(), model.getCellId());

        // On an empty list the title is set and the secondary area is cleared, but the main view
        // keeps its previous content and the divider is left unchanged.
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            ItemDataModel item = dataList.get(i);
            View view;
            if (i == 0) {
                SimpleDraweeView bookCover = mainRecommendBook.findViewById(R.id.book_origin_cover);
                FrescoImageUtils.setImageUri(bookCover, item.getThumbUrl());
                audioCover = mainRecommendBook.findViewById(R.id.audio_cover);
                // The badge shows only for genre types SpeechUtils reports as active. It shows a
                // pause icon while the floating speech controller says this book is playing and a
                // play icon otherwise.
                if (SpeechUtils.isActiveState(item.getGenreType())) {
                    audioCover.setVisibility(View.VISIBLE);
                    if (SpeechFloatViewController.getInstance().isBookPlaying(item.getBookId())) {
                        audioCover.setImageResource(R.mipmap.icon_cover_pause);
                    } else {
                        audioCover.setImageResource(R.mipmap.icon_cover_play);
                    }

                } else {
                    audioCover.setVisibility(View.GONE);
                }
                // The cover and the text area get separate bindings, both with index 0.
                bindClick(mainRecommendBook.findViewById(R.id.cover_layout), item, model.getCellName(), 0, "detail_only");
                bindAudioClick(mainRecommendBook.findViewById(R.id.text_area), item, model.getCellName(), 0, "detail_only");
                ((TextView) mainRecommendBook.findViewById(R.id.title)).setText(item.getBookName());
                ((TextView) mainRecommendBook.findViewById(R.id.desc)).setText(item.getDescribe());
                addTags(mainRecommendBook.findViewById(R.id.tag_layout), item.getTagList());
                bindExposure(mainRecommendBook, item, cellName, i, "column");
                view = mainRecommendBook;
                // The cast requires the main view, like each inflated item root, to implement
                // ImpressionView; otherwise it throws ClassCastException.
                impressionManager.bind(item, (ImpressionView) view);
            } else {
                view = createBookItemView(item, model.getCellName(), i);
                secondaryBooksLayout.addView(view);
                impressionManager.bind(item, (ImpressionView) view);
            }

        }

        dividerLine.setVisibility(model.isDividerLineShow() ? View.VISIBLE : View.GONE);
    }

    /**
     * True when nothing was built yet, the counts differ, or any position holds another book id.
     * The check is positional, so the same books reordered, such as [a,b] then [b,a], count as a
     * change.
     */
    private boolean isCellChanged(BookMallCellModel cellModel) {
        List<ItemDataModel> dataList = cellModel.getDataList();
        if (this.cellModel == null || this.cellModel.getDataList().size() != dataList.size()) {
            return true;
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                ItemDataModel item = dataList.get(i);
                if (!item.getBookId().equals(this.cellModel.getDataList().get(i).getBookId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Evicts each old thumbnail URL from the memory cache. Any exception stops the remaining
     * evictions and is only printed, so binding continues.
     */
    private void clearImageCache() {
        if (cellModel == null) {
            return;
        }

        try {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            List<ItemDataModel> dataList = cellModel.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                Uri uri = Uri.parse(dataList.get(i).getThumbUrl());
                imagePipeline.evictFromMemoryCache(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates without attaching, since the caller adds the view. It fixes the root width at 68dp
     * and the cover at 68x100dp, converted with the application context. index is the book's place
     * in the full list, so secondary books start at 1.
     */
    private View createBookItemView(final ItemDataModel item, String cellName, final int index) {
        View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.holder_book_item_vertical, secondaryBooksLayout, false);
        view.getLayoutParams().width = DimenUtils.dpToPx(AppGlobals.getApplication(), 68);

        ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.cover_layout).getLayoutParams();
        //noinspection ConstantConditions
        layoutParams.width = DimenUtils.dpToPx(AppGlobals.getApplication(), 68);
        layoutParams.height = DimenUtils.dpToPx(AppGlobals.getApplication(), 100);

        SimpleDraweeView bookCover = view.findViewById(R.id.book_origin_cover);
        audioCover = view.findViewById(R.id.audio_cover);
        FrescoImageUtils.setImageUri(bookCover, item.getThumbUrl());
        ((TextView) view.findViewById(R.id.name)).setText(item.getBookName());
        if (SpeechUtils.isActiveState(item.getGenreType())) {
            audioCover.setVisibility(View.VISIBLE);
            if (SpeechFloatViewController.getInstance().isBookPlaying(item.getBookId())) {
                audioCover.setImageResource(R.mipmap.icon_cover_pause);
            } else {
                audioCover.setImageResource(R.mipmap.icon_cover_play);
            }

        } else {
            audioCover.setVisibility(View.GONE);
        }
        bindClick(view, item, cellName, index, "detail_only");
        bindExposure(view, item, cellName, index, "column");
        return view;
    }

    /**
     * Clears old tags, then adds one TextView per tag with 10sp grey text and a rounded border
     * background.
     */
    private void addTags(LinearLayout tagLayout, List<String> tagList) {
        tagLayout.removeAllViews();
        for (String tag : tagList) {
            TextView tv = new TextView(getContext());
            tv.setTextSize(10);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FFB2B2B2));
            tv.setBackgroundResource(R.drawable.shape_border_radius_8_tag);
            tv.setText(tag);
            tagLayout.addView(tv);
        }
    }
}
