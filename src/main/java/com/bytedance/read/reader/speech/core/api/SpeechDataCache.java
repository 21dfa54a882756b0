/*
 * Turns a chapter into playable SpeechData, fetching its audio info from the server once per
 * chapter and voice and keeping the result in memory. loadSpeechData checks the catalog, then
 * looks in the cache keyed by (chapterId, default speaker id), and calls getAudioInfo only on a
 * miss. The first entry of a successful response is cached and merged with catalog fields by
 * buildSpeechData. removeCatalog drops an entry using the same key rule, so a later load fetches
 * it again. One instance is shared by the whole process, and its map is synchronized because the
 * network step writes to it from an I/O thread.
 */
package com.bytedance.read.reader.speech.core.api;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.util.CollectionUtils;
import com.bytedance.read.base.util.Logger;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.core.SpeechData;
import com.bytedance.read.reader.speech.core.SpeechDataManager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechDataCache {
    /**
     * Keyed by (chapterId, toneId). android.util.Pair compares both members, so a new Pair built
     * from equal strings finds an existing entry.
     */
    private final Map<Pair<String, String>, AudioInfoModel> audioInfoCache = Collections.synchronizedMap(new HashMap<Pair<String, String>, AudioInfoModel>());

    private SpeechDataCache() {

    }

    public static final SpeechDataCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches Holder, and class
     * initialization guarantees that happens only once.
     */
    private interface Holder {
        SpeechDataCache INSTANCE = new SpeechDataCache();
    }

    public void removeCatalog(Catalog catalog) {
        if (catalog == null || !catalog.canGetAudioInfo()) {
            return;
        }
        // Uses the same default speaker id as loadSpeechData, so the removed key matches the one
        // that was cached.
        removeAudioInfo(catalog.getChapterId(), SpeechUtils.getDefaultSpeakerId(catalog));
    }

    public void removeAudioInfo(String chapterId, String toneId) {
        Pair<String, String> pair = new Pair<>(chapterId, toneId);
        audioInfoCache.remove(pair);
    }

    /**
     * The returned Disposable is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    public void loadSpeechData(final Catalog catalog, final SpeechDataCallback callback) {


        // Both early exits call the callback synchronously on the caller's thread, while the
        // network path calls back on the main thread.
        if (catalog == null || !catalog.canGetAudioInfo()) {
            Logger.debug("SpeechDataCache", "no tts");
            callback.onError(-404, "暂无无听书资源");
            return;
        }
        String chapterId = catalog.getChapterId();
        String toneId = SpeechUtils.getDefaultSpeakerId(catalog);
        final Pair<String, String> key = new Pair<>(chapterId, toneId);
        final AudioInfoModel cachedModel = audioInfoCache.get(key);
        // A hit skips the network entirely. The cover URL is still read from SpeechDataManager at
        // this moment, not from when the entry was cached.
        if (cachedModel != null) {
            callback.onSuccess(buildSpeechData(catalog, cachedModel));
            return;
        }
        // map runs on the I/O scheduler chosen by subscribeOn, so the cache write happens off the
        // main thread.
        SpeechApiFactory.getSpeechApi().getAudioInfo(chapterId, toneId, catalog.getGenreType()).map(new Function<HttpResponse<List<AudioInfoModel>>, SpeechData>() {
            @Override
            public SpeechData apply(HttpResponse<List<AudioInfoModel>> listHttpResponse) throws Exception {
                // An unsuccessful response and a successful one with an empty or null list both
                // end up in onError with code -400, through the ErrorCodeException.
                if (listHttpResponse.isSuccess() && !CollectionUtils.isEmpty(listHttpResponse.data)) {
                    final AudioInfoModel audioInfoModel = listHttpResponse.data.get(0);
                    // Only successful, non-empty responses are cached, so a failure is tried again
                    // on the next call.
                    audioInfoCache.put(key, audioInfoModel);
                    return buildSpeechData(catalog, audioInfoModel);
                } else {
                    throw new ErrorCodeException(listHttpResponse.code, listHttpResponse.message);
                }
            }

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<SpeechData>() {
            @Override
            public void accept(SpeechData speechData) throws Exception {
                callback.onSuccess(speechData);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error("SpeechDataCache", "error:" + throwable);
                // ErrorCodeException carries the server's message. Any other failure, such as a
                // network error, passes its own message, which may be null.
                if (throwable instanceof ErrorCodeException) {
                    callback.onError(-400, ((ErrorCodeException) throwable).getError());
                } else {
                    callback.onError(-400, throwable.getMessage());
                }
            }
        });
    }

    /**
     * Copies chapter identity and title from the catalog, and the URLs and encryption fields from
     * the model, into a new SpeechData.
     */
    private static SpeechData buildSpeechData(Catalog catalog, AudioInfoModel audioInfoModel) {
        SpeechData data = new SpeechData();
        data.index = catalog.getIndex();
        data.bookId = catalog.getBookId();
        data.chapterId = catalog.getChapterId();
        data.title = catalog.getName();
        data.mainUrl = audioInfoModel.mainUrl;
        data.backupUrl = audioInfoModel.backupUrl;
        data.isEncrypt = audioInfoModel.isEncrypt;
        data.encryptionKey = audioInfoModel.encryptionKey;
        data.coverImage = SpeechDataManager.getInstance().getCoverUrl();
        return data;
    }

    public interface SpeechDataCallback {
        void onSuccess(SpeechData data);

        void onError(int code, String msg);
    }
}
