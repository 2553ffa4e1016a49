/*
 * Base fragment over CoreFragment that delegates loading and toast handling to its
 * CoreBaseActivity host and owns a RequestManager for the life of its view. It turns user-visible
 * hints into onUserVisible and onUserInvisible calls. Tracing session calls bracket the create,
 * create-view, start, resume and pause steps. The manager and the host reference exist only
 * between onCreateView and onDestroyView.
 */
package com.zenvomex.corelib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvomex.corelib.adapt.SwipeLoadHelper;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;
import com.missmess.messui.CoreFragment;
import com.missmess.messui.LayoutDelegate;
import com.missmess.messui.builtin.LoadViewBuilderRaw;
import com.missmess.messui.builtin.RefreshBuilderRaw;
import com.missmess.messui.builtin.TitleBuilderRaw;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public abstract class CoreBaseFragment
        extends CoreFragment<TitleBuilderRaw, LoadViewBuilderRaw, RefreshBuilderRaw> {

    /**
     * Set in onCreateView and cleared in onDestroyView; showToast and showToastRes use it without
     * a null check, so they require a live view.
     */
    protected       CoreBaseActivity activity;
    private         RequestManager   requestManager;
    private         Unbinder         unbinder;

    /**
     * Becomes true in onViewCreated; hint changes before that only record hintShown.
     */
    private boolean viewCreated = false;

    /**
     * True once any visibility hint has been delivered; without one, onViewCreated never calls
     * onUserVisible.
     */
    private boolean hintShown = false;

    public CoreBaseFragment() {
        getClass().getSimpleName();
    }

    public void showToastRes(int stringRes) {

        activity.showToastRes(stringRes);
    }

    @Override
    protected LayoutDelegate createLayoutDelegate() {

        return new CoreLayoutDelegate(this);
    }

    public void dismissLoading() {

        if (getBaseActivity() != null) {
            getBaseActivity().dismissLoading();
        }
    }

    @Nullable
    public CoreBaseActivity getBaseActivity() {

        return activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.zenvomex.corelib.CoreBaseFragment", container);
        // The host context must be a CoreBaseActivity, or this cast throws ClassCastException.
        activity = (CoreBaseActivity) getContext();
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        requestManager = new RequestManager();
        requestManager.init();
        if (layout != null) {
            // Views are bound only when the delegate produced a layout.
            unbinder = ButterKnife.bind(this, layout);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.zenvomex.corelib.CoreBaseFragment");
        return layout;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }

        activity = null;

        // Releasing here ends requests tied to the destroyed view; a later sendRequest finds no
        // manager and only attaches the observer.
        if (requestManager != null) {
            requestManager.release();
        }
        requestManager = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Handles a hint that arrived before the view existed. Example: a pager sets the hint to
        // true and then creates the view; setUserVisibleHint returned early, so onUserVisible
        // fires here instead.
        if (getUserVisibleHint() && hintShown) {
            onUserVisible();
        }
        viewCreated = true;
    }

    public SwipeLoadHelper getAdapter() {

        return ((CoreLayoutDelegate) mDelegate).getSwipeLoadHelper();
    }

    public RequestManager getRequestManager() {

        return requestManager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        // Recorded before the viewCreated check so onViewCreated can tell that a hint came in.
        hintShown = true;
        super.setUserVisibleHint(isVisibleToUser);

        if (!viewCreated) {
            return;
        }

        // Once the view exists, every hint change dispatches, including a repeated value.
        if (isVisibleToUser) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    protected void onUserInvisible() {

    }

    protected void onUserVisible() {

    }

    public void showLoading() {

        // Does nothing when no host is held.
        if (getBaseActivity() != null) {
            getBaseActivity().showLoading();
        }
    }

    public void showToast(String text) {

        activity.showToast(text);
    }

    @Deprecated
    @Override
    public SmartRefreshLayout getRefreshLayout() {

        return (SmartRefreshLayout) super.getRefreshLayout();
    }

    public void sendRequest(@NonNull ApiObserver apiObserver) {

        apiObserver.attachFragment(this);
        if (getRequestManager() != null) {
            getRequestManager().send(apiObserver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.zenvomex.corelib.CoreBaseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.zenvomex.corelib.CoreBaseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.zenvomex.corelib.CoreBaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.zenvomex.corelib.CoreBaseFragment");
    }
}
