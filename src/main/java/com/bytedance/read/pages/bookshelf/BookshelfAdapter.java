/*
 * Drives the bookshelf grid: each data item wraps a BookshelfModel, and an item with a null model
 * is the add tile, shown as view type 1. setBooks and setEditing keep that tile last outside edit
 * mode and drop it while editing. The adapter listens to the shared speech controller to redraw a
 * book's rows when playback starts or stops, and book holders report a show event once per book
 * id.
 */
package com.bytedance.read.pages.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.base.AbsFragment;
import com.bytedance.read.base.recycler.BaseRecyclerAdapter2;
import com.bytedance.read.base.recycler.BaseViewHolder;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.pages.bookshelf.model.BookshelfItem;
import com.bytedance.read.pages.bookshelf.model.BookshelfModel;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.reader.speech.floatview.SpeechStateListener;
import com.bytedance.read.report.CurrentRecorder;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.report.StayPageRecorder;
import com.bytedance.read.util.NavigationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 书架的列表适配器
 */
public class BookshelfAdapter extends BaseRecyclerAdapter2<BookshelfItem> implements SpeechStateListener {
    private ItemClickListener clickListener;
    private boolean editing;
    /**
     * Book ids already reported as shown; nothing here clears it, so each id is reported at most
     * once for this adapter's lifetime.
     */
    private LinkedHashSet<String> addedBookIds = new LinkedHashSet<>();
    private AbsFragment fragment;

    public BookshelfAdapter() {
        // Starts with only the add tile, so an empty shelf still offers the add action before any
        // books arrive.
        setDataList(Collections.singletonList(new BookshelfItem(null)));
        SpeechFloatViewController.getInstance().addListener(this);
    }

    @Override
    public void onSpeechStart(String bookId) {
        // Data index i is shown after the header views. The add item has no model. bookId must
        // be non-null.
        List<BookshelfItem> list = getDataList();
        // A one-item list holds at most the add tile, which has no book to match, so the scan is
        // skipped.
        if (list.size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                BookshelfItem item = list.get(i);
                if (item.model != null && bookId.equals(item.model.getBookId())) {
                    // The difference between item and data counts shifts the data index to an
                    // adapter position; e.g. 5 items with 4 data entries moves index 2 to position
                    // 3. The item is passed as the change payload.
                    notifyItemChanged(i + getItemCount() - getDataCount(), item);
                }
            }
        }
    }

    @Override
    public void onSpeechStop(String bookId) {
        List<BookshelfItem> list = getDataList();
        if (list.size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                BookshelfItem item = list.get(i);
                if (item.model != null && bookId.equals(item.model.getBookId())) {
                    notifyItemChanged(i + getItemCount() - getDataCount(), item);
                }
            }
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null list leaves the adapter with no items and no add tile; otherwise the add tile is
     * appended even when models is empty, giving a one-item list.
     */
    public void setBooks(List<BookshelfModel> models) {
        List<BookshelfItem> items = new ArrayList<>();
        if (models != null) {
            for (BookshelfModel bookshelfModel : models) {
                items.add(new BookshelfItem(bookshelfModel));
            }
            items.add(new BookshelfItem(null));
        }
        setDataList(items);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        // 确保始终有添加条目在列表最后
        BookshelfItem lastItem = getData(getDataCount() - 1);
        if (this.editing) {       // 编辑时，移除最后一个添加按键
            if (lastItem != null && lastItem.model == null) {
                removeData(getDataCount() - 1);
            }
        } else {                  // 非编辑时，确保最后一个是添加
            if (lastItem != null && lastItem.model != null) {
                addData(new BookshelfItem(null));
            }
        }
        // A full refresh is needed because every book holder reads the editing flag when it is
        // bound.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder<BookshelfItem> onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Book rows use an anonymous subclass so each bind also applies the current editing
            // flag and reports the show event with the row's data index.
            BookshelfViewHolder bookshelfViewHolder = new BookshelfViewHolder(parent, this) {
                @Override
                public void bind(BookshelfItem data, int position) {
                    super.bind(data, position);
                    bind(data, editing);
                    // The adapter position is mapped back to a data index, which reportShow turns
                    // into a 1-based rank.
                    reportShow(parent.getContext(), getDataPosition(getAdapterPosition()), data.model);
                }
            };
            // The listener is copied at creation, so setClickListener must be called before rows
            // are created for them to use it.
            bookshelfViewHolder.setListener(clickListener);
            return bookshelfViewHolder;
        }
        if (viewType == 1) {
            return new AddHolder(parent);
        }
        throw new IllegalArgumentException("unsupported type = " + viewType);
    }

    private void reportShow(Context context, int position, BookshelfModel model) {
        if (model == null || addedBookIds.contains(model.getBookId())) {
            return;
        }
        Logger.info("书籍 ->%s, bookId = %s 被展示", model.getBookName(), model.getBookId());
        addedBookIds.add(model.getBookId());
        // An add type of 2 selects recommend and operation; any other value selects content and
        // user.
        String source = model.getAddType() == 2 ? "recommend" : "content";
        String category = model.getAddType() == 2 ? "operation" : "user";
        String subCategory = SpeechUtils.isActiveState(model.getGenreType()) ? "player" : "reader";
        EventReporter.reportPageEvent("show", new PageRecorder("bookshelf", source, subCategory,
                PageRecorderHelper.findRecorderForTarget(context, "bookshelf"))
                .addParam("parent_id", model.getBookId())
                .addParam("rank", position + 1)
                .addParam("type", category)
                .addParam("parent_type", "novel"));
    }

    @Override
    public int getDataViewType(int position) {
        // A null model marks the add tile and gives view type 1; books give 0, matching
        // onCreateItemViewHolder.
        if (getData(position).model == null) {
            return 1;
        }
        return 0;
    }

    public boolean isEmpty() {
        if (getDataCount() == 0) {
            return true;
        }
        // Only the single-item case looks at the model; a list of two or more counts as non-empty
        // without checking its items.
        if (getDataCount() == 1) {
            BookshelfItem item = getData(0);
            return item == null || item.model == null;    // 只有一个添加item，认为是空
        }
        return false;
    }

    /**
     * 添加item
     */
    private class AddHolder extends BaseViewHolder<BookshelfItem> {

        public AddHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_bookshelf_add_item, parent, false));
            itemView.findViewById(R.id.image_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickInstrumentation.onClick(v);
                    // Taps on the add tile do nothing while editing, so no event is reported and
                    // no navigation happens.
                    if (editing) {
                        return;
                    }
                    reportEditClick(v.getContext());
                    NavigationUtils.openUrl(v.getContext(), "//main?tabName=bookmall", new CurrentRecorder("bookshelf", "edit", "add"));
                }
            });
        }


    }

    public void setFragment(AbsFragment fragment) {
        this.fragment = fragment;
    }


    private void reportEditClick(Context context) {
        // The stay event needs the fragment's duration and is skipped until setFragment has been
        // called; the click event is sent either way.
        if (fragment != null) {
            EventReporter.reportPageEvent("stay", new StayPageRecorder("bookshelf", fragment.getStayDuration(),
                    PageRecorderHelper.findRecorderForTarget(context, "bookshelf")));
        }
        EventReporter.reportPageEvent("click", new PageRecorder("bookshelf", "edit", "add",
                PageRecorderHelper.findRecorderForTarget(context, "bookshelf")));
    }
}
