/*
 * Stores reading history in a local database chosen by user id. A lazily created singleton holds a
 * BookDao for the current user, and reloadDao swaps it after that id changes. addRecord looks up
 * the book on an io thread and writes a timestamped ReadRecord through insertRecords. getRecords
 * and clearRecords run on the caller's thread, and trimExcessRecords returns a Completable that
 * caps the history at 100 records.
 */
package com.bytedance.read.pages.record;

import com.bytedance.read.base.util.Logger;
import com.bytedance.read.base.util.ThreadUtils;
import com.bytedance.read.local.db.BookDao;
import com.bytedance.read.local.db.DBManager;
import com.bytedance.read.local.db.entity.BookEntity;
import com.bytedance.read.local.db.entity.ReadRecord;
import com.bytedance.read.user.AccountManager;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库操作
 */
public class RecordRepository {

    /**
     * volatile lets the double-checked creation in getInstance hand a fully built instance to
     * other threads.
     */
    private static volatile RecordRepository instance;
    private BookDao recordDao;

    private RecordRepository() {
        reloadDao();
    }

    /**
     * Until this runs again, every read and write goes to the database of whichever user was
     * current when it last ran.
     */
    public void reloadDao(){
        recordDao = DBManager.getFileDaoOf(AccountManager.getInstance().getUserId());
    }

    public static RecordRepository getInstance() {
        if (instance == null) {
            synchronized (RecordRepository.class) {
                if (instance == null) {
                    instance = new RecordRepository();
                }
            }
        }
        return instance;
    }

    // 根据bookId查询书籍信息，写入阅读记录并更新阅读时间
    public void addRecord(final String bookId) {
        Single.create(new SingleOnSubscribe<BookEntity>() {
            @Override
            public void subscribe(SingleEmitter<BookEntity> emitter) throws Exception {
                // If no book is found, the Single never emits, so nothing is written and neither
                // consumer runs.
                BookEntity book = DBManager.queryTag(AccountManager.getInstance().getUserId(), bookId);
                if (book != null) {
                    emitter.onSuccess(book);
                } else {
                    Logger.log("根据bookId查询书籍信息为空");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Consumer<BookEntity>() {
                    @Override
                    public void accept(BookEntity book) throws Exception {
                        handleBook(book);
                    }

                    // 成功查询到书籍信息，转换为ReadRecord对象，写入本地阅读历史表
                    public void handleBook(BookEntity book) throws Exception {
                        List<ReadRecord> records = new ArrayList<>();
                        // System.currentTimeMillis() stamps the record with the moment the lookup
                        // succeeded, alongside the book's font size and chapter index.
                        records.add(new ReadRecord(
                                book.getBookId(), book.getCoverUrl(), book.getBookName(),
                                book.getAuthor(), System.currentTimeMillis(), book.getFontSize(), book.getChapterIndex()));
                        insertRecords(records);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    // 查询书籍信息失败，打印失败信息
                    public void handleError(Throwable throwable) throws Exception {
                        Logger.log("根据bookId查询书籍信息失败，失败信息：%1s", throwable.getMessage());
                    }
                });
    }

    public void insertRecords(final List<ReadRecord> records) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on ThreadUtils' executor, so the caller returns before the write finishes.
                recordDao.insert(records.toArray(new ReadRecord[records.size()]));
            }
        });
    }

    public List<ReadRecord> getRecords() {
        // Runs on the caller's thread and returns whatever the DAO returns.
        return recordDao.queryAll();
    }

    public void clearRecords() {
        recordDao.deleteAll();
    }

    // 超过100后会删除多余的记录
    public Completable trimExcessRecords() {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // For example, with 130 records, indices 100 to 129 (30 records) are deleted,
                // keeping the first 100 in the order queryAll returns them.
                List<ReadRecord> records = recordDao.queryAll();
                // 从数据库中清楚多余部分的记录
                if (records != null && records.size() > 100) {
                    Logger.log("BPM 阅读历史超过限制，需要清除超过限制的部分");
                    List<ReadRecord> excessRecord = new ArrayList<>();
                    for (int i = 100; i < records.size(); ++i) {
                        excessRecord.add(records.get(i));
                    }
                    recordDao.delete(excessRecord.toArray(new ReadRecord[excessRecord.size()]));
                } else {
                    Logger.log("BRM 阅读历史没有超过限制");
                }
                // Completes in both branches; an exception thrown by the DAO reaches subscribers
                // as onError instead.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
}
