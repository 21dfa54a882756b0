package com.bytedance.read.reader.model;

import java.util.List;

/**
 * A page that stands between chapter pages (a front ad, the book's end). It carries its
 * neighbours and the status that ChapterPager reports for it.
 */
public class InterceptPageData extends SinglePageData {

    public SinglePageData previous;
    public SinglePageData next;
    public int currentPageStatus;

    public InterceptPageData(List<Line> lineList) {
        super(0, "", lineList);
    }
}
