/*
 * Ties an RxJava Observable to a LoadingLayout wrapped around a view. subscribe shows the loading
 * state and subscribes; each emitted item switches to content, an error switches to the error
 * state, and the layout's retry button resubscribes to the same source. Work runs on the io
 * scheduler and results arrive on the main thread. The single DisposableHolder returned by
 * subscribe is reused and its disposable replaced on every start or retry, so a caller holding it
 * can dispose whichever subscription is current.
 */
package com.bytedance.read.util;

import android.view.View;

import com.bytedance.read.widget.LoadingLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class LoadingStateHelper {

    private LoadingLayout loadingView;
    private io.reactivex.Observable source;
    private DisposableHolder holder = new DisposableHolder();

    public LoadingLayout getLoadingView() {
        return loadingView;
    }

    public LoadingStateHelper(View view) {
        if (view == null) {
            throw new IllegalArgumentException("arguments can not be null!");
        }
        loadingView = LoadingLayout.wrap(view, new LoadingLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                retry();
            }
        });
    }

    public DisposableHolder subscribe(io.reactivex.Observable source) {
        this.source = source;
        startLoading();
        return holder;
    }

    private void startLoading() {
        // Drops the previous subscription first so a retry or a second subscribe does not leave
        // two streams updating the same layout.
        if (holder.disposable != null) {
            holder.disposable.dispose();
        }
        loadingView.showLoading();
        holder.disposable = subscribeSource();
    }

    private <T> Disposable subscribeSource() {
        // The flatMap only re-emits each item unchanged via Observable.just.
        return source.flatMap(new Function<T, io.reactivex.ObservableSource<T>>() {
            @Override
            public io.reactivex.ObservableSource<T> apply(T t) throws Exception {
                return just(t);
            }

            public io.reactivex.ObservableSource<T> just(T t) throws Exception {
                return io.reactivex.Observable.just(t);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T o) throws Exception {
                        // The item itself is ignored; any emission, not completion, is what shows
                        // content.
                        loadingView.showContent();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        loadingView.showError();
                    }
                });
    }

    private void retry() {
        startLoading();
    }

    public static class DisposableHolder {
        public Disposable disposable;
    }
}
