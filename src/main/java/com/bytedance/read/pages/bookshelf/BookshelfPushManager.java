/*
 * Chooses one message for the bookshelf banner and remembers which message ids were already used.
 * fetchPush asks the push-info API first; if that fails, returns no items or returns a used id, it
 * falls back to a recommended book, and if that fails too it emits an empty PushModel, delivered
 * on the main thread. pendingPush keeps the current message so a repeat fetch of the same id
 * returns it instead of rejecting it.
 */
package com.bytedance.read.pages.bookshelf;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.read.api.bookapi.BookInfo;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.base.utils.DateUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.http.ReaderCommonApiHolder;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.pages.bookshelf.api.PushInfoApiProvider;
import com.bytedance.read.pages.bookshelf.api.dto.PushInfoResponse;
import com.bytedance.read.pages.bookshelf.model.PushModel;
import com.bytedance.read.route.SchemeConstants;
import com.bytedance.read.user.AccountManager;
import com.ss.android.common.applog.AppLog;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.Date;

/**
 * 用于获取书架推送信息
 */
public class BookshelfPushManager {
    /**
     * Preference file whose keys are message ids; a true value means that id has already been
     * used.
     */
    private final SharedPreferences preferences;

    private PushInfoResponse.PushItem pendingPush;

    public BookshelfPushManager() {
        preferences = LocalCache.getPreferences(AppGlobals.getApplication(), "bookshelf_manager_config");
    }

    /**
     * After clearing, a later fetch of the same id is rejected as already shown instead of being
     * returned again.
     */
    public void reset() {
        pendingPush = null;
    }

    public Single<PushModel> fetchPush() {
        return fetchPushInfo()
                .onErrorResumeNext(new Function<Throwable, SingleSource<? extends PushModel>>() {
                    @Override
                    public SingleSource<? extends PushModel> apply(Throwable throwable) throws Exception {
                        Logger.error("请求推送消息异常，error = %s", throwable.getLocalizedMessage());
                        // Any failure here, including a message that was already shown, leads to
                        // the book recommendation request.
                        return fetchPushBookInfo();
                    }
                })
                .onErrorReturn(new Function<Throwable, PushModel>() {
                    @Override
                    public PushModel apply(Throwable throwable) throws Exception {
                        Logger.error("请求推荐书籍异常，error = %s", throwable.getLocalizedMessage());
                        // The empty model keeps the stream from failing, so subscribers get a
                        // value in every case.
                        return new PushModel(null, null);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private Single<PushModel> fetchPushBookInfo() {
        return ReaderCommonApiHolder.getReaderCommonApi().getPushBookInfo("bookshelf")
                .map(new Function<HttpResponse<BookInfo>, PushModel>() {
                    @Override
                    public PushModel apply(HttpResponse<BookInfo> response) throws Exception {
                        if (response.isSuccess() && response.data != null) {
                            return new PushModel(response.data, null);
                        } else {
                            // Throwing turns an unsuccessful or empty response into an error,
                            // which onErrorReturn in fetchPush converts to the empty model.
                            throw new ErrorCodeException(response.code, response.message);
                        }
                    }
                });
    }

    private Single<PushModel> fetchPushInfo() {
        return PushInfoApiProvider.getPushInfoApi().getPushInfo()
                .map(new Function<HttpResponse<PushInfoResponse>, PushModel>() {
                    @Override
                    public PushModel apply(HttpResponse<PushInfoResponse> response) throws Exception {
                        if ((!response.isSuccess()) || response.data == null || CollectionUtils.isEmpty(response.data.items)) {
                            throw new ErrorCodeException(response.code, response.message);
                        }
                        PushInfoResponse.PushItem msg = response.data.items.get(0);
                        // Only the first item is considered. This check runs before the null test
                        // because it returns false for null; a current message comes back without
                        // touching preferences.
                        if (isSameAsCurrent(msg)) {
                            return new PushModel(null, msg);
                        }
                        if (msg == null) {
                            throw new ErrorCodeException(100000000, "推送消息是空的");
                        }
                        if (isShown(msg.id)) {
                            throw new ErrorCodeException(100000000, "推送消息已经被展示了msg = " + msg);
                        }
                        // The id is recorded when chosen, before anything is displayed, so later
                        // fetches treat it as shown unless it is still pendingPush.
                        pendingPush = msg;
                        markShown(msg.id);
                        return new PushModel(null, msg);
                    }
                });
    }

    private boolean isSameAsCurrent(PushInfoResponse.PushItem msg) {
        if (pendingPush == null || msg == null) {
            return false;
        }
        return !TextUtils.isEmpty(pendingPush.id) && pendingPush.id.equals(msg.id);
    }

    private void markShown(String id) {
        preferences.edit().putBoolean(id, true).apply();
    }

    private boolean isShown(String id) {
        // An empty id never counts as shown, and a pending message with an empty id never matches
        // in isSameAsCurrent.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return preferences.getBoolean(id, false);
    }

    public PushInfoResponse.PushItem createFreeAdItem() {
        StringBuilder describe = new StringBuilder();
        float count = 0f;
        if (AccountManager.getInstance().getFreeAdLeft() > 0) {
            // The seconds left are divided by 86400 to get days; e.g. 129600 gives 1.5, which
            // Math.round turns into 2. With no time left the count stays 0.
            count = (float) AccountManager.getInstance().getFreeAdLeft() / 86400.0F;
            count = count > 0 ? (float) AccountManager.getInstance().getFreeAdLeft() / 86400.0F : 1;
        }
        describe.append("新人福利：").append(Math.round(count)).append("天免广告畅读");
        String id = AppLog.m();
        Uri.Builder builder = new Uri.Builder();
        // The expiry value is multiplied by 1000 before building the Date, which takes
        // milliseconds, then formatted as year-month-day.
        String msg = "即日起至" + DateUtils.formatDate(new Date(AccountManager.getInstance().getFreeAdExpire() * 1000L), "yyyy-MM-dd") + "，所有小说免广告畅读，快去阅读吧";
        // The tip dialog's title, text, button label and broadcast action travel as query
        // parameters, which Uri.Builder encodes.
        Uri uri = builder.scheme(SchemeConstants.SCHEME)
                .authority("tipAlter")
                .appendQueryParameter("title", "新人福利")
                .appendQueryParameter("description", msg)
                .appendQueryParameter("tipAlertBtn", "知道了")
                .appendQueryParameter("broadcast", "com.tomato.reading.tipAlterBroadcast")
                .build();

        Logger.info("freeAd - > %s", uri.toString());

        PushInfoResponse.PushItem item = new PushInfoResponse.PushItem(id, 0, null, describe.toString(), uri.toString());

        // Same reuse rules as fetchPushInfo: the current item is returned unchanged, an empty or
        // already used id yields null, and a new id is stored and marked.
        if (isSameAsCurrent(item)) {
            return pendingPush;
        }
        if (TextUtils.isEmpty(id) || isShown(id)) {
            return null;
        }
        pendingPush = item;
        markShown(id);
        return item;
    }

    /**
     * @return 免广告是否生效
     */
    public boolean isFreeAdActive() {
        return AccountManager.getInstance().hasFreeAd();
    }

    /**
     * @return 该期免广告item已展示过且不是当前条目时为true
     */
    public boolean shouldShowFreeAd() {
        // AppLog.m() is read on each call and compared with the pending id; a null pendingPush
        // counts as not current.
        return isShown(AppLog.m()) && (pendingPush == null || !AppLog.m().equals(pendingPush.id));
    }
}
