/*
 * Runs a Runnable once on the Android main thread after a delay, by sending it through a one-item
 * RxJava Observable that is delayed on the main-thread scheduler.
 */
package com.zenvomex.corelib.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DelayedTask {

    /**
     * Disposing the returned Disposable before the delay ends keeps the Runnable from running.
     */
    public static Disposable postDelayed(Runnable run, long delayMillis) {
        return Observable.just(run)
                .delay(delayMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Runnable>() {
                    @Override
                    public void accept(Runnable runnable) throws Exception {
                        runnable.run();
                    }
                });
    }

}
