/*
 * Binds one recommended-book card with its cover, title, abstract, reader count and an
 * add-to-shelf button. Binding fills the views, sets the button state from the model's
 * in-bookshelf flag, and installs a one-shot pre-draw listener that reports show events once the
 * card first becomes visible. Tapping the button adds the book to the current user's shelf; on
 * success it updates the button, marks the model and sends a local broadcast. Tapping the card
 * opens the book's detail page. Every event goes through reportEvent, which builds a recorder
 * chained to the one found from the view's context.
 */
package com.bytedance.read.pages.freeadvertising;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.impression.ImpressionManager;
import com.bytedance.read.base.recycler.BaseViewHolder;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class BookEndInspireHolder extends BaseViewHolder<BookInfoModel> {

    /**
     * Found from the item view's context at construction. It is the parent of every event recorder
     * and is passed along when the detail page opens.
     */
    private PageRecorder pageRecorder;
    private SimpleDraweeView coverImage;
    private TextView titleView;
    private TextView descView;
    private TextView readerCountView;
    private TextView addShelfView;
    private final ImpressionManager impressionManager;
    /**
     * The 1-based rank and book id from the last bind. The click listeners read these at click
     * time, so they report the book currently bound.
     */
    private int position;
    private String bookId;
    /**
     * The listener installed by the most recent bind, kept so that the next bind can detach it
     * before adding its own.
     */
    private ViewTreeObserver.OnPreDrawListener showListener;

    public BookEndInspireHolder(@NonNull ViewGroup parent, ImpressionManager impressionManager) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_end_inspires, parent, false));
        pageRecorder = PageRecorderHelper.findRecorder(itemView.getContext());
        coverImage = (SimpleDraweeView) itemView.findViewById(R.id.image);
        titleView = (TextView) itemView.findViewById(R.id.title);
        descView = (TextView) itemView.findViewById(R.id.desc);
        readerCountView = (TextView) itemView.findViewById(R.id.tv_reader_count);
        addShelfView = (TextView) itemView.findViewById(R.id.add_to_shelf);
        this.impressionManager = impressionManager;
        addShelfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // The model is captured now so the success callback can tell whether the holder
                // has been rebound to another item by the time the request finishes.
                final BookInfoModel model = getBoundData();
                // The request carries a one-element id array and the current user's id. Callbacks
                // move to the main thread because they touch views.
                BookshelfManager.getInstance()
                        .addToBookshelf(AccountManager.getInstance().getUserId(), new String[]{model.getBookId()})
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action() {
                            @Override
                            public void run() {
                                // On success the button, if the holder still shows this model,
                                // switches to its dimmed, non-clickable state. The model is marked
                                // "1" so a later bind of the same model keeps that state.
                                if (getBoundData() == model) {
                                    updateShelfButton(addShelfView, true);
                                }
                                ToastUtils.showToast("加入书架成功");
                                model.setInBookshelf("1");
                                Intent intent = new Intent("action_add_shelf_success");
                                intent.putExtra("in_free_zoom", true);
                                AppGlobals.sendLocalBroadcast(intent);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure only a toast is shown, so the button keeps its
                                // clickable add state and the user can try again.
                                ToastUtils.showToast("添加书架失败");
                            }
                        });
                // The click is reported as soon as the request starts, whether it later succeeds
                // or fails.
                reportEvent("click", "bookshelf", "add", bookId, position);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                NavigationUtils.openBookDetail(getContext(), getBoundData().getBookId(), pageRecorder);
                reportEvent("click", "detail", "finish", bookId, position);
            }
        });
    }

    @Override
    public void bindData(BookInfoModel info, int position) {
        // reported rank is 1-based
        this.position = position + 1;
        FrescoImageUtils.setImageUri(coverImage, info.getThumbUrl());
        titleView.setText(info.getBookName());
        descView.setText(info.getAbstractX());
        readerCountView.setText(String.format(getContext().getResources().getString(R.string.reader_count), info.getReadCount()));
        updateShelfButton(addShelfView, "1".equals(info.getInBookshelf()));
        bookId = info.getBookId();

        // Each bind replaces the previous listener with its own that captures info, so that
        // listener reports the book bound at that time.
        if (showListener != null) {
            itemView.getViewTreeObserver().removeOnPreDrawListener(showListener);
        }
        showListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // getGlobalVisibleRect returns false while no part of the card is on screen. In
                // that case the listener stays registered and checks again before each later draw.
                Rect rect = new Rect();
                if (itemView.getGlobalVisibleRect(rect)) {
                    reportEvent("show", "detail", "finish", info.getBookId(), BookEndInspireHolder.this.position);
                    // Only a flag of exactly "0" reports the add-button show. Any other value,
                    // including null, skips it.
                    if ("0".equals(info.getInBookshelf())) {
                        reportEvent("show", "bookshelf", "add", info.getBookId(), BookEndInspireHolder.this.position);
                    }
                    // Removing itself makes the show events fire at most once per bind.
                    itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the pending draw go ahead whether or not anything was
                // reported.
                return true;
            }
        };
        itemView.getViewTreeObserver().addOnPreDrawListener(showListener);
        // The cast requires the inflated layout root to implement ImpressionView; otherwise
        // binding throws ClassCastException.
        impressionManager.bindImpression(info, (ImpressionView) itemView);
    }

    /**
     * There are two button states. In-shelf gives the in-shelf text, 60% opacity, no background
     * and no clicks. Otherwise the button gets the add text, full opacity, clicks and a rounded
     * 2dp background in color_303030 at drawable alpha 8 out of 255.
     */
    private void updateShelfButton(TextView button, boolean isInBookshelf) {
        if (button == null) {
            return;
        }
        int tipTextId;
        GradientDrawable background = null;
        boolean clickable = false;
        if (isInBookshelf) {
            tipTextId = R.string.in_bookshelf;
            button.setAlpha(0.6f);
        } else {
            tipTextId = R.string.add_bookshelf;
            background = new GradientDrawable();
            background.setColor(getContext().getResources().getColor(R.color.color_303030));
            background.setCornerRadius(DimenUtils.dp2px(AppGlobals.getApplication(), 2.0f));
            background.setAlpha(8);
            clickable = true;
            button.setAlpha(1f);
        }
        button.setText(getContext().getResources().getString(tipTextId));
        // A null background clears any background left from an earlier add-state bind.
        button.setBackground(background);
        button.setClickable(clickable);
    }

    /**
     * The position parameter is a page-position string such as "detail" or "bookshelf", separate
     * from the rank field. Example: tapping add on the third card reports action click with
     * position "bookshelf", type "add" and rank 3.
     */
    private void reportEvent(String action, String position, String type, String bookId, int rank) {
        PageRecorder recorder = new PageRecorder("reader", "recommend", position, pageRecorder);
        recorder.addParam("type", type)
                .addParam("parent_id", bookId)
                .addParam("parent_type", "novel")
                .addParam("rank", rank);
        EventReporter.reportPageEvent(action, recorder);
    }
}
