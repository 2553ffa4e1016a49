/*
 * Base for the observables that ApiCallAdapterFactory wraps around each request. Subclasses
 * receive the upstream and RequestExtras (description and base URL) and decide in subscribeActual
 * how to subscribe. They need a public (ObservableSource, RequestExtras) constructor, because the
 * adapter builds them by reflection. VoidApiObservable subscribes the observer straight to the
 * upstream.
 */
package com.zenvomex.corelib.net.request;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

public abstract class ApiObservable<T> extends Observable<T> {
    protected final ObservableSource<T> upstream;
    protected final RequestExtras extras;

    public ApiObservable(ObservableSource<T> upstream, RequestExtras extras) {
        this.upstream = upstream;
        this.extras = extras;
    }

    public static class VoidApiObservable<T> extends ApiObservable<T> {

        public VoidApiObservable(ObservableSource<T> upstream, RequestExtras extras) {
            super(upstream, extras);
        }

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            upstream.subscribe(observer);
        }
    }
}
