/*
 * Makes a MutableLiveData deliver each value at most once. setValue raises the mPending flag, and
 * observe wraps the caller's observer so it runs only if it can clear that flag. An observer that
 * re-subscribes later therefore does not receive the old value again. With several observers, only
 * the first to run sees each value.
 */
package com.dorrifen.menuwhite.common;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private static final String TAG = SingleLiveEvent.class.getSimpleName();

    /**
     * True from setValue until one wrapped observer consumes the value. compareAndSet makes that
     * claim atomic.
     */
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {

        // Only warns; registration still goes ahead. Each later observer shares the same flag, so
        // they compete for each value.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }

        // Observe the internal MutableLiveData
        super.observe(owner, t -> {
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(T value) {
        // Set before super.setValue, so the flag is already up when super.setValue dispatches to
        // the wrapped observers.
        mPending.set(true);
        super.setValue(value);
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    public void call() {
        setValue(null);
    }
}
