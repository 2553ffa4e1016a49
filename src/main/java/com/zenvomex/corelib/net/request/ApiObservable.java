package com.zenvomex.corelib.net.request;

import d.b.l;
import d.b.q;
import d.b.s;

/**
 * Subclasses wrap the Retrofit upstream and may use the extras, such as the API tag and base URL,
 * when subscribing.
 */
public abstract class ApiObservable<T> extends l<T> {
    protected final q<T> upstream;
    protected final RequestExtras extras;

    public ApiObservable(q<T> upstream, RequestExtras extras) {
        this.upstream = upstream;
        this.extras = extras;
    }

    public static class VoidApiObservable<T> extends ApiObservable<T> {

        public VoidApiObservable(q<T> upstream, RequestExtras extras) {
            super(upstream, extras);
        }

        @Override
        protected void subscribeActual(s<? super T> observer) {
            // Subscribes the observer directly to upstream, adding no behaviour.
            upstream.subscribe(observer);
        }
    }
}
