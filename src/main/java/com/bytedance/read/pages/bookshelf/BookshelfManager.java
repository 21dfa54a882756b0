/*
 * Manages the signed-in user's bookshelf as a process-wide singleton. Add, delete and fetch calls
 * all go through store(): it checks the server's answer, and saveBookshelf merges it with the rows
 * already in the user's database and writes it back. toModels then builds display models sorted by
 * last update time, newest first. Those models are remembered in shownModels and posted to every
 * listener on the main thread. The in-shelf checks read only the local database, and markBookRead
 * edits both the remembered models and the stored row. saveBookshelf and markBookRead's database
 * work synchronize on the manager, so the two never interleave.
 */
package com.bytedance.read.pages.bookshelf;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.recycler.BaseRecyclerAdapter2;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.local.db.DBManager;
import com.bytedance.read.local.db.entity.BookEntity;
import com.bytedance.read.local.db.entity.Bookshelf;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.pages.bookshelf.api.BookshelfApiProvider;
import com.bytedance.read.pages.bookshelf.api.dto.BookshelfBookDto;
import com.bytedance.read.pages.bookshelf.api.dto.BookshelfUpdateReq;
import com.bytedance.read.pages.bookshelf.model.BookshelfItem;
import com.bytedance.read.pages.bookshelf.model.BookshelfModel;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.user.model.PrivilegeInfoModel;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's bookshelf. The server holds the shelf; every answer of it is kept in the user's
 * database (t_bookshelf for the shelf rows, t_book for the books), which the in-shelf checks read.
 * Listeners get the shelf on the main thread after each change.
 */
public class BookshelfManager {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BookshelfManager instance;

    /**
     * Copy-on-write because listeners are iterated on the main thread while add or remove may be
     * called from any thread.
     */
    private final List<DataLoadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The models last handed out, so markBookRead can clear the update label the shelf shows.
     */
    private volatile List<BookshelfModel> shownModels = Collections.emptyList();
    /**
     * Written by setFreeMode and read from io threads in isFreeBook, so it is volatile.
     */
    private volatile boolean freeMode;

    private BookshelfManager() {
    }

    public static BookshelfManager getInstance() {
        if (instance == null) {
            synchronized (BookshelfManager.class) {
                if (instance == null) {
                    instance = new BookshelfManager();
                }
            }
        }
        return instance;
    }

    public void addListener(DataLoadListener listener) {
        // The same listener is never registered twice, so each load calls it at most once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataLoadListener listener) {
        listeners.remove(listener);
    }

    /**
     * The user's shelf from the server, latest read or added first.
     */
    public Single<List<BookshelfModel>> fetchBookshelf(String userId) {
        return store(userId, BookshelfApiProvider.getBookshelfApi().getBookshelf());
    }

    /**
     * The server answers with the whole shelf after the change. That shelf is still saved and sent
     * to listeners, but the caller only sees completion or the error.
     */
    public Completable addBooks(String userId, String... bookIds) {
        return store(userId, BookshelfApiProvider.getBookshelfApi()
                .addBooks(new BookshelfUpdateReq(Arrays.asList(bookIds)))).ignoreElement();
    }

    public Completable addToBookshelf(String userId, String[] bookIds) {
        return addBooks(userId, bookIds);
    }

    public Completable addToShelf(String userId, String[] bookIds) {
        return addBooks(userId, bookIds);
    }

    public Completable deleteBooks(String userId, List<String> bookIds) {
        return store(userId, BookshelfApiProvider.getBookshelfApi()
                .deleteBooks(new BookshelfUpdateReq(bookIds))).ignoreElement();
    }

    /**
     * Reads the local shelf; call it off the main thread.
     */
    public boolean isInBookshelf(String userId, String bookId) {
        // Scans every stored row of the user. A null bookId never matches, so it gives false.
        for (Bookshelf row : DBManager.queryBookshelves(userId)) {
            if (row.getBookId().equals(bookId)) {
                return true;
            }
        }
        return false;
    }

    public Single<Boolean> queryInBookshelf(final String userId, final String bookId) {
        // Deferred to subscription and run on the io scheduler, so the database read stays off the
        // caller's thread. The result is also delivered on that thread unless the caller observes
        // elsewhere.
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isInBookshelf(userId, bookId);
            }
        }).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> checkInBookshelf(String userId, String bookId) {
        return queryInBookshelf(userId, bookId);
    }

    public Single<Boolean> checkInShelf(String userId, String bookId) {
        return queryInBookshelf(userId, bookId);
    }

    public Single<Boolean> isInShelf(String userId, String bookId) {
        return queryInBookshelf(userId, bookId);
    }

    /**
     * The book was opened from the shelf: its update label goes, and it moves to the front on the
     * next load.
     */
    public void markBookRead(final String userId, final String bookId) {
        // Models already handed out are changed in place on the caller's thread. No listener is
        // called for this.
        for (BookshelfModel model : shownModels) {
            if (bookId.equals(model.getBookId())) {
                model.setHasUpdate(false);
            }
        }
        // The database part runs on an io thread, under the same lock as saveBookshelf.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                synchronized (BookshelfManager.this) {
                    List<Bookshelf> rows = DBManager.queryBookshelves(userId);
                    for (int i = 0; i < rows.size(); i++) {
                        Bookshelf row = rows.get(i);
                        if (row.getBookId().equals(bookId)) {
                            // The third argument is the update time (saveBookshelf passes now - i
                            // there). Setting it to now makes this book sort first the next time
                            // toModels builds the shelf; add type and create time are kept.
                            rows.set(i, new Bookshelf(bookId, row.getAddType(), System.currentTimeMillis(), row.getCreateTime()));
                            DBManager.replaceBookshelves(userId, rows.toArray(new Bookshelf[0]));
                        }
                    }
                    BookEntity book = DBManager.queryBook(userId, bookId);
                    if (book != null) {
                        // publisher holds the serial count (see saveBookshelf), so copying it into
                        // lastSerialCount makes the two equal. For example, "120" against "100"
                        // marks an update; after this both are "120" and hasUpdate turns false on
                        // the next build.
                        book.setLastSerialCount(book.getPublisher());
                        DBManager.insertTags(userId, book);
                    }
                }
            }
        });
    }

    /**
     * Free mode holds while the read-end free-books privilege does; its books get the free badge.
     */
    public void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
    }

    /**
     * Milliseconds left of the read-end free-books privilege; negative when it is over.
     */
    public long getLeftTime() {
        // No privilege gives -1, which callers read as over.
        PrivilegeInfoModel privilege = PrivilegeManager.getInstance().getInspiresBookPrivilege();
        if (privilege == null) {
            return -1;
        }
        // The expire time is multiplied by 1000, so it is taken as seconds while the current time
        // is in milliseconds.
        return privilege.getExpireTime() * 1000 - System.currentTimeMillis();
    }

    public long getFreeTimeLeft() {
        return getLeftTime();
    }

    /**
     * Sets the free badge of the adapter's books to the current free mode.
     */
    public Completable prepareAdapter(final BaseRecyclerAdapter2<BookshelfItem> adapter) {
        // Runs on io and edits the adapter's models in place; it notifies nothing, so the caller
        // must refresh the list. A null adapter or item model is skipped.
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                for (int i = 0; i < adapter.getDataCount(); i++) {
                    BookshelfModel model = adapter.getItem(i).model;
                    if (model != null) {
                        model.setInspiresBook(isFreeBook(model.getBookId()));
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private boolean isFreeBook(String bookId) {
        // A book is free only while free mode is on and the privilege lists it as a read-end book.
        return freeMode && PrivilegeManager.getInstance().isReadEndBook(bookId);
    }

    private Single<List<BookshelfModel>> store(final String userId, Single<HttpResponse<List<BookshelfBookDto>>> request) {
        // The request is subscribed on io, so the save, conversion and sort in map also run off
        // the main thread.
        return request.subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse<List<BookshelfBookDto>>, List<BookshelfModel>>() {
                    @Override
                    public List<BookshelfModel> apply(HttpResponse<List<BookshelfBookDto>> response) {
                        // A failed answer becomes an ErrorCodeException in the stream. Nothing is
                        // written and no listener is called.
                        if (!response.isSuccess()) {
                            throw new ErrorCodeException(response.code, response.message);
                        }
                        // Null data is treated as an empty shelf.
                        List<BookshelfBookDto> books = response.data == null
                                ? new ArrayList<BookshelfBookDto>() : response.data;
                        final List<BookshelfModel> models = saveBookshelf(userId, books);
                        // Set before the post, so markBookRead sees these models even before the
                        // listeners run.
                        shownModels = models;
                        // Listeners are called on the main thread, each with the same list that is
                        // returned to the caller.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (DataLoadListener listener : listeners) {
                                    listener.onDataLoaded(models);
                                }
                            }
                        });
                        return models;
                    }
                });
    }

    /**
     * Makes the local shelf the server's: rows keep their times, new rows get the server's order.
     */
    private synchronized List<BookshelfModel> saveBookshelf(String userId, List<BookshelfBookDto> books) {
        // Old rows are keyed by book id so books still on the shelf keep their add type and times.
        Map<String, Bookshelf> oldRows = new HashMap<>();
        for (Bookshelf row : DBManager.queryBookshelves(userId)) {
            oldRows.put(row.getBookId(), row);
        }
        long now = System.currentTimeMillis();
        List<Bookshelf> rows = new ArrayList<>();
        List<BookEntity> entities = new ArrayList<>();
        for (int i = 0; i < books.size(); i++) {
            BookshelfBookDto dto = books.get(i);
            Bookshelf row = oldRows.get(dto.bookId);
            // A new row gets add type 1 and update time now - i. Three new books at i = 0, 1 and 2
            // get now, now-1 and now-2, so the descending sort keeps the server's order among
            // them.
            rows.add(row != null ? row : new Bookshelf(dto.bookId, 1, now - i, now));
            // An existing book entity is reused, which keeps its lastSerialCount and so its update
            // state.
            BookEntity book = DBManager.queryBook(userId, dto.bookId);
            if (book == null) {
                book = new BookEntity(dto.bookId);
            }
            book.setBookName(dto.bookName);
            book.setAuthor(dto.author);
            book.setCoverUrl(dto.thumbUrl);
            // Entity fields carry the answer's values under other names: publisher holds
            // serialCount, category updateStatus, fontSize genreType and chapterIndex ttsStatus.
            // toModels reads them back the same way.
            book.setDownloaded(dto.isCreationStatusZero());
            book.setCategory(dto.updateStatus);
            book.setPublisher(dto.serialCount);
            // A book new to the shelf starts with no update.
            if (row == null || book.getLastSerialCount() == null) {
                book.setLastSerialCount(dto.serialCount);
            }
            book.setFontSize(dto.genreType);
            book.setChapterIndex(dto.ttsStatus);
            book.setUpdateTime(now);
            entities.add(book);
        }
        // Only books in the answer get rows here, so the stored shelf follows the server's list.
        DBManager.replaceBookshelves(userId, rows.toArray(new Bookshelf[0]));
        DBManager.insertTags(userId, entities.toArray(new BookEntity[0]));
        // rows and entities are built in the same order and length, which toModels relies on to
        // pair them by index.
        return toModels(userId, rows, entities);
    }

    private List<BookshelfModel> toModels(String userId, List<Bookshelf> rows, List<BookEntity> books) {
        Map<String, Float> rates = new HashMap<>();
        List<String> ids = new ArrayList<>();
        for (Bookshelf row : rows) {
            ids.add(row.getBookId());
        }
        // Progress for all books is read in one query, skipped when the shelf is empty. A book
        // with no progress row gets 0.
        if (!ids.isEmpty()) {
            for (ReadProgress progress : DBManager.getHistoryDaoOf(userId).getByBookIds(ids)) {
                rates.put(progress.getBookId(), progress.getProgressRate());
            }
        }
        List<BookshelfModel> models = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            Bookshelf row = rows.get(i);
            BookEntity book = books.get(i);
            BookshelfModel model = new BookshelfModel();
            model.setBookId(row.getBookId());
            model.setBookName(book.getBookName());
            model.setCoverUrl(book.getCoverUrl());
            model.setSerialCount(book.getPublisher());
            model.setAddType(row.getAddType());
            // parseCount turns null or non-numeric counts into 0, so "abc" against "10" is no
            // update, while "12" against null is one.
            model.setHasUpdate(parseCount(book.getPublisher()) > parseCount(book.getLastSerialCount()));
            model.setFinished(book.isFreeBook());
            model.setUpdateTime(row.getUpdateTime());
            Float rate = rates.get(row.getBookId());
            model.setProgressRate(rate == null ? 0 : rate);
            model.setInspiresBook(isFreeBook(row.getBookId()));
            model.setGenreType(book.getFontSize());
            model.setTtsStatus(book.getChapterIndex());
            models.add(model);
        }
        final Map<String, Long> times = new HashMap<>();
        for (Bookshelf row : rows) {
            times.put(row.getBookId(), row.getUpdateTime());
        }
        // Sorts by update time, newest first. Collections.sort is stable, so books with equal
        // times keep the server's order.
        Collections.sort(models, new Comparator<BookshelfModel>() {
            @Override
            public int compare(BookshelfModel a, BookshelfModel b) {
                return Long.compare(times.get(b.getBookId()), times.get(a.getBookId()));
            }
        });
        return models;
    }

    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
