/*
 * Fetches book mall cells through IBookMallApi and turns each BookMallCellResp into the
 * BookMallCellModel the holders bind. request keeps the last successful list in a static volatile
 * field and hands back a copy unless forced. requestChange reloads one cell using that cell's own
 * id and request_extra. Both paths pass through checked, which turns a null, unsuccessful or
 * data-less response into an ErrorCodeException, and then through toCellModel and toItems, which
 * skip null entries.
 */
package com.bytedance.read.pages.bookmall;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.pages.bookmall.api.IBookMallApi;
import com.bytedance.read.pages.bookmall.api.model.BookMallCellResp;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the book mall cells and the "change" of one cell from the server and turns them into the
 * models the holders bind.
 */
public class BookMallRequester {

    /**
     * The cells of the last load, handed out again by a request that is not forced.
     */
    private static volatile List<BookMallCellModel> lastCells;

    /**
     * The cells on the io thread. A request that is not forced reuses the last loaded cells; a
     * failure gives an empty list, which the book mall shows as its error state.
     */
    public static Observable<List<BookMallCellModel>> request(boolean force) {
        // The volatile field is read once so the null check and the copy see the same list even if
        // a load replaces it meanwhile.
        final List<BookMallCellModel> cached = lastCells;
        if (!force && cached != null) {
            // A copy is handed out so a subscriber that edits the list leaves the cache intact;
            // the cell objects themselves are shared.
            return Observable.just((List<BookMallCellModel>) new ArrayList<>(cached));
        }
        return api().getCells()
                .map(response -> {
                    List<BookMallCellModel> cells = new ArrayList<>();
                    // checked throws on failure, which onErrorReturn below turns into the empty
                    // list, and null cells are dropped.
                    for (BookMallCellResp resp : checked(response)) {
                        if (resp != null) {
                            cells.add(toCellModel(resp));
                        }
                    }
                    // Only a successful load reaches this line, so a failure never replaces or
                    // clears the cache, and the stored copy is separate from the list returned.
                    lastCells = new ArrayList<>(cells);
                    return cells;
                })
                .onErrorReturn(throwable -> {
                    Logger.error("书城请求失败, error = %s", throwable);
                    // Network errors and bad response codes both end here, so subscribers of
                    // request never see onError.
                    return Collections.<BookMallCellModel>emptyList();
                })
                .subscribeOn(Schedulers.io())
                .toObservable();
    }

    /**
     * The cell with its next set of books, delivered on the main thread.
     */
    public static Single<BookMallCellModel> requestChange(BookMallCellModel cell) {
        // Errors are not caught here, so a failed change reaches the subscriber's error callback.
        // The result is a fresh cell built from the response, not the passed cell updated.
        return api().changeCell(cell.getCellId(), cell.getRequestExtra())
                .map(response -> toCellModel(checked(response)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The same as requestChange.
     */
    public static Single<BookMallCellModel> change(BookMallCellModel cell) {
        return requestChange(cell);
    }

    private static IBookMallApi api() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IBookMallApi.class);
    }

    /**
     * A null response throws with code -1 and "empty response", while a success with null data
     * throws with the response's own code and message.
     */
    private static <T> T checked(HttpResponse<T> response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            throw new ErrorCodeException(response == null ? -1 : response.code,
                    response == null ? "empty response" : response.message);
        }
        return response.data;
    }

    static BookMallCellModel toCellModel(BookMallCellResp resp) {
        BookMallCellModel cell = new BookMallCellModel(resp.cellType, resp.cellId);
        cell.setCellName(resp.cellName);
        cell.setCanChange(resp.canChange);
        cell.setRequestExtra(resp.requestExtra);
        // The server sends seconds, and 0 or less leaves the model's default. For example,
        // 1500000000 becomes 1500000000000 ms.
        if (resp.updateTime > 0) {
            cell.setUpdateTime(resp.updateTime * 1000);
        }
        // toItems returns an empty list for null books, never null.
        cell.setDataList(toItems(resp.books));
        // Collections stay unset when the server sends none.
        if (resp.collections != null) {
            List<BookMallCellModel.ItemCollection> collections = new ArrayList<>();
            for (BookMallCellResp.CollectionResp c : resp.collections) {
                collections.add(new BookMallCellModel.ItemCollection(toItems(c.books), c.title));
            }
            cell.setItemCollections(collections);
        }
        if (resp.extra != null) {
            // The extra fields are written into the object getExtraInfoModel returns rather than a
            // new one.
            BookMallCellModel.ExtraInfoModel extra = cell.getExtraInfoModel();
            extra.setMainText(resp.extra.mainText);
            extra.setBackupText(resp.extra.backupText);
            extra.setJumpUrl(resp.extra.jumpUrl);
            extra.setPicture(resp.extra.picture);
            extra.setSubTitle(resp.extra.subTitle);
        }
        return cell;
    }

    /**
     * Copies each non-null book field by field, keeping the server's order.
     */
    private static List<ItemDataModel> toItems(List<BookMallCellResp.ItemResp> books) {
        List<ItemDataModel> items = new ArrayList<>();
        if (books == null) {
            return items;
        }
        for (BookMallCellResp.ItemResp b : books) {
            if (b == null) {
                continue;
            }
            ItemDataModel item = new ItemDataModel();
            item.setBookId(b.bookId);
            item.setBookName(b.bookName);
            item.setAuthor(b.author);
            item.setDescribe(b.describe);
            item.setThumbUrl(b.thumbUrl);
            item.setGenreType(b.genreType);
            item.setTtsStatus(b.ttsStatus);
            item.setTagList(b.tags);
            item.setTagName(b.tagName);
            item.setTitle(b.title);
            item.setJumpUrl(b.jumpUrl);
            item.setPictureUrl(b.pictureUrl);
            item.setRecommendInfo(b.recommendInfo);
            item.setRecommendGroupId(b.recommendGroupId);
            items.add(item);
        }
        return items;
    }
}
