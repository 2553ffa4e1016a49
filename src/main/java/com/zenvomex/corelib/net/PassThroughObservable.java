/*
 * Wraps a source and subscribes a PassThroughObserver to it. The observer relays onNext, onError
 * and onComplete downstream unless isCancelled reports true. It hands itself downstream as the
 * Disposable and passes dispose and isDisposed on to the upstream one.
 */
package com.zenvomex.corelib.net;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public class PassThroughObservable<T> extends Observable<T> {
    private final ObservableSource<T> source;

    public PassThroughObservable(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new PassThroughObserver<>(observer));
    }

    protected static class PassThroughObserver<R> implements Observer<R>, Disposable, CancelSentinel {

        Disposable         upstream;
        CancelSentinel cancelSignal;
        final Observer<? super R> observer;

        PassThroughObserver(Observer<? super R> observer) {
            this.observer = observer;
        }

        /**
         * True only when cancelSignal is the very CancelSentinel.EMPTY instance, compared by
         * reference.
         */
        public boolean isCancelled() {
            return cancelSignal == CancelSentinel.EMPTY;
        }

        @Override
        public void dispose() {
            // Both dispose and isDisposed read upstream, which onSubscribe sets, so onSubscribe
            // must run first.
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            if (isCancelled()) {
                return;
            }
            observer.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            if (isCancelled()) {
                return;
            }
            observer.onError(t);
        }

        @Override
        public void onNext(R t) {
            if (isCancelled()) {
                return;
            }
            observer.onNext(t);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate rejects a null disposable or a second onSubscribe, so upstream is set only
            // once.
            if (DisposableHelper.validate(upstream, disposable)) {
                // This class is itself a CancelSentinel, so when two PassThroughObservers are
                // chained, the downstream observer stores the upstream one here.
                if (disposable instanceof CancelSentinel) {
                    cancelSignal = (CancelSentinel) disposable;
                }
                upstream = disposable;
                observer.onSubscribe(this);
            }
        }
    }
}
