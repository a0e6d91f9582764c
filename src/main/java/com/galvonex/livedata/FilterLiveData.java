/*
 * Wraps every observer so it receives only non-null values. After one is delivered, the stored
 * value is reset to null through the parent's setValue, so the same event is not handed out again.
 * Forever observers are kept in a map from the caller's observer to its wrapper, so removeObserver
 * can detach the wrapper that was really registered.
 */
package com.galvonex.livedata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

/**
 * 只向观察者分发非空值，分发后将值重置为null，用于一次性事件。
 */
public class FilterLiveData<T> extends ThreadMutableLiveData<T> {

    private static final String TAG = "FilterLiveData";

    /**
     * Keyed by the caller's observer, because the parent only knows the wrapper. Registering the
     * same observer twice replaces its entry.
     */
    private final Map<Observer<? super T>, Observer<T>> mForeverWrappers = new HashMap<>();

    @Override
    public void observe(@NonNull final LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (t != null) {
                    observer.onChanged(t);
                    // The reset goes through the parent's setValue so no further wrapping applies.
                    // The null dispatch it causes is dropped by the check above.
                    FilterLiveData.super.setValue(null);
                }
            }
        });
    }

    @Override
    public void observeForever(@NonNull final Observer<? super T> observer) {
        Observer<T> wrapper = new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                Logger.log(TAG, "onChanged: inner forever = " + t);
                if (t != null) {
                    observer.onChanged(t);
                    FilterLiveData.super.setValue(null);
                }
            }
        };
        mForeverWrappers.put(observer, wrapper);
        super.observeForever(wrapper);
    }

    @Override
    public void removeObserver(@NonNull final Observer<? super T> observer) {
        Observer<T> wrapper = mForeverWrappers.remove(observer);
        // Observers added through observe() have no map entry, so the caller's observer itself is
        // passed on.
        super.removeObserver(wrapper != null ? wrapper : observer);
    }
}
