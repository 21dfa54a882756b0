/*
 * Immutable value object: four int positions are set once in the constructor and cannot change
 * afterwards, with start, end and length readable through getters.
 */
package com.bytedance.read.reader.model;

public class PageRange {
    private final int start;
    private final int middle;
    private final int end;
    private final int length;

    public PageRange(int start,
                     int middle,
                     int end,
                     int length) {
        this.start = start;
        this.middle = middle;
        this.end = end;
        this.length = length;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getLength() {
        return length;
    }
}
