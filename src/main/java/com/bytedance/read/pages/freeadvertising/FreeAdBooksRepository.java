/*
 * Loads and updates the data for the ad-free book list. `loadFreeAdBooks` reads the finished-book
 * ids stored in the user's privilege data, fetching user info first when none are stored locally.
 * It then requests those books in one call and maps each response entry to a `BookInfoModel`, all
 * on the io scheduler. `markBooksInBookshelf` walks the adapter's items on an io thread and flags
 * those now on the user's bookshelf. The caller moves results to the main thread and refreshes the
 * view.
 */
package com.bytedance.read.pages.freeadvertising;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.utils.ListUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.http.ReaderCommonApiHolder;
import com.bytedance.read.http.model.BookInfoResp;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.user.model.PrivilegeInfoModel;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class FreeAdBooksRepository {

    /**
     * 1. 读取 bookId
     * 2. 请求数据
     * 3. 解析数据
     */
    public Single<List<BookInfoModel>> loadFreeAdBooks() {
        // The id step runs first; its list decides whether any network request is made at all.
        return loadReadEndBookIds().flatMap(new Function<List<String>, SingleSource<? extends HttpResponse<List<BookInfoResp>>>>() {

            @Override
            public SingleSource<? extends HttpResponse<List<BookInfoResp>>> apply(List<String> ids) throws Exception {
                // An empty id list becomes an error rather than an empty result, so the screen's
                // error handler shows its failure toast.
                if (!CollectionUtils.isEmpty(ids)) {
                    // The ids are joined into one argument for a single batch request; the second
                    // argument is passed as the fixed value 3.
                    return ReaderCommonApiHolder.getReaderCommonApi().getBooksByIds(ListUtils
                            .join(ids), 3);
                } else {
                    return Single.error(new Throwable("bookId list 无数据"));
                }
            }
        }).map(new Function<HttpResponse<List<BookInfoResp>>, List<BookInfoModel>>() {
            @Override
            public List<BookInfoModel> apply(HttpResponse<List<BookInfoResp>> response) throws Exception {
                List<BookInfoModel> books = new ArrayList<>();
                // A failed response is logged and mapped to an empty list, so unlike a missing id
                // list it does not reach the subscriber as an error.
                if (response.isSuccess()) {
                    Logger.info("加载激励书籍成功: %1s", response.data.toString());
                    List<BookInfoResp> bookInfoResps = response.data;
                    if (!CollectionUtils.isEmpty(bookInfoResps)) {
                        for (BookInfoResp bookInfoResp : bookInfoResps) {
                            // Each response entry maps to one model in server order; nothing is
                            // filtered out here.
                            BookInfoModel bookInfoModel =
                                    new BookInfoModel(bookInfoResp.getAbstractX(),
                                            bookInfoResp.getAuthor(),
                                            bookInfoResp.getBookId(),
                                            bookInfoResp.getBookName(),
                                            bookInfoResp.getThumbUrl(),
                                            bookInfoResp.getInBookshelf(),
                                            bookInfoResp.getReadCount(),
                                            bookInfoResp.getImpressionId(),
                                            bookInfoResp.getRecommendInfo());
                            books.add(bookInfoModel);
                        }
                    }
                } else {
                    Logger.info("加载激励书籍出错：code: %1s, msg: %2s", response.code, response.message);
                }
                return books;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 读取本地读完的bookId列表，如果本地数据为空，尝试先拉取用户信息，再次获取本地数据
     */
    private Single<List<String>> loadReadEndBookIds() {
        // defer makes the local read happen at subscription time, so each subscription sees the
        // privilege data as it is then.
        return Single.defer(new Callable<SingleSource<? extends List<String>>>() {
            @Override
            public SingleSource<? extends List<String>> call() throws Exception {
                List<String> ids = getLocalReadEndBookIds();
                if (CollectionUtils.isEmpty(ids)) {
                    // When nothing is stored locally, user info is fetched first and the ids are
                    // read again; if they are still empty, the error in loadFreeAdBooks follows.
                    return AccountManager.getInstance().fetchUserInfo()
                            .toSingle(new Callable<List<String>>() {
                                @Override
                                public List<String> call() throws Exception {
                                    return getLocalReadEndBookIds();
                                }
                            });
                } else {
                    return Single.<List<String>>just(ids);
                }
            }
        });
    }

    /**
     * 读取本地读完书籍 id 列表
     */
    private List<String> getLocalReadEndBookIds() {
        PrivilegeInfoModel privilegeInfo = PrivilegeManager.getInstance().getInspiresBookPrivilege();
        if (privilegeInfo != null && privilegeInfo.getInspiresBookPrivilege() != null) {
            // Returns the model's own list as it is, without copying it.
            return privilegeInfo.getInspiresBookPrivilege().readEndBookIds;
        }
        return Collections.emptyList();
    }

    /**
     * 在子线程中把已加入书架的书籍标记为在书架中
     */
    public io.reactivex.Completable markBooksInBookshelf(FreeAdBooksAdapter adapter) {
        if (adapter == null) {
            // A null adapter gives an error Completable instead of throwing when the method is
            // called.
            return io.reactivex.Completable.error(new NullPointerException("adapter 为null"));
        } else {
            return io.reactivex.Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(io.reactivex.CompletableEmitter emitter) throws Exception {
                    int count = adapter.getDataCount();
                    BookInfoModel model;

                    // Reads the adapter's items on the io thread; count is taken once before the
                    // loop.
                    for (int i = 0; i < count; i++) {
                        model = adapter.getItem(i);
                        if (model != null &&
                                BookshelfManager.getInstance().isInBookshelf(AccountManager.getInstance().getUserId(), model.getBookId())) {
                            // Books are only ever set to "1" here; a book removed from the shelf
                            // keeps its earlier flag.
                            model.setInBookshelf("1");
                        }
                    }
                    // The emitter completes after the loop with no error path, so the caller's
                    // refresh runs once per call.
                    emitter.onComplete();
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }
    }
}
