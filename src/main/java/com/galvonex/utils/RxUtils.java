package com.galvonex.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;

/**
 * Runs an Observable source on the io scheduler and hands its items and errors to the
 * consumers on the main thread.
 */
public final class RxUtils {

    private static final String TAG = "RxUtils";

    private RxUtils() {
    }

    /**
     * Errors are logged.
     */
    public static <T> Disposable subscribe(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return subscribe(source, onNext, RxUtils::logError);
    }

    public static <T> Disposable subscribe(ObservableOnSubscribe<T> source, Consumer<T> onNext,
                                           Consumer<Throwable> onError) {
        return Observable.create(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    public static <T> Disposable subscribeWithError(ObservableOnSubscribe<T> source, Consumer<T> onNext,
                                                    Consumer<Throwable> onError) {
        return subscribe(source, onNext, onError);
    }

    public static <T> Disposable run(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return subscribe(source, onNext);
    }

    /**
     * Runs the source on the io scheduler; its items are dropped and errors logged.
     */
    public static <T> Disposable subscribeAndForget(ObservableOnSubscribe<T> source) {
        return Observable.create(source)
                .subscribeOn(Schedulers.io())
                .subscribe(item -> {
                }, RxUtils::logError);
    }

    private static void logError(Throwable e) {
        Logger.error(TAG, "stream failed", e);
    }
}
