package com.bytedance.read.reader.speech.core;

import java.io.Serializable;

/**
 * One chapter's audio as the player needs it. It travels to SpeechService inside an intent.
 */
public class SpeechData implements Serializable {
    public int index;
    public String bookId;
    public String chapterId;
    public String title;
    public String mainUrl;
    public String backupUrl;
    public boolean isEncrypt;
    public String encryptionKey;
    public String coverImage;

    @Override
    public String toString() {
        return "SpeechData{bookId='" + bookId + "', chapterId='" + chapterId + "', index=" + index + "}";
    }
}
