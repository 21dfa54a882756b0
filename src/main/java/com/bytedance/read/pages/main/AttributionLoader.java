/*
 * Builds the book-attribution result that the main screen turns into a one-time dialog, and holds
 * small helpers the main screen calls for tab names, bookshelf adds, downloader setup and reset on
 * exit. loadAttribution returns a lazy Single that runs on the io scheduler. Outside test mode, a
 * stored preference flag makes it return an empty result with status -1 and send no request.
 * Otherwise it sends the API request and maps the response through toAttributionModel. A non-zero
 * response code or a request error becomes that same empty -1 result, which the subscriber
 * ignores.
 */
package com.bytedance.read.pages.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.bytedance.common.utility.collection.b;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AppLogger.Logger;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.pages.debug.DebugSettings;
import com.bytedance.read.pages.main.api.MainApiHolder;
import com.bytedance.read.pages.main.api.model.AttributionData;
import com.bytedance.read.pages.main.model.AttributionResult;
import com.bytedance.read.user.AccountManager;
import com.ss.android.downloadlib.e;

import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class AttributionLoader {

    public Single<AttributionResult> loadAttribution() {
        // defer makes the preference read and the request happen on each subscription rather than
        // when loadAttribution is called.
        return Single.defer(new Callable<SingleSource<? extends AttributionResult>>() {
            @Override
            public SingleSource<? extends AttributionResult> call() throws Exception {
                // In test mode the shown-flag check is skipped, so the request runs on every
                // subscription.
                if (!DebugSettings.getInstance().isTestMode()) {
                    SharedPreferences spAttr = LocalCache.getPreferences(AppGlobals.getApplication(), "key_attribution");
                    boolean shownCountDialog = spAttr.getBoolean("key_shown_attribution", false);
                    // showAttributionDialog in MainFragmentActivity sets this flag after showing
                    // the dialog, so every later run answers at once without a request.
                    if (shownCountDialog) {
                        return Single.just(new AttributionResult(-1, new ArrayList<AttributionResult.BookAttribution>()));
                    }
                }
                return MainApiHolder.getMainApi().getAttribution()
                        .map(new Function<HttpResponse<AttributionData>, AttributionResult>() {
                            @Override
                            public AttributionResult apply(HttpResponse<AttributionData> response) throws Exception {
                                // Only code 0 is mapped. Any other code logs the code and message
                                // and gives status -1 with an empty list.
                                if (response.code == 0){
                                    return toAttributionModel(response.data);
                                }
                                Logger.info("请求归因服务信息返回码错误，返回码：%1s，错误信息：%2s",
                                        response.code, response.message);
                                return new AttributionResult(-1, new ArrayList<AttributionResult.BookAttribution>());
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                Logger.info("请求归因服务信息失败，失败信息：%1s", t.getMessage());
                            }
                        })
                        .onErrorReturnItem(new AttributionResult(-1, new ArrayList<AttributionResult.BookAttribution>()));
            }
        })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Copies the status unchanged and copies each BookInfo, in order, into a BookAttribution. The
     * list stays empty when b.a returns true.
     */
    private AttributionResult toAttributionModel(AttributionData raw) {
        int dataStatus = raw.status;
        ArrayList<AttributionResult.BookAttribution> attributionList = new ArrayList<>();

        boolean empty = b.a(raw.attributions);
        if (!empty) {
            for (AttributionData.BookInfo model : raw.attributions) {
                AttributionResult.BookAttribution current = new AttributionResult.BookAttribution(model.bookAbstract,
                        model.author, model.bookId, model.bookName, model.category,
                        model.creationStatus, model.genre, model.score, model.serialCount, model.thumbUrl);
                attributionList.add(current);
            }
        }
        return new AttributionResult(dataStatus, attributionList);
    }

    /**
     * Subscribes without callbacks, so the caller gets no result or completion signal from the
     * add.
     */
    public void updateBookshelf(String... books) {
        BookshelfManager.getInstance()
                .addBooks(AccountManager.getInstance().getUserId(), books)
                .subscribe();
    }

    /**
     * Hands e.a the application context rather than the activity itself.
     */
    public void initDownloader(Activity process) {
        e.a(process.getApplicationContext())
                .b()
                .a(1);
    }

    public int tabIndexOf(String tabName) {
        // Matching ignores case, so "Mine" and "MINE" both give 4. "bookmall" and any unknown name
        // give 0. A null name would throw here, and the only caller checks for an empty name
        // first.
        switch(tabName.toLowerCase()) {
            case "polaris":
                return 2;
            case "bookshelf":
                return 3;
            case "mine":
                return 4;
            case "category":
                return 1;
            case "bookmall":
                return 0;
            default:
                return 0;
        }
    }

    public void refreshApp() {
        AppGlobals.resetDownloadState();
    }

    public void validateTabGroup(RadioGroup group) {
        if (group == null) {
            return;
        }
    }

}
