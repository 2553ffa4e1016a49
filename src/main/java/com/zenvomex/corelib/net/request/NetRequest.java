package com.zenvomex.corelib.net.request;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvomex.corelib.net.ApiException;
import com.zenvomex.corelib.net.DataException;
import com.zenvomex.corelib.net.internal.BaseObserver;

import retrofit2.HttpException;

/**
 * Observer of the older screens (corelib.BaseActivity and the rooclass ones): the errors are sorted
 * as in ApiObserver and reported as onError(message, code); onFinish runs once the request ends.
 */
public abstract class NetRequest<T> extends BaseObserver<T> {
    @Nullable
    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSuccess(@Nullable T t);

    public void onError(String message, String code) {
        if (activity != null && message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void onFinish() {
    }

    private boolean isActive() {
        return !isFused() && (activity == null || !activity.isDestroyed());
    }

    @Override
    public final void onNext(@NonNull T t) {
        if (isActive()) {
            onSuccess(t);
        }
    }

    @Override
    public final void onError(@NonNull Throwable e) {
        if (isActive()) {
            if (e instanceof HttpException) {
                onError(((HttpException) e).message(), ((HttpException) e).code() + "");
            } else if (e instanceof ApiException) {
                onError(e.getMessage(), ((ApiException) e).getCode());
            } else if (e instanceof DataException) {
                onSuccess(null);
            } else {
                onError(e.getMessage(), "-1");
            }
        }
        end();
    }

    @Override
    public final void onComplete() {
        end();
    }

    private void end() {
        if (isActive()) {
            onFinish();
        }
        activity = null;
    }
}
