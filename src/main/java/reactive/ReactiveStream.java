/*
 * Wraps Observable.create so callers pass an EmitterAction as the source.
 */
package reactive;

import io.reactivex.Observable;

/**
 * Streams built from an EmitterAction.
 */
public final class ReactiveStream {

    private ReactiveStream() {
    }

    public static <T> Observable<T> create(EmitterAction<T> action) {
        return Observable.create(action);
    }
}
