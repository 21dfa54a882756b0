/*
 * Serializable state of one book on the bookshelf, filled through setters and read by the
 * bookshelf cell to choose its name, cover, badges and progress text. The fields are plain values
 * with no validation or derived state.
 */
package com.bytedance.read.pages.bookshelf.model;

import java.io.Serializable;

public class BookshelfModel implements Serializable {
    public int getTtsStatus() {
        return ttsStatus;
    }

    public void setTtsStatus(int ttsStatus) {
        this.ttsStatus = ttsStatus;
    }

    //书籍id
    private String bookId;
    //书籍名称
    private String bookName;
    //封面部分
    private String coverUrl;
    /**
     * Kept as a string, as in the response record, and not parsed to a number.
     */
    private String serialCount;
    //添加方式
    private int addType;
    //是否有更新
    private boolean hasUpdate;
    //是否完结
    private boolean isFinished;
    //更新时间
    private long updateTime;
    //是否上报过
    private boolean isReported;
    //阅读进度
    private float progressRate;
    //是否激励书籍
    private boolean isInspiresBook;

    /**
     * The bookshelf cell passes this to SpeechUtils.isActiveState to choose the audio badge and
     * the listen-all or read-all text.
     */
    private int genreType;
    private int ttsStatus;

    public int getGenreType() {
        return genreType;
    }

    public void setGenreType(int genreType) {
        this.genreType = genreType;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    /**
     * The cell shows this only when progress is above 0 and the book is not finished.
     */
    public boolean hasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean has) {
        hasUpdate = has;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Stored and printed by toString, but no getter is defined here.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isReported() {
        return isReported;
    }

    public void setReported(boolean reported) {
        isReported = reported;
    }

    public String getSerialCount() {
        return serialCount;
    }

    public void setSerialCount(String serialCount) {
        this.serialCount = serialCount;
    }

    /**
     * The cell reads this as a fraction: 0 or less means not started, below 1 is shown as a
     * percentage, and 1 or more means fully read.
     */
    public float getProgressRate() {
        return progressRate;
    }

    public void setProgressRate(float progressRate) {
        this.progressRate = progressRate;
    }

    /**
     * Controls whether the cell shows its free-ad icon.
     */
    public boolean isInspiresBook() {
        return isInspiresBook;
    }

    public void setInspiresBook(boolean inspiresBook) {
        isInspiresBook = inspiresBook;
    }

    /**
     * Debug text for the fields; ttsStatus is not included.
     */
    @Override
    public String toString() {
        return "BookshelfModel{" +
                "bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", serialCount='" + serialCount + '\'' +
                ", addType=" + addType +
                ", hasUpdate=" + hasUpdate +
                ", isFinished=" + isFinished +
                ", updateTime=" + updateTime +
                ", isReported=" + isReported +
                ", progressRate=" + progressRate +
                ", isInspiresBook=" + isInspiresBook +
                ", genreType=" + genreType +
                '}';
    }
}
