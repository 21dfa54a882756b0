/*
 * Subclass of the attribution book that copies three of its values into extra final fields. The
 * same data can then be read as coverUrl, authorName and mainCategory.
 */
package com.bytedance.read.pages.main.attribution.model;

import com.bytedance.read.pages.main.model.AttributionResult;

/**
 * The attribution book under the names the debug screen reads.
 */
public class AttributionBookInfo extends AttributionResult.BookAttribution {
    public final String coverUrl;
    public final String authorName;
    public final String mainCategory;

    public AttributionBookInfo(String bookAbstract, String author, String bookId, String bookName, String category,
                               String creationStatus, String genre, String score, String serialCount, String thumbUrl) {
        super(bookAbstract, author, bookId, bookName, category, creationStatus, genre, score, serialCount, thumbUrl);
        // Copied once at construction; the base fields are final too, so the two names always hold
        // the same values.
        coverUrl = thumbUrl;
        authorName = author;
        mainCategory = category;
    }
}
