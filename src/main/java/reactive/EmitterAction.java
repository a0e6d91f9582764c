package reactive;

import io.reactivex.Emitter;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Source of an Observable that is written against the plain Emitter. Override subscribe or
 * call (the same step under two names); the one not overridden hands on to the other.
 */
public abstract class EmitterAction<T> implements ObservableOnSubscribe<T> {

    @Override
    public final void subscribe(ObservableEmitter<T> emitter) throws Exception {
        subscribe((Emitter<T>) emitter);
    }

    public void subscribe(Emitter<T> emitter) throws Exception {
        call(emitter);
    }

    /**
     * Without an override the source completes without items.
     */
    public void call(Emitter<T> emitter) throws Exception {
        emitter.onComplete();
    }
}
