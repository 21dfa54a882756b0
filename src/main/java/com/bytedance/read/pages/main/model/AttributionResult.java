/*
 * Immutable holder of the attribution answer inside the app: a status and the recommended books.
 * Each book is a set of final strings, one for each field of the server's book.
 */
package com.bytedance.read.pages.main.model;

import java.util.ArrayList;

/**
 * The books recommended to a new install; status -1 means nothing to show.
 */
public class AttributionResult {
    public final int status;
    /**
     * The reference is final, but the ArrayList is stored as given, with no null check or copy, so
     * whoever holds it can still change its contents.
     */
    public final ArrayList<BookAttribution> attributions;

    public AttributionResult(int status, ArrayList<BookAttribution> attributions) {
        this.status = status;
        this.attributions = attributions;
    }

    /**
     * Not final, so AttributionBookInfo can extend it; all ten values stay strings as received,
     * score and serialCount included.
     */
    public static class BookAttribution {
        public final String bookAbstract;
        public final String author;
        public final String bookId;
        public final String bookName;
        public final String category;
        public final String creationStatus;
        public final String genre;
        public final String score;
        public final String serialCount;
        public final String thumbUrl;

        /**
         * Ten String parameters in a fixed order; the compiler won't catch two swapped arguments,
         * so callers must follow the order exactly.
         */
        public BookAttribution(String bookAbstract, String author, String bookId, String bookName, String category,
                               String creationStatus, String genre, String score, String serialCount, String thumbUrl) {
            this.bookAbstract = bookAbstract;
            this.author = author;
            this.bookId = bookId;
            this.bookName = bookName;
            this.category = category;
            this.creationStatus = creationStatus;
            this.genre = genre;
            this.score = score;
            this.serialCount = serialCount;
            this.thumbUrl = thumbUrl;
        }
    }
}
