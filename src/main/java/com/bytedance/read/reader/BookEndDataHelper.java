/*
 * Fetches the book-end recommendation list through the reader API, turns BookInfoResp items into
 * InspireBookInfo, and keeps a converted list in one static field that every caller shares.
 * getInspireBooks returns whatever setInspireBooks last stored, or null after clearInspireBooks or
 * before anything is stored. updateBookShelfStatus edits the stored items in place, so a later
 * read sees the new shelf state without storing the list again. InspireBookInfo also acts as an
 * impression item, giving AbsBookImpressionItem its book id, recommend info and group id.
 */
package com.bytedance.read.reader;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.common.utility.m;
import com.bytedance.common.utility.collection.b;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.impression.book.AbsBookImpressionItem;
import com.bytedance.read.http.ReaderCommonApiHolder;
import com.bytedance.read.http.model.BookInfoResp;
import com.bytedance.read.http.model.InspiresBooksResp;
import com.bytedance.read.http.request.InspiresBooksReq;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * 书末页数据的拉取、转换、缓存管理
 */
public class BookEndDataHelper {
    
    /**
     * bookId and chapterId must be whole-number strings: "4.5", empty or null makes Long.parseLong
     * throw. That failure is passed to Single.error instead of being thrown to the caller.
     */
    public Single<HttpResponse<InspiresBooksResp>> fetchInspireBooks(String bookId, long bookFreeTime, String chapterId) {
        try {
            return ReaderCommonApiHolder.getReaderCommonApi().getInspiresBooks(new InspiresBooksReq(Long.parseLong(bookId), bookFreeTime, Long.parseLong(chapterId)));
        } catch (Exception e) {
            e.printStackTrace();
            // Because the failure goes through Single.error, subscribers receive it in onError,
            // the same path a failed request would take.
            return Single.error(e);
        }
    }
    
    
    /**
     * The field is static, so the cache is shared by every BookEndDataHelper instance and by the
     * static methods. There is no locking around it.
     */
    private static List<InspireBookInfo> inspireBooks;
    
    /**
     * 获取缓存的书籍列表
     */
    @Nullable
    public static List<InspireBookInfo> getInspireBooks() {
        return inspireBooks;
    }
    
    /**
     * 清除缓存的书籍列表
     */
    public static void clearInspireBooks() {
        inspireBooks = null;
    }
    
    /**
     * 缓存书籍列表
     */
    public static void setInspireBooks(List<InspireBookInfo> response) {
        // Stores the caller's own list reference, so later changes the caller makes to that list
        // show up here too. Passing null has the same effect as clearInspireBooks.
        inspireBooks = response;
    }
    
    /**
     * 更新加书架数据
     */
    public static void updateBookShelfStatus(String bookId, String hasFavor) {
        if (b.a(inspireBooks))
            return;
        
        for (InspireBookInfo book : inspireBooks) {
            if (book == null || m.a(book.bookId))
                continue;
            
            // Only the first matching entry is updated before the method returns, so a later entry
            // with the same bookId keeps its old inBookShelf value. A null bookId argument matches
            // nothing.
            if (book.bookId.equals(bookId)) {
                book.setInBookShelf(hasFavor);
                return;
            }
        }
    }
    
    /**
     * 将 BookInfoResp 列表转换为 InspireBookInfo 列表，跳过 null 元素
     */
    public static List<InspireBookInfo> convertToInspireBooks(List<BookInfoResp> bookInfos) {
        // A fresh list is returned even on the early exit. Null elements are dropped, so for [A,
        // null, B] the result holds 2 items, in input order.
        List<InspireBookInfo> result = new ArrayList<>();
        
        if (b.a(bookInfos))
            return result;
        
        for (BookInfoResp bookInfo : bookInfos) {
            if (bookInfo != null) {
                result.add(new InspireBookInfo(bookInfo));
            }
        }
        
        return result;
    }
    
    // 由 BookInfoResp 转换而来的书籍信息
    public static class InspireBookInfo extends AbsBookImpressionItem {
        
        private String bookName;
        private String bookId;
        private String abs;
        private String readCount;
        private String thumbUrl;
        private String inBookShelf;
        
        /**
         * These two fields feed only the impression getters and are left out of toString.
         */
        private String recommendGroupId;
        private String recommendInfo;
        
        /**
         * A null resp leaves every field null, and getImpressionId then reports "0".
         */
        public InspireBookInfo(BookInfoResp resp) {
            if (resp != null) {
                bookName = resp.getBookName();
                bookId = resp.getBookId();
                abs = resp.getAbstractX();
                readCount = resp.getReadCount();
                thumbUrl = resp.getThumbUrl();
                inBookShelf = resp.getInBookshelf();
                
                recommendGroupId = resp.getImpressionId();
                recommendInfo = resp.getRecommendInfo();
            }
        }
        
        public String getBookName() {
            return bookName;
        }
        
        public void setBookName(String bookName) {
            this.bookName = bookName;
        }
        
        public String getBookId() {
            return bookId;
        }
        
        public void setBookId(String bookId) {
            this.bookId = bookId;
        }
        
        public String getAbs() {
            return abs;
        }
        
        public void setAbs(String abs) {
            this.abs = abs;
        }
        
        public String getReadCount() {
            return readCount;
        }
        
        public void setReadCount(String readCount) {
            this.readCount = readCount;
        }
        
        public String getThumbUrl() {
            return thumbUrl;
        }
        
        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }
        
        public String getInBookShelf() {
            return inBookShelf;
        }
        
        public void setInBookShelf(String inBookShelf) {
            this.inBookShelf = inBookShelf;
        }
        
        @Override
        public String toString() {
            return "InspireBookInfo{" +
                    "bookName='" + bookName + '\'' +
                    ", bookId='" + bookId + '\'' +
                    ", abs='" + abs + '\'' +
                    ", readCount='" + readCount + '\'' +
                    ", thumbUrl='" + thumbUrl + '\'' +
                    ", inBookShelf='" + inBookShelf + '\'' +
                    '}';
        }
    
        @Override
        public String getImpressionBookId() {
            return bookId;
        }
    
        @Override
        public String getImpressionRecommendInfo() {
            return recommendInfo;
        }
    
        @Override
        public String getImpressionId() {
            // 为空时返回 "0"
            return TextUtils.isEmpty(recommendGroupId) ? "0" : recommendGroupId;
        }
        
    }
    
    
}
