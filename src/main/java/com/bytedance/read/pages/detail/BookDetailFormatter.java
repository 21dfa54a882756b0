/*
 * Turns raw book data into display text for the book detail page and sends its analytics events.
 * Abstract HTML becomes indented plain paragraphs, and count, word and status values become short
 * labels with fallbacks for bad input. `fetchRecommendBooks` wraps the recommend API so that an
 * empty response or any failure reaches the subscriber as an empty list instead of an error, after
 * books missing an id, cover or name have been removed. Both report methods build a `PageRecorder`
 * whose parent comes from the optional provider passed to the constructor.
 */
package com.bytedance.read.pages.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.read.R;
import com.bytedance.read.api.bookapi.BookInfo;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.http.ReaderCommonApiHolder;
import com.bytedance.read.http.model.BookInfoResp;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderProvider;

import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 书籍详情页的数据格式化、推荐书籍请求与事件上报
 */
public class BookDetailFormatter {

    /**
     * May be null; createPageRecorder then gives the reports no parent recorder.
     */
    private PageRecorderProvider pageRecorderProvider;
    private BookInfo bookInfo;

    public BookDetailFormatter(PageRecorderProvider pageRecorderProvider) {
        this.pageRecorderProvider = pageRecorderProvider;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * 解析 HTML 中的段落，添加段落缩进
     */
    public String extractParagraphs(String html) {
        // Only <p> elements count; text outside paragraphs is dropped, and input with no
        // paragraphs gives an empty string.
        Elements paragraphs = Jsoup.parse(html).select("p");
        if (paragraphs != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Element element : paragraphs) {
                if (element.hasText()) {
                    // The first replace removes the literal two-character sequence backslash-n,
                    // not a real newline. Existing U+3000 ideographic spaces are stripped so the
                    // indent added below is not doubled.
                    String text = element.text().replace("\\n", "").replace("\u3000", "");
                    if (!TextUtils.isEmpty(text)) {
                        stringBuilder.append("\u3000\u3000").append(text).append("\n");
                    }
                }
            }
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * 合并多余的换行以及换行后的空白
     */
    private String normalizeText(String text) {
        // The regex turns a newline plus any run of whitespace, including further newlines, into
        // one newline, and the literal replace then merges any doubled newline left over. For
        // example, "a\n  b\n\nc" becomes "a\nb\nc".
        return text.replaceAll("\\n\\s+", "\n").replace("\n\n", "\n");
    }

    public String formatCountInWan(String str) {
        try {
            int value = Integer.parseInt(str);
            // Integer division with a strict bound: "25000" gives "2", "10000" stays "10000", and
            // any non-numeric or overflowing text gives "0". Pair it with formatReaderUnit, which
            // uses the same threshold.
            return String.valueOf(value > 10000 ? value / 10000 : value);
        } catch (Exception e) {
            return "0";
        }
    }

    public String formatReaderUnit(String str) {
        try {
            int value = Integer.parseInt(str);
            // Uses the same "> 10000" test as formatCountInWan, so number and unit always agree;
            // unparsable input falls back to the plain unit.
            return value > 10000 ? "万人" : "人";
        } catch (Exception e) {
            return "人";
        }
    }

    public String formatCountInWan(int count) {
        try {
            return String.valueOf(count > 10000 ? count / 10000 : count);
        } catch (Exception e) {
            return "0";
        }
    }

    public String getWordUnit(int words) {
        // Same threshold as formatCountInWan(int), so 10000 words are shown as the plain count
        // with the plain unit.
        return words > 10000 ? "万字" : "字";
    }

    public String getStatusText(boolean isFinished) {
        return isFinished ? "完结" : "连载中";
    }

    public String buildDescription(String abstractText) {
        // abstractText must be non-null, since normalizeText calls replaceAll on it; the prefix is
        // added only when the text does not already begin with it.
        String desc = normalizeText(abstractText);
        if (desc != null && !desc.startsWith("简介")) {
            desc = "简介：" + desc;
        }
        return desc;
    }

    public String formatChapterLabel(Context context, int chapterCount, boolean isFinished) {
        int templateRes = isFinished ? R.string.book_complete : R.string.book_writing;
        try {
            // The finished and ongoing templates each take the chapter count; if a template does
            // not match the argument, the fixed zero-chapter label is returned instead.
            return String.format(context.getString(templateRes), chapterCount);
        } catch (Exception e) {
            return "共0章";
        }
    }

    public Single<List<BookInfoResp>> fetchRecommendBooks(String currentBookId) {
        return ReaderCommonApiHolder.getReaderCommonApi()
                .getRecommendPage(currentBookId, "detailpage")
                .map(new Function<HttpResponse<List<BookInfoResp>>, List<BookInfoResp>>() {
                    @Override
                    public List<BookInfoResp> apply(HttpResponse<List<BookInfoResp>> response) throws Exception {
                        // An empty list is turned into an error carrying the server code and
                        // message, so it takes the same path as a network failure.
                        if (response.data == null || response.data.isEmpty()) {
                            throw new ErrorCodeException(response.code, response.message);
                        }
                        // Filters the response's own list in place and returns that same list.
                        return removeInvalidBooks(response.data);
                    }
                }).onErrorReturn(new Function<Throwable, List<BookInfoResp>>() {
                    @Override
                    public List<BookInfoResp> apply(Throwable t) {
                        // Every error, including the one thrown above, is logged with its stack
                        // trace and replaced by an empty list, so subscribers never get onError.
                        Logger.error("请求推荐书籍异常，error =%s", Log.getStackTraceString(t));
                        return Collections.emptyList();
                    }
                });
    }

    /**
     * 去除 bookId bookImg bookName 为空的书
     */
    private List<BookInfoResp> removeInvalidBooks(List<BookInfoResp> books) {
        Iterator<BookInfoResp> iterator = books.iterator();
        if (iterator != null) {
            while(iterator.hasNext()) {
                BookInfoResp book = (BookInfoResp)iterator.next();
                // A book is dropped if any of the three fields is empty; all three are needed to
                // draw a recommendation cell.
                if (StringUtils.isEmpty(book.getBookId()) || StringUtils.isEmpty(book.getThumbUrl()) || StringUtils.isEmpty(book.getBookName())) {
                    iterator.remove();
                }
            }
        }
        return books;
    }

    public void reportRecommendClick(String logSource,
                                    String module,
                                    String itemName,
                                    String categoryName,
                                    String currentBookId,
                                    String bookId,
                                    String groupId) {
        // The provider's recorder, or null, is passed as the parent, and the fixed parent_type and
        // parent_id tie the click to the book on this page.
        PageRecorder recorder = new PageRecorder(module, itemName, categoryName, createPageRecorder())
                .addParam("parent_type", "novel")
                .addParam("parent_id", currentBookId);
        // type and item_id are added only when given, so null ids leave the keys out of the event.
        if (bookId != null) {
            recorder.addParam("type", bookId);
        }
        if (groupId != null) {
            recorder.addParam("item_id", groupId);
        }
        EventReporter.reportPageEvent(logSource, recorder);
    }

    public void reportReadTime(String bookId, String groupId, String rank, String duration) {
        // All values, including rank and duration, are passed on as given strings, with fixed
        // module, item and category names for read-time events.
        PageRecorder recorder = new PageRecorder(
                "detail", "content", "time", createPageRecorder())
                .addParam("parent_type", "novel")
                .addParam("parent_id", bookId)
                .addParam("item_id", groupId)
                .addParam("rank", rank)
                .addParam("time", duration)
                .addParam("type", "white");
        EventReporter.reportPageEvent("read", recorder);
    }

    private PageRecorder createPageRecorder() {
        return pageRecorderProvider == null ? null : pageRecorderProvider.getRecorder(null);
    }
}
