/*
 * RecyclerView adapter for the book mall feed, where each row is a BookMallCellModel whose type
 * picks the holder class. On construction it registers with the speech float-view controller. When
 * speech starts or stops for a book, it re-binds every row that lists that book and passes the row
 * model as the payload. One ImpressionManager is shared with the holders that take it. It is
 * attached when the adapter joins a RecyclerView and recycled when the adapter leaves.
 */
package com.bytedance.read.pages.bookmall;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.base.impression.ImpressionManager;
import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.pages.bookmall.holder.AnotherPageEntranceHolder;
import com.bytedance.read.pages.bookmall.holder.BannerHolder;
import com.bytedance.read.pages.bookmall.holder.BookRecommendHolder;
import com.bytedance.read.pages.bookmall.holder.CardListHolder;
import com.bytedance.read.pages.bookmall.holder.GridListHolder;
import com.bytedance.read.pages.bookmall.holder.KindListHolder;
import com.bytedance.read.pages.bookmall.holder.ListHorizontalHolder;
import com.bytedance.read.pages.bookmall.holder.MidGridCellHolder;
import com.bytedance.read.pages.bookmall.holder.PlusGridCellHolder;
import com.bytedance.read.pages.bookmall.holder.VerticalListCellHolder;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.reader.speech.floatview.SpeechStateListener;
import com.bytedance.read.util.RecycleUtils;

import java.util.List;

public class BookMallAdapter extends BaseRecyclerAdapter
     implements SpeechStateListener {
    /**
     * Shared by the type 600 and type 700 holders built in createCellHolder.
     */
    private final ImpressionManager impressionManager = new ImpressionManager();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCellHolder(parent, viewType);
    }

    BookMallAdapter() {
        SpeechFloatViewController.getInstance().addListener(this);
    }

    /**
     * A row matches if the book appears in any of its item collections or in its data list. A row
     * with several matches is notified once per match, each time with the same payload.
     */
    @Override
    public void onSpeechStart(String bookId) {
        List<BookMallCellModel> bookMallCellModels = getData();
        for (int index = 0; index < bookMallCellModels.size(); index++) {
            BookMallCellModel model = bookMallCellModels.get(index);
            // Item collections are checked only when present. The data list is then scanned for
            // every row.
            if(!CollectionUtils.isEmpty(model.getItemCollections())){
                for(BookMallCellModel.ItemCollection ic : model.getItemCollections()){
                    for(ItemDataModel itemDataModel : ic.getItemDataModels()){
                        if(bookId.equals(itemDataModel.getBookId())){
                            notifyItemChanged(index, model);
                        }
                    }
                }
            }
            for (ItemDataModel itemDataModel : model.getDataList()) {
                if (bookId.equals(itemDataModel.getBookId())) {
                    notifyItemChanged(index, model);
                }
            }
        }
    }

    /**
     * Same scan as onSpeechStart, so rows refresh when speech stops as well as when it starts.
     */
    @Override
    public void onSpeechStop(String bookId) {
        List<BookMallCellModel> bookMallCellModels = getData();
        for (int index = 0; index < bookMallCellModels.size(); index++) {
            BookMallCellModel model = bookMallCellModels.get(index);
            if(!CollectionUtils.isEmpty(model.getItemCollections())){
                for(BookMallCellModel.ItemCollection ic : model.getItemCollections()){
                    for(ItemDataModel itemDataModel : ic.getItemDataModels()){
                        if(bookId.equals(itemDataModel.getBookId())){
                            notifyItemChanged(index, model);
                        }
                    }
                }
            }
            for (int i = 0; i < model.getDataList().size(); i++) {
                ItemDataModel itemDataModel = model.getDataList().get(i);
                if (bookId.equals(itemDataModel.getBookId())) {
                    notifyItemChanged(index, model);
                }
            }
        }
    }

    @Override
    public int getItemType(int position) {
        // The cell's own type is the view type, and createCellHolder maps it to a holder. For
        // example, type 600 yields a BookRecommendHolder.
        return ((BookMallCellModel) getItem(position)).getType();
    }

    @Override
    public void setData(List list) {
        super.setData(list);
    }

    /**
     * Overridden only to narrow the element type to BookMallCellModel for callers such as the
     * speech listeners.
     */
    @Override
    public List<BookMallCellModel> getData() {
        return super.getData();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Impression tracking follows the list only while the adapter is attached.
        impressionManager.attachRecyclerView(recyclerView, true);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Releases the shared impression manager when the list lets go of this adapter.
        RecycleUtils.recycleObjects(impressionManager
        );
    }


    @NonNull
    public BaseViewHolder2<BookMallCellModel> createCellHolder(@NonNull ViewGroup parent,
                                                               int viewType) {
        // View types run in steps of 100 from 100 to 1000. Any other value throws
        // IllegalArgumentException, so every cell type in the data must appear here.
        switch (viewType) {
            case 100:
                return new BannerHolder(parent);
            case 200:
                return new VerticalListCellHolder(parent);
            case 300:
                return new ListHorizontalHolder(parent);
            case 400:
                return new GridListHolder(parent);
            case 500:
                return new KindListHolder(parent);
            case 600:
                return new BookRecommendHolder(parent, impressionManager);
            case 700:
                return new CardListHolder(parent, impressionManager);
            case 800:
                return new AnotherPageEntranceHolder(parent);
            case 900:
                return new PlusGridCellHolder(parent);
            case 1000:
                return new MidGridCellHolder(parent);
            default:
                throw new IllegalArgumentException("unsupported view type = " + viewType);

        }
    }

}
