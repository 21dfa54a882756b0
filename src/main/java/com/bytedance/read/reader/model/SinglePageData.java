/*
 * Serializable model of one rendered page: the book and chapter it belongs to, its index within
 * the chapter and the chapter's page count, the laid-out lines, an optional error for a failed
 * load, a measured height and a map of string-keyed tags. EMPTY is a shared placeholder that
 * callers compare by identity instead of passing null.
 */
package com.bytedance.read.reader.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.read.base.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SinglePageData implements Serializable {
    // 这个类别用于表示缺省值，避免外部传递null的情况。
    public static final SinglePageData EMPTY = new SinglePageData("", "", 0, "", Collections.emptyList());

    /**
     * Created with capacity 0; each put replaces any value already stored under the same key.
     */
    private final HashMap<String, Object> tagMap = new HashMap<>(0);

    private String bookId;
    private String chapterId;
    /**
     * Page position within the chapter; together with count it gives the page's share of the
     * chapter when book progress is computed.
     */
    private int index;
    private String name;
    private List<Line> lineList;

    private ErrorInfo errorInfo;
    private int count;

    private float measuredHeight;

    public SinglePageData(int index, String name, List<Line> lineList) {
        this.index = index;
        this.name = name;
        this.lineList = lineList;
    }

    public SinglePageData(String bookId,
                          String chapterId,
                          int index,
                          String name,
                          List<Line> lineList) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.index = index;
        this.name = name;
        this.lineList = lineList;
    }

    public void setTag(@NonNull String tag, Object value) {
        tagMap.put(tag, value);
    }

    public <T> T getTag(String tag) {
        try {
            // The cast is unchecked, so a mismatched T is not detected here but where the caller
            // uses the value; a missing tag returns null.
            return (T) tagMap.get(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public float getMeasuredHeight() {
        return measuredHeight;
    }

    public void setMeasuredHeight(float measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public @NonNull
    List<Line> getLineList() {
        // Never returns null, so callers can test isEmpty directly.
        return this.lineList == null ? Collections.<Line>emptyList() : this.lineList;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public @Nullable
    ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "SinglePageData{" +
                "bookId='" + bookId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", index=" + index +
                ", name='" + name + '\'' +
                ", lineList=" + CollectionUtils.listToString(lineList) +
                '}';
    }

    @Nullable
    public Line getLastLine() {
        if (lineList == null || lineList.isEmpty()) {
            return null;
        }

        // Only LinkedList and ArrayList are handled; any other list type yields null even when it
        // has lines.
        if (lineList instanceof LinkedList) {
            return ((LinkedList<Line>) lineList).getLast();
        } else if (lineList instanceof ArrayList) {
            return lineList.get(lineList.size() - 1);
        } else {
            return null;
        }
    }
}
