package com.bytedance.read.base.impression.book;

/**
 * A book shown in a list whose impression is tracked: its impression id, book id and the server's
 * recommend info (the log_pb sent with later events about the book).
 */
public abstract class AbsBookImpressionItem {

    public abstract String getImpressionId();

    public abstract String getImpressionBookId();

    public abstract String getImpressionRecommendInfo();
}
