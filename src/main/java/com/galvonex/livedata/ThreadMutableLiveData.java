/*
 * Every write goes through the overridden setValue, which checks the calling thread. On the main
 * looper it sets the value at once and observers run before it returns. On any other thread it
 * posts the value to the main thread instead. setValueSafely, setOrPostValue, update and
 * clearValue all take that same path, so each can be called from any thread. The observe helpers
 * wrap the caller's observer in a filter, so the null that clearValue writes never reaches it.
 */
package com.galvonex.livedata;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * MutableLiveData that may be set from any thread: off the main thread a set is posted.
 * The observe* helpers skip null values, which clearValue sets.
 */
public class ThreadMutableLiveData<T> extends MutableLiveData<T> {

    public ThreadMutableLiveData() {
        super();
    }

    public ThreadMutableLiveData(T value) {
        super(value);
    }

    @Override
    public void setValue(T value) {
        // The check compares loopers. A thread without a looper gets null from myLooper, so it
        // also posts. Several posts made before the main thread runs are dispatched as just the
        // last value.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            postValue(value);
        }
    }

    public void setValueSafely(T value) {
        setValue(value);
    }

    public void setOrPostValue(T value) {
        setValue(value);
    }

    public void update(T value) {
        setValue(value);
    }

    public void clearValue() {
        setValue(null);
    }

    public void observeNotNull(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // Each call registers a new wrapping lambda. Passing the caller's observer to
        // removeObserver therefore does not detach it; it goes away with the owner's lifecycle.
        observe(owner, value -> {
            if (value != null) {
                observer.onChanged(value);
            }
        });
    }

    public void observeData(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeNotNull(owner, observer);
    }

    public void observeEntity(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeNotNull(owner, observer);
    }

    /**
     * Observer that is told only about non-null values.
     */
    public abstract static class EntityObserver<T> implements Observer<T> {

        @Override
        public final void onChanged(@Nullable T value) {
            // The method is final, so subclasses cannot bypass this null filter.
            if (value != null) {
                onEntityChanged(value);
            }
        }

        public abstract void onEntityChanged(@NonNull T value);
    }
}
