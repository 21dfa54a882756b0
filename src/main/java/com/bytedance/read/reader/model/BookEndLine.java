/*
 * Fills the book's last page with a real view instead of drawn text. The constructor builds a
 * BookEndLayout and two candidate children, a recommendation PageView and an InspiresBookLayout.
 * onVisible picks one from ReaderConfigs, the user's privilege and a network fetch, and
 * tryShowLineView swaps it into the content area on the main thread. A broadcast, handled only
 * while the layout is attached, switches back to the recommendation page. render moves the layout
 * into the page's FrameLayout, and every time the line becomes visible a read progress record is
 * saved.
 */
package com.bytedance.read.reader.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.ssconfig.model.BookEndConfig;
import com.bytedance.read.http.model.BookInfoResp;
import com.bytedance.read.http.model.InspiresBooksResp;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.reader.BookEndDataHelper;
import com.bytedance.read.reader.BookEndLayout;
import com.bytedance.read.reader.ReaderConfig;
import com.bytedance.read.reader.widget.InspiresBookLayout;
import com.bytedance.read.reader.widget.PageView;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * 书末推荐UI
 */
public class BookEndLine extends Line {

    private String chapterId;
    private String bookId;
    /**
     * pageLayout and inspiresBookLayout are the two candidates for contentLayout; tryShowLineView
     * keeps at most one of them inside it.
     */
    private final PageView pageLayout;
    private BookEndDataHelper dataHelper;
    private final InspiresBookLayout inspiresBookLayout;
    private final BookEndLayout bookEndLayout;
    private final ViewGroup contentLayout;

    public BookEndLine(Context context, boolean pageMode, List<BookInfoResp> data,
            String bookId, String chapterId) {
        bookEndLayout = new BookEndLayout(context);
        bookEndLayout.setPageData(pageMode);
        // The receiver is registered only while the layout is attached to a window. receiver is a
        // field initializer, which Java runs before this constructor body, so it is already set
        // when these callbacks fire.
        bookEndLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                AppGlobals.registerActionReceiver(receiver, "action_iblt_just_finish");
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                AppGlobals.unregisterReceivers(receiver);
            }
        });
        contentLayout = bookEndLayout.getContentLayout();
        pageLayout = new PageView(context);
        pageLayout.setPageData(data);
        dataHelper = new BookEndDataHelper();
        inspiresBookLayout = new InspiresBookLayout(context);
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public float getMeasuredHeight() {
        // The height comes from ReaderConfig's padding rect, not from measuring the view.
        return ReaderConfig.getInstance().getPadding().height();
    }

    @Override
    public View getView() {
        return bookEndLayout;
    }

    @Override
    public void render(FrameLayout itemView, Canvas canvas, Paint paint) {
        View view = getView();
        if (view == null) {
            return;
        }
        // Page item views are reused, so the layout is moved only when it sits under a different
        // parent. A freshly made params object puts its top at this line's laid-out top.
        if (view.getParent() != itemView) {
            ViewUtils.removeFromParent(view);
            FrameLayout.LayoutParams params;
            if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                params = (FrameLayout.LayoutParams) view.getLayoutParams();
            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.topMargin = (int) getRectF().top;
            }
            itemView.addView(view, params);
        }
        // The theme is reapplied on every render, even when the view was already attached.
        bookEndLayout.refreshTheme();
    }

    @NonNull
    @Override
    public String getUniqueId() {
        return "";
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        Logger.info("BookEndLine 被展示");
        BookEndConfig config = ReaderConfigs.getBookEndConfig();
        // The server is asked only when the user holds no inspire-book privilege and the config
        // enables the feature with a non-zero hasInspiresBooks; a null config falls to the else
        // branch.
        if (PrivilegeManager.getInstance().getInspiresBookPrivilege() == null && config != null && config.hasInspiresBooks != 0) {
            Logger.info("BookEndLine 书末激励AB为: %1s", config.toString());
            // 获取书末激励书籍
            dataHelper.fetchInspireBooks(bookId, config.bookFreeTime, chapterId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HttpResponse<InspiresBooksResp>>() {
                @Override
                public void accept(HttpResponse<InspiresBooksResp> response) throws Exception {
                    if (response.isSuccess()) {
                        Logger.info("BookEndLine 获取激励书籍成功: %1s", response.data.toString());
                        // leftTime is multiplied by 1000L, so the product is computed in long
                        // arithmetic. A failed response code or an error both fall back to the
                        // recommendation page.
                        inspiresBookLayout.bindBooks(BookEndDataHelper.convertToInspireBooks(response.data.bookList), response.data.leftTime * 1000L);
                        tryShowLineView(inspiresBookLayout);
                        // 刷新用户信息
                        AccountManager.getInstance().refreshUserInfo();
                    } else {
                        Logger.info("BookEndLine 获取激励书籍失败，code：%1s, msg: %2s", response.code, response.message);
                        tryShowLineView(pageLayout);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.info("BookEndLine 获取激励书籍异常：%1s", throwable.getMessage());
                    tryShowLineView(pageLayout);
                }
            });
        } else {
            Logger.info("BookEndLine 有书末激励权益或书末激励AB为空或无书末激励");
            // With a privilege and a non-empty cached book list, the cached books are shown
            // without a request; anything else shows the recommendation page.
            if (PrivilegeManager.getInstance().getInspiresBookPrivilege() != null && !CollectionUtils.isEmpty(BookEndDataHelper.getInspireBooks()) && inspiresBookLayout != null) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        // The argument is expireTime times 1000 minus System.currentTimeMillis(),
                        // and it goes negative once that moment has passed.
                        inspiresBookLayout.bindBooks(BookEndDataHelper.getInspireBooks(), PrivilegeManager.getInstance().getInspiresBookPrivilege().getExpireTime() * 1000L - System.currentTimeMillis());
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                tryShowLineView(inspiresBookLayout);
            } else {
                tryShowLineView(pageLayout);
            }
        }
        // tryShowLineView posts its swap to the main thread, so a layout chosen in this same call
        // may not be attached yet and then is not resumed here.
        if (inspiresBookLayout != null && inspiresBookLayout.isAttached()) {
            inspiresBookLayout.onResume();
        }

        // Runs on every show, whichever view was chosen.
        updateReadProgress();
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        Logger.info("BookEndLine 被隐藏");
        if (inspiresBookLayout != null) {
            // Mirrors the onResume done in onVisible.
            inspiresBookLayout.onPause();
        }
    }

    private void tryShowLineView(final View view) {
        // Scheduling on the main thread keeps every content swap on the UI thread, whatever thread
        // the caller is on.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                if (contentLayout != null && view != null) {
                    // A view held by another parent is detached first. One already inside
                    // contentLayout is left as is, so repeated calls with the same view do
                    // nothing.
                    if (view.getParent() != null && view.getParent() != contentLayout) {
                        ViewUtils.removeFromParent(view);
                    } else if (view.getParent() != null) {
                        return;
                    }
                    // Clearing first removes the previously shown candidate before the new one
                    // fills the whole area.
                    contentLayout.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    contentLayout.addView(view, params);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The finish action switches to the recommendation page, replacing the inspire layout
            // if it is shown.
            switch (action) {
                case "action_iblt_just_finish":
                        if (pageLayout != null) {
                            tryShowLineView(pageLayout);
                        }
                        break;
                }
            }
        };

    private void updateReadProgress() {
        // Records this chapter with the read_all label, fraction 1.0f and the current time; the
        // other arguments are constants.
        ReadProgress progress = new ReadProgress(bookId, chapterId, 0, AppGlobals.getApplication().getResources().getString(R.string.read_all), -1, 0, System.currentTimeMillis(), 1.0f);
        BookProgressManager.getInstance().updateProgress(progress);
    }
}
