/*
 * Base observer that keeps the single upstream Disposable in an atomic reference, which backs
 * dispose and isDisposed, and calls onStart once after the first accepted subscription. If that
 * Disposable is also a CancelSentinel it is kept, and isFused compares it with
 * CancelSentinel.EMPTY.
 */
package com.zenvomex.corelib.net.internal;

import com.zenvomex.corelib.net.CancelSentinel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseObserver<T> implements Observer<T>, Disposable, CancelSentinel {
    /**
     * The active subscription.
     */
    final AtomicReference<Disposable> disposable = new AtomicReference<>();
    private CancelSentinel subscription;

    protected void onStart() {
    }

    /**
     * True only when the sentinel captured in onSubscribe is the EMPTY instance.
     */
    public final boolean isFused() {
        return subscription == CancelSentinel.EMPTY;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(disposable);
    }

    @Override
    public final boolean isDisposed() {
        return disposable.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // setOnce accepts only the first Disposable; a later call is refused, so onStart runs at
        // most once.
        if (EndConsumerHelper.setOnce(disposable, d, getClass())) {
            if (d instanceof CancelSentinel) {
                this.subscription = (CancelSentinel) d;
            }
            onStart();
        }
    }
}
