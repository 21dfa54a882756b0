/*
 * Answers a web-page bridge call asking whether a book is on the current user's bookshelf. handle
 * wraps the lookup in a Single that runs on the RxJava io scheduler. Inside it, the code checks
 * BookInfoParams, reads the current user id from AccountManager, asks BookshelfManager about that
 * user and book, and emits a BookInfoResp2.
 */
package com.bytedance.read.hybrid.bridge.methods.book;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.user.AccountManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * 类的描述: 获取书籍信息
 *
 */
public class BookInfoMethod extends BaseBridgeMethod<BookInfoResp2, BookInfoParams> {

    @Override
    protected Single<BookInfoResp2> handle(BridgeContext crossPlatformCallBack, BookInfoParams bookInfoParams) {
        // Nothing runs until subscription, so the bookshelf lookup happens on the io thread chosen
        // by subscribeOn, not on the bridge caller's thread.
        return Single.create(new SingleOnSubscribe<BookInfoResp2>() {
            @Override
            public void subscribe(SingleEmitter<BookInfoResp2> emitter) throws Exception {
                if (bookInfoParams == null || StringUtils.isEmpty(bookInfoParams.bookId)) {
                    // An exception thrown inside subscribe is delivered by Single.create as
                    // onError, so a null params object or an empty bookId ends the call as an
                    // error rather than a response.
                    throw new IllegalArgumentException("参数bookid为空");
                }
                String userId = AccountManager.getInstance().getUserId();
                boolean inBookshelf = BookshelfManager.getInstance().isInBookshelf(userId, bookInfoParams.bookId);
                //获取完后return给h5
                emitter.onSuccess(new BookInfoResp2(inBookshelf));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
