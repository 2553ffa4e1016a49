package com.zenvomex.corelib.adapt;

import com.zenvomex.corelib.CoreBaseActivity;
import com.zenvomex.corelib.CoreBaseFragment;
import com.zenvomex.corelib.net.request.ApiObserver;

/**
 * Shows a request's end and errors on its screen: the loading dialog and the refresh end when it
 * finishes, a toast with the message when it fails.
 */
public class ViewLoadingAdapter implements ApiObserver.LoadingCallback {

    private final CoreBaseActivity activity;
    private final CoreBaseFragment fragment;

    public ViewLoadingAdapter(CoreBaseActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public ViewLoadingAdapter(CoreBaseFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    @Override
    public void onHide() {
        SwipeLoadHelper swipe;
        if (activity != null) {
            activity.dismissLoading();
            swipe = activity.getAdapter();
        } else {
            fragment.dismissLoading();
            swipe = fragment.getAdapter();
        }
        if (swipe != null) {
            swipe.finishRefresh();
            swipe.finishLoadMore();
        }
    }

    @Override
    public void onErrorMessage(String msg, int code) {
        if (msg == null) {
            return;
        }
        if (activity != null) {
            activity.showToast(msg);
        } else if (fragment.getBaseActivity() != null) {
            fragment.showToast(msg);
        }
    }
}
