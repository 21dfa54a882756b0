/*
 * Adds one book to the current user's bookshelf and turns the outcome into a result object, so the
 * page always receives a value rather than an error.
 */
package com.bytedance.read.hybrid.bridge.methods.bookshelf;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.user.AccountManager;

import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.concurrent.Callable;

public class AddBookShelfMethod extends BaseBridgeMethod<AddBookShelfResult, AddBookShelfParams> {
    @Override
    protected Single<AddBookShelfResult> handle(BridgeContext bridgeContext, AddBookShelfParams params) {
        return BookshelfManager.getInstance()
                .addBooks(AccountManager.getInstance().getUserId(), new String[]{params.bookId})
                .toSingle(new Callable<AddBookShelfResult>() {
                    @Override
                    public AddBookShelfResult call() throws Exception {
                        return new AddBookShelfResult(0, "");
                    }
                })
                .onErrorReturn(new Function<Throwable, AddBookShelfResult>() {
                    @Override
                    public AddBookShelfResult apply(Throwable throwable) throws Exception {
                        return new AddBookShelfResult(1, throwable.getMessage());
                    }
                });
    }
}
