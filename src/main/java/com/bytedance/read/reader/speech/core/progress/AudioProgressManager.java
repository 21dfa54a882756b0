/*
 * Tracks where listening stopped in each chapter and mirrors it to two stores. An in-memory map
 * from book id to AudioBookProgress is filled from LocalCache by loadFromCache and written back
 * whole by saveToCache, both on a background thread. saveProgress updates the entry for
 * SpeechDataManager's current chapter and throttles disk writes, and getPosition and getDuration
 * read that map for resuming. Separately, updateProgressRecord and markAllRead push a
 * chapter-level reading record to BookProgressManager, but only for genres SpeechUtils treats as
 * active. Everything is static, so the state lasts for the life of the process.
 */
package com.bytedance.read.reader.speech.core.progress;

import android.os.SystemClock;

import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.util.Logger;
import com.bytedance.read.base.util.ThreadUtils;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.audiopage.AudioPageInfo;
import com.bytedance.read.reader.speech.core.SpeechDataManager;
import com.bytedance.read.util.CatalogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class AudioProgressManager {
    /**
     * Shared between the caller's thread and the background load and save tasks, hence concurrent
     * maps at both levels.
     */
    private static ConcurrentHashMap<String, AudioBookProgress> progressMap = new ConcurrentHashMap<>();
    /**
     * elapsedRealtime of the last disk write. Because it starts at 0, the first saveProgress
     * normally writes, since time since boot is usually well past 5000 ms.
     */
    private static long lastSaveTime = 0;

    /**
     * Until this background load finishes, getPosition and getDuration return 0 for chapters whose
     * progress exists only on disk.
     */
    public static void loadFromCache() {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                try {
                    // A stored value of another shape fails the cast and is only logged. Chapters
                    // already saved before loading finishes keep their in-memory entry.
                    Map<String, AudioBookProgress> cacheMap = (Map<String, AudioBookProgress>) LocalCache.get("0", "key.audio.chapter.progress");
                    if (cacheMap != null && !cacheMap.isEmpty()) {
                        for (Map.Entry<String, AudioBookProgress> entry : cacheMap.entrySet()) {
                            // If the book has no live entry, the stored AudioBookProgress is
                            // adopted as is; otherwise its chapters are merged in one by one
                            // below.
                            AudioBookProgress live = progressMap.putIfAbsent(entry.getKey(), entry.getValue());
                            if (live != null && entry.getValue() != null && entry.getValue().chapterMap != null) {
                                for (Map.Entry<String, AudioChapterProgress> chapter : entry.getValue().chapterMap.entrySet()) {
                                    live.chapterMap.putIfAbsent(chapter.getKey(), chapter.getValue());
                                }
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    Logger.error("AudioProgress", "initFromCache failed:" + throwable);
                }
                Logger.debug("AudioProgress", "init cost:" + (SystemClock.elapsedRealtime() - start));
            }
        });
    }

    /**
     * Writes the whole map each time, not just the changed book, so the cost of a write grows with
     * the number of books and chapters tracked.
     */
    private static void saveToCache() {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalCache.put("0", "key.audio.chapter.progress", progressMap, -1);
                } catch (Throwable throwable) {
                    Logger.error("AudioProgress", "saveCache failed:" + throwable);
                }
            }
        });
    }

    /**
     * Does nothing until SpeechDataManager has both a current book and a current chapter. The book
     * info is only checked, never read.
     */
    public static void saveProgress(int position, int duration, boolean force) {
        AudioPageInfo bookInfo = SpeechDataManager.getInstance().getCurrentBookInfo();
        Catalog catalog = SpeechDataManager.getInstance().getCurrentCatalog();
        if (bookInfo == null || catalog == null) {
            return;
        }
        String chapterId = catalog.getChapterId();
        String bookId = catalog.getBookId();
        AudioBookProgress bookProgress = progressMap.get(bookId);
        if (bookProgress != null) {
            AudioChapterProgress chapterProgress = bookProgress.chapterMap.get(chapterId);
            if (chapterProgress != null) {
                // (0, 0) clears an existing chapter entry so the chapter reads as unstarted. With
                // no existing entry, (0, 0) is stored as a new record instead.
                if (position == 0 && duration == 0) {
                    bookProgress.chapterMap.remove(chapterId);
                } else {
                    chapterProgress.position = position;
                    chapterProgress.duration = duration;
                }
            } else {
                chapterProgress = new AudioChapterProgress(position, duration);
                bookProgress.chapterMap.put(chapterId, chapterProgress);
            }
        } else {
            bookProgress = new AudioBookProgress();
            AudioChapterProgress chapterProgress = new AudioChapterProgress(position, duration);
            bookProgress.chapterMap.put(chapterId, chapterProgress);
            progressMap.put(bookId, bookProgress);
        }
        // Example: saves 1000 and 4000 ms after the last write only update memory, while one at
        // 5200 ms writes to disk and resets the timer. force writes regardless of the time.
        long delta = SystemClock.elapsedRealtime() - lastSaveTime;
        if (force || delta >= 5000) {
            lastSaveTime = SystemClock.elapsedRealtime();
            saveToCache();
        }
    }

    private static AudioChapterProgress findChapterProgress(String bookId, String chapterId) {
        AudioBookProgress bookProgress = progressMap.get(bookId);
        if (bookProgress != null) {
            return bookProgress.chapterMap.get(chapterId);
        }
        return null;
    }

    /**
     * Returns 0 when the book or chapter has no entry, which looks the same as a chapter cleared
     * by saveProgress(0, 0, ...).
     */
    public static int getPosition(String bookId, String chapterId) {
        final AudioChapterProgress chapterProgress = findChapterProgress(bookId, chapterId);
        if (chapterProgress != null) {
            return chapterProgress.position;
        }
        return 0;
    }

    public static int getDuration(String bookId, String chapterId) {
        final AudioChapterProgress chapterProgress = findChapterProgress(bookId, chapterId);
        if (chapterProgress != null) {
            return chapterProgress.duration;
        }
        return 0;
    }

    public static void updateProgressRecord() {
        AudioPageInfo bookInfo = SpeechDataManager.getInstance().getCurrentBookInfo();
        Catalog catalog = SpeechDataManager.getInstance().getCurrentCatalog();
        if (bookInfo == null || catalog == null) {
            return;
        }
        // Progress comes from the chapter index over the catalog size, through CatalogUtils, not
        // from the position within the chapter.
        float progress = CatalogUtils.calculateProgress(catalog.getIndex(), bookInfo.catalogs.size());
        final ReadProgress readProgress = new ReadProgress(catalog.getBookId(), catalog.getChapterId(), catalog.getIndex(), catalog.getName(), -1, 0, System.currentTimeMillis(), progress);
        saveReadingRecord(catalog, readProgress);
    }

    private static void saveReadingRecord(@NotNull Catalog catalog, @NotNull ReadProgress readProgress) {
        // Genres for which SpeechUtils.isActiveState is false get no reading record at all.
        if (!SpeechUtils.isActiveState(catalog.getGenreType())) {
            return;
        }
        BookProgressManager.getInstance().updateProgress(readProgress);
    }

    /**
     * Records the book as finished, with progress 1.0 and the read_all string in place of the
     * chapter name. The catalog must not be null, since it is dereferenced at once.
     */
    public static void markAllRead(Catalog catalog) {
        String markFinishReadHint = AppGlobals.getApplication().getResources().getString(R.string.read_all);
        final ReadProgress readProgress = new ReadProgress(catalog.getBookId(), catalog.getChapterId(), catalog.getIndex(), markFinishReadHint, -1, 0, System.currentTimeMillis(), 1.0f);
        saveReadingRecord(catalog, readProgress);
    }
}
