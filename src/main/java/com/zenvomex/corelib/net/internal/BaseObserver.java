package com.zenvomex.corelib.net.internal;

import com.zenvomex.corelib.net.CancelSentinel;

import d.b.b0.j.h_2;
import d.b.s;
import d.b.y.b_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds at most one upstream subscription; the disposable reference is set once and marks disposal
 * with the shared DISPOSED value.
 */
public abstract class BaseObserver<T> implements s<T>, b_2, CancelSentinel {
    /**
     * The active subscription.
     */
    final AtomicReference<b_2> disposable = new AtomicReference<>();
    private CancelSentinel subscription;

    protected void onStart() {
    }

    public final boolean isFused() {
        // Fused means the subscription handed in was the EMPTY sentinel; subclasses treat that as
        // inactive.
        return subscription == CancelSentinel.EMPTY;
    }

    @Override
    public void dispose() {
        d.b.b0.a.d_2.dispose(disposable);
    }

    @Override
    public final boolean isDisposed() {
        return disposable.get() == d.b.b0.a.d_2.DISPOSED;
    }

    @Override
    public final void onSubscribe(b_2 d) {
        // onStart runs only if the disposable was set for the first time, so a second subscription
        // never triggers it again.
        if (h_2.a(disposable, d, getClass())) {
            if (d instanceof CancelSentinel) {
                this.subscription = (CancelSentinel) d;
            }
            onStart();
        }
    }
}
