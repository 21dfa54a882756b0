/*
 * Loads search-page data as RxJava Singles subscribed on the io scheduler and maps API responses
 * into the page models. search keeps paging state across calls: loadedCount is passed with the
 * query and grows by each page's book count, while nextPage keeps the value the server returned.
 * reset must run before a new query so paging starts over.
 */
package com.bytedance.read.pages.bookmall.search.repository;

import com.bytedance.read.pages.bookmall.search.api.SearchApiProvider;
import com.bytedance.read.pages.bookmall.search.api.model.CategoryItem;
import com.bytedance.read.pages.bookmall.search.api.model.SearchResponse;
import com.bytedance.read.pages.bookmall.search.model.HotWordGroup;
import com.bytedance.read.pages.bookmall.search.model.SearchResult;
import com.bytedance.read.pages.bookmall.search.model.SuggestGroup;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchRepository {
    /**
     * Holds the last next-page value from the server; starting at 1 means the first search always
     * calls the API.
     */
    private int nextPage = 1;
    private int loadedCount = 0;

    public Single<HotWordGroup> loadCategories() {
        return SearchApiProvider.getSearchApi()
                .getCategories()
                .map(response -> new HotWordGroup(System.currentTimeMillis(), toCategoryItems(response.data)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                ;
    }

    private List<HotWordGroup.HotWordItem> toCategoryItems(List<CategoryItem> items) {
        List<HotWordGroup.HotWordItem> listItems = new ArrayList<>();
        // Null entries are skipped, so the result can be shorter than the response list.
        for (CategoryItem item: items) {
            if (item != null) {
                listItems.add(new HotWordGroup.HotWordItem(item.id, item.name, item.extra, item.type));
            }
        }
        return listItems;
    }

    public Single<SuggestGroup> loadAssociationWords(String input) {
        return SearchApiProvider.getSearchApi().getAssociationWords(input)
                .map(response -> new SuggestGroup(response.data.keyword, toAssociationItems(response.data.words)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                ;
    }

    private List<SuggestGroup.SuggestItem> toAssociationItems(List<String> strings) {
        List<SuggestGroup.SuggestItem> result = new ArrayList<>();
        // Unlike the other converters, entries are not null-checked; each string, null included,
        // becomes one suggestion.
        for (String keyword: strings) {
            result.add(new SuggestGroup.SuggestItem(keyword));
        }
        return result;
    }

    public Single<SearchResult> search(String query) {
        // defer reads nextPage when each subscription starts rather than when search is called, so
        // the check sees the value left by the previous page.
        return Single.defer(() -> {
            // When the stored value is 2, no request is made and an empty result carrying the
            // query is emitted.
            if (nextPage == 2) {
                return
                        Single.just(new SearchResult(query, Collections.emptyList()));
            } else {
                return SearchApiProvider.getSearchApi()
                        .getSearchResult(query, loadedCount)
                        .map(response -> {
                            nextPage = response.data.nextPage;
                            List<SearchResult.BookItem> books = toSearchItems(response.data.books);
                            // Only converted books are counted; e.g. 20 already loaded plus a page
                            // of 10 with one null entry gives 29 for the next call.
                            loadedCount += books.size();
                            return new SearchResult(response.data.keyword, books);
                        });
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private List<SearchResult.BookItem> toSearchItems(List<SearchResponse.BookItem> books) {
        List<SearchResult.BookItem> listItems = new ArrayList<>();
        for (SearchResponse.BookItem item: books) {
            if(item != null) {
                listItems.add(new SearchResult.BookItem(
                        item.author, item.bookId, item.bookName, item.category, item.description, item.thumbUrl,
                        item.genreType, item.ttsStatus));
            }
        }
        return listItems;
    }

    public void reset() {
        nextPage = 1;
        loadedCount = 0;
    }

    public boolean isEmpty() {
        return loadedCount == 0;
    }
}
