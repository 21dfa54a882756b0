/*
 * Runs actions such as adding a book to the shelf only for users with the offline-reading
 * privilege. runAfterPayment runs the action at once when the privilege is held; otherwise it
 * shows a VIP pay dialog and runs the action only after a successful pay-result broadcast. On both
 * paths the download is then reported and progress tracking starts for the book. addToShelfOnClick
 * uses this to check the shelf asynchronously, add the book if missing and relabel the button on
 * success.
 */
package com.bytedance.read.reader.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.AbsBroadcastReceiver;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.pay.VipPayDialog;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.report.BookEventReporter;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.util.ToastUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Locale;
import java.util.concurrent.Callable;

public class PaidReadHelper {

    /**
     * Passes "active" as the action, so a start-download toast follows. The text view supplies the
     * dialog context and receives the new label.
     */
    public void addToShelfOnClick(final TextView textView,
                                  final String bookId,
                                  final String source) {
        runAfterPayment(
                textView.getContext(),
                new Action() {
                    @Override
                    public void run() {
                        // 加入书架
                        addToShelfWithCallback(
                                new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean success) {
                                        // False means the add itself failed. An already-shelved
                                        // book never reaches this consumer, because that case ends
                                        // in the logged error branch.
                                        if (success) {
                                            textView.setText(R.string.look_bookshelf);
                                            Logger.info("自动加入书架成功");
                                        } else {
                                            Logger.info("自动添加书架失败");
                                        }
                                    }
                                },
                                bookId
                        );
                    }
                },
                bookId,
                "active",
                source
        );
    }

    /**
     * 买会员，才能看，执行指定的方法，比如 加入书架，下载所有缓存...
     */
    public void runAfterPayment(final Context context,
                                final Action callback,
                                final String bookId,
                                final String action,
                                final String source) {
        // With the privilege the callback runs synchronously with no dialog. An exception from it
        // is printed and swallowed, so reporting and tracking still happen.
        if (PrivilegeManager.getInstance().hasOfflineReading()) {
            try {
                callback.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
            reportAndNotifyShelfAdd(bookId, action, source);
            return;
        }

        // Only the VIP entrance report and the dialog get the suffixed source;
        // reportAndNotifyShelfAdd gets the plain one. For example, "reader" becomes
        // "reader_download".
        final String targetSource = source + "_download";
        PrivilegeManager.getInstance().reportVipEntranceClick(targetSource);
        final VipPayDialog currentDialog = new VipPayDialog(context, targetSource);
        // 监听支付结果，成功后执行回调
        final AbsBroadcastReceiver receiver = new AbsBroadcastReceiver("action_reading_hybrid_pay_result") {
            @Override
            public void onActionReceived(@NonNull Context context,
                                         @NonNull Intent intent,
                                         @NonNull String receivedAction) {
                switch (receivedAction) {
                    case "action_reading_hybrid_pay_result":
                        // A missing success extra counts as failure. The method returns without
                        // unregistering, so a later success broadcast while the dialog is open can
                        // still run the callback.
                        if (!intent.getBooleanExtra("key_is_success", false)) {
                            // 支付失败
                            return;
                        }
                        try {
                            callback.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reports and tracks exactly as the privileged path does, then unregisters
                        // so this receiver handles no further results.
                        reportAndNotifyShelfAdd(bookId, action, source);
                        unregister();
                        break;
                    default:
                        break;
                }
            }
        };
        // dismiss 到时候需要注销订阅
        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                receiver.unregister();
            }
        });
        currentDialog.show();

    }

    /**
     * Only the "active" action shows the start-download toast. Download tracking starts for the
     * book in every case.
     */
    private void reportAndNotifyShelfAdd(String bookId, String action, String source) {
        BookEventReporter.reportVipDownload(bookId, action, source);
        if ("active".equals(action)) {
            ToastUtils.show(R.string.start_download);
        }
        DownloadProgressManager.getInstance().startTracking(bookId);
    }

    /**
     * 加入书架
     */
    private void addToShelfWithCallback(final Consumer<Boolean> callback,
                                        final String bookId) {
        // Without a callback nobody would receive the result, so the check and the add are both
        // skipped.
        if (callback == null) {
            return;
        }
        final String userId = AccountManager.getInstance().getUserId();
        // Yields true as soon as isInShelf reports true; otherwise the result of checkInShelf
        // decides. hide() only masks the source's identity.
        Single<Boolean> hasOnlyBook = BookshelfManager.getInstance().isInShelf(userId, bookId).flatMap(new Function<Object, SingleSource<? extends Boolean>>() {
            @Override
            public SingleSource<? extends Boolean> apply(Object o) throws Exception {
                Boolean unused = (Boolean) o;
                if (unused) {
                    return Single.just(true);
                }
                // 不在书架时再查询一次
                return BookshelfManager.getInstance().checkInShelf(userId, bookId).hide();
            }
        });
        // Built before the check, but subscribed through toSingle only when the book turns out not
        // to be on the shelf.
        final Completable addCompletable = BookshelfManager.getInstance().addToShelf(userId, new String[]{bookId});
        hasOnlyBook
                .flatMap(new Function<Boolean, SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(Boolean isInShelf) throws Exception {
                        // Turning an already-shelved book into an error skips the callback and
                        // routes it to the logging consumer below.
                        if (isInShelf) {
                            String msg = String.format(Locale.getDefault(), "bookId = %s，已在书架", bookId);
                            return Single.error(new ErrorCodeException(100000000, msg));
                        }
                        // complete 转成 true，异常转 false，处理一下
                        return addCompletable.toSingle(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                return true;
                            }
                        }).onErrorReturn(new Function<Throwable, Boolean>() {
                            @Override
                            public Boolean apply(Throwable throwable) throws Exception {
                                return false;
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        callback.accept(isSuccess);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached for the already-on-shelf error and for failed shelf checks. The
                        // callback is never invoked on these paths.
                        Logger.error("自动添加书架失败，error = %s", throwable);
                    }
                });
    }
}
