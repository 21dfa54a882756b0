/*
 * Holds one book's row in the recent-reading list. The book id is fixed at construction. Every
 * other field is set later by the loader, from the stored record and from the progress query.
 */
package com.bytedance.read.pages.record.model;

public class RecordItem {

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    private int bookType;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    private String lastRead;
    private String progressLabel;
    private int progress;
    private int chapterCount;

    private String chapterTitle;
    private final String bookId;
    private String bookName;
    private String coverUrl;

    /**
     * Until the setters run, strings stay null and numbers zero. A book with no progress entry
     * therefore keeps a null last-read chapter, and its row shows the chapter title.
     */
    public RecordItem(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public String getProgressLabel() {
        return progressLabel;
    }

    public void setProgressLabel(String progressLabel) {
        this.progressLabel = progressLabel;
    }
}
