/*
 * Observer base for API calls that ties delivery to an attached Activity or Fragment and a loading
 * callback. Events are dropped while it is not active, meaning fused or, with lifecycle checking,
 * the host is gone. onNext forwards to onResult. onError turns HTTP, API and other failures into
 * showError codes, and turns a DataException into onResult(null). Completion and error both end in
 * finish, which hides loading and drops the host references.
 */
package com.zenvomex.corelib.net.request;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenvomex.corelib.CoreBaseActivity;
import com.zenvomex.corelib.CoreBaseFragment;
import com.zenvomex.corelib.adapt.ViewLoadingAdapter;
import com.zenvomex.corelib.net.ApiException;
import com.zenvomex.corelib.net.DataException;
import com.zenvomex.corelib.net.internal.BaseObserver;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import retrofit2.HttpException;

@NBSInstrumented
public abstract class ApiObserver<T> extends BaseObserver<T> implements ResultCallback<T> {
    /**
     * 用于loading展示
     */
    @Nullable
    private Activity activity;

    @Nullable
    private Fragment fragment;

    private boolean checkLifecycle = true;
    private LoadingCallback callback;

    /**
     * An Activity counts as attached until it is destroyed (API 17+) or until it is finishing on
     * older APIs. A Fragment counts while it is added and has an Activity. With no host this
     * returns true, so delivery is never blocked.
     */
    private boolean isAttached() {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed();
            } else {
                return !activity.isFinishing();
            }
        } else if (fragment != null) {
            if (fragment.isAdded() && fragment.getActivity() != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public void onPrepare() {

    }

    public void showError(String code, String msg) {
        if (callback != null) {
            // The callback receives only the message, with 0 as its code.
            callback.onErrorMessage(msg, 0);
        }
    }

    void finish() {
        // Loading is hidden only while still active, so no UI call reaches a destroyed host; the
        // references are cleared either way.
        if (isActive()) {
            hideLoading();
        }
        activity = null;
        fragment = null;
    }

    public void hideLoading() {
        if (callback != null) {
            callback.onHide();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Clearing the hosts means a cancelled observer no longer keeps the Activity or Fragment
        // reachable.
        activity = null;
        fragment = null;
    }

    protected boolean isActive() {
        // Example: with checkLifecycle true and a destroyed activity this is false, and with no
        // host attached it is true unless fused.
        return !isFused() && (!checkLifecycle || isAttached());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isActive()) {
            return;
        }
        onPrepare();
    }

    @Override
    public final void onComplete() {
        // No activity check here, because finish does its own.
        finish();
    }

    @Override
    public final void onError(@NonNull Throwable e) {
        if (!isActive()) {
            return;
        }
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            // The code is the HTTP status as a string, such as "404".
            showError(exception.code() + "", exception.message());
        } else if (e instanceof ApiException) {
            showError(((ApiException) e).getCode(), e.getMessage());
        } else if (e instanceof DataException) {
            onResult(null);
        } else {
            showError("-1", e.getMessage());
        }
        finish();
    }

    @Override
    public final void onNext(@NonNull T t) {
        if (!isActive()) {
            return;
        }
        onResult(t);
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        if (activity instanceof CoreBaseActivity) {
            // The callback is set only for CoreBaseActivity or CoreBaseFragment hosts; otherwise
            // showError and hideLoading have no visible effect.
            this.callback = new ViewLoadingAdapter((CoreBaseActivity) activity);
        }
    }

    public void attachFragment(Fragment fragment) {
        this.fragment = fragment;
        if (fragment instanceof CoreBaseFragment) {
            this.callback = new ViewLoadingAdapter((CoreBaseFragment) fragment);
        }
    }

    public interface LoadingCallback {
        void onHide();

        void onErrorMessage(String msg, int code);
    }
}
