/*
 * Builds the recent-reading list as a Single that runs on the io scheduler. loadRecords reads the
 * stored records when subscribed, starts loadProgress for the same book ids, and zips both results
 * into one RecordItem per book. clearRecords empties the repository in the same background way.
 */
package com.bytedance.read.pages.record.data;

import com.bytedance.read.base.log.Logger;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.local.db.entity.ReadRecord;
import com.bytedance.read.pages.record.RecordRepository;
import com.bytedance.read.pages.record.model.RecordItem;
import com.bytedance.read.progress.BookProgressManager;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class RecordLoader {
    /**
     * Items come out in repository order. The LinkedHashMap keeps the first-insertion order of
     * each book id. For records A, B, A the result has two items, A then B, and the second A
     * record's fields overwrite the first's in the zip step.
     */
    public Single<List<RecordItem>> loadRecords(){
        final Map<String, RecordItem> recordMap = new LinkedHashMap<>();
        return Single.defer(new Callable<SingleSource<? extends List<RecordItem>>>() {
            @Override
            public SingleSource<? extends List<RecordItem>> call() throws Exception {
                // Deferred so the repository is read when a subscriber arrives, on the io thread,
                // not when loadRecords is called. A null list yields an empty result and skips the
                // progress query.
                List<ReadRecord> records = RecordRepository.getInstance().getRecords();
                if (records == null){
                    return Single.just(new ArrayList<RecordItem>());
                }
                List<String> ids = new ArrayList<>();
                for (ReadRecord record: records) {
                    ids.add(record.getBookId());
                    recordMap.put(record.getBookId(), new RecordItem(record.getBookId()));
                }
                // The records are already in hand, so the zip emits once the progress query
                // succeeds. An error from that query fails the whole Single.
                return Single.zip(Single.just(records), loadProgress(ids), new BiFunction<List<ReadRecord>, List<ReadProgress>, List<RecordItem>>() {
                    @Override
                    public List<RecordItem> apply(List<ReadRecord> readRecords, List<ReadProgress> readProgresses) throws Exception {

                        Logger.debug("recordhelper zip apply");

                        for (ReadRecord record: readRecords) {
                            RecordItem item = recordMap.get(record.getBookId());
                            item.setCoverUrl(record.getCoverUrl());
                            item.setBookName(record.getBookName());
                            item.setChapterTitle(record.getChapterTitle());
                            item.setBookType(record.getBookType());
                            item.setProgress(record.getProgress());
                        }
                        // Progress entries are matched to items by book id. The chapter id stored
                        // here as last read later decides whether the row shows the progress label
                        // or the chapter title.
                        for (ReadProgress progress: readProgresses) {
                            RecordItem item = recordMap.get(progress.getBookId());
                            item.setLastRead(progress.getChapterId());
                            item.setProgressLabel(progress.getProgressLabel());
                            item.setChapterCount(progress.getChapterCount());
                        }
                        List<RecordItem> result = new ArrayList<>();
                        for (Map.Entry<String, RecordItem> entry : recordMap.entrySet()){
                            result.add(entry.getValue());
                        }
                        return result;
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    // query the reading progress of the given books
    private Single<List<ReadProgress>> loadProgress(final List<String> ids){
        // A null answer from the query becomes an empty list so the zip still emits. An exception
        // thrown by the query reaches the subscriber as an error.
        return Single.create(new SingleOnSubscribe<List<ReadProgress>>() {
            @Override
            public void subscribe(SingleEmitter<List<ReadProgress>> emitter) throws Exception {
                List<ReadProgress> progresses = BookProgressManager.getInstance().queryProgressesById2(ids);
                emitter.onSuccess(progresses == null ? new ArrayList<ReadProgress>() : progresses);
            }
        }).subscribeOn(Schedulers.io());
    }

    public Completable clearRecords() {
        // Completes only after the repository call returns. An exception from it ends the
        // Completable with an error instead.
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                RecordRepository.getInstance().clearRecords();
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
}
