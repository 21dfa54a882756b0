/*
 * Serializable, Gson-mapped catalog entry for one chapter. It holds fixed book and chapter ids
 * plus a mutable name, TTS info, update time, genre type and list index. hasTts and
 * canGetAudioInfo derive audio availability from these fields.
 */
package com.bytedance.read.reader.model;

import com.bytedance.read.reader.api.model.TtsInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Catalog implements Serializable {
    @SerializedName("book_id")
    private final String bookId;
    @SerializedName("chapter_id")
    private final String chapterId;

    /**
     * 章节标题
     */
    @SerializedName("name")
    private String name;

    private TtsInfo ttsInfo;

    /**
     * 更新时间毫秒
     */
    private long updateTimeMillisecond;

    /**
     * Defaults to -1, which matches neither genre type that canGetAudioInfo accepts.
     */
    private int genreType = -1;

    /**
     * transient keeps the index out of Java serialization, so a Catalog restored that way reads 0
     * here, not -1, until setIndex is called.
     */
    private transient int index = -1;

    public Catalog(String bookId, String chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public Catalog(String bookId, String chapterId, String name, TtsInfo ttsInfo) {
        this(bookId, chapterId);
        setName(name);
        setTtsInfo(ttsInfo);
    }

    public void setUpdateTime(long millisecond) {
        this.updateTimeMillisecond = millisecond;
    }

    public long getUpdateTime() {
        return updateTimeMillisecond;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TtsInfo getTtsInfo() {
        return ttsInfo;
    }

    public void setTtsInfo(
            TtsInfo ttsInfo) {
        this.ttsInfo = ttsInfo;
    }

    public int getGenreType() {
        return genreType;
    }

    public void setGenreType(int genreType) {
        this.genreType = genreType;
    }

    /**
     * tts是否可用
     */
    public boolean hasTts() {
        // Needs a non-null TtsInfo with at least one speaker; an empty speaker list counts as no
        // TTS.
        return ttsInfo != null && ttsInfo.speakerList != null
                && ttsInfo.speakerList.size() > 0;
    }

    public boolean canGetAudioInfo() {
        return hasTts() || genreType == 1 || genreType == 2;
    }

    @Override
    public String toString() {
        // Lists only the ids and the name; TTS info, time, genre and index are left out.
        return "Catalog{"
                + "bookId='" + bookId + '\''
                + ", chapterId='" + chapterId + '\''
                + ", name='" + name + '\''
                + '}';
    }

}
