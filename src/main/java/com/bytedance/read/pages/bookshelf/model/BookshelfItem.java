package com.bytedance.read.pages.bookshelf.model;

/**
 * One cell of the shelf grid: a book, or the trailing "add" cell when the book is null. The book
 * is read under two names, model and book.
 */
public class BookshelfItem {
    public final BookshelfModel model;
    public final BookshelfModel book;
    // Selected in edit mode.
    public boolean selected;

    public BookshelfItem(BookshelfModel model) {
        this.model = model;
        this.book = model;
    }
}
