/*
 * Per-book listening progress that maps a chapter id to its AudioChapterProgress. It uses a
 * concurrent map because background cache loading and saving touch it.
 */
package com.bytedance.read.reader.speech.core.progress;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class AudioBookProgress implements Serializable {
    public ConcurrentHashMap<String, AudioChapterProgress> chapterMap = new ConcurrentHashMap<>();
}
