package com.zenvomex.corelib;

import androidx.annotation.NonNull;

import com.zenvomex.corelib.net.request.ApiObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the requests of a screen from init to release, so they are disposed of with it.
 */
public class RequestManager {

    private CompositeDisposable disposables;

    public void init() {
        disposables = new CompositeDisposable();
    }

    /** Disposes of every request held; later ones are disposed of at once. */
    public void release() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void send(@NonNull ApiObserver observer) {
        add(observer);
    }

    public void add(@NonNull Disposable disposable) {
        if (disposables != null) {
            disposables.add(disposable);
        } else {
            disposable.dispose();
        }
    }

    /** Disposes of the requests held so far; the manager stays usable. */
    public void clear() {
        if (disposables != null) {
            disposables.clear();
        }
    }
}
