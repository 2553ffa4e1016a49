/*
 * Base activity over CoreActivity that registers with BaseApplication and owns a RequestManager
 * for network calls, a lazily built loading dialog and a Handler for delayed work.
 * createContentLayout creates the RequestManager and binds ButterKnife views. onDestroy dismisses
 * the dialog, unregisters from the application, unbinds, drops pending callbacks and releases the
 * manager. sendRequest and addDisposable both go through the manager, so a request made before the
 * content layout exists or after destroy is not sent.
 */
package com.zenvomex.corelib;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.Disposable;

import com.zenvomex.corelib.adapt.SwipeLoadHelper;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.DensityUtil;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.view.SimpleLoadingDialog;
import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.CoreActivity;
import com.missmess.messui.LayoutDelegate;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.missmess.messui.widget.TitleView;

public abstract class CoreBaseActivity
        extends CoreActivity<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder> {

    private Dialog             loadingDialog;
    private BaseApplication    application;
    private RequestManager     requestManager;
    private final  Handler     handler = new Handler();
    private        Unbinder    unbinder;

    public CoreBaseActivity() {
        getClass().getSimpleName();
    }

    @Override
    protected void configDefault(
            BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> builderKit) {
        super.configDefault(builderKit);
        // Default title bar: 54 dp tall, transparent, with a white title and a back icon.
        builderKit.tb.getDefault()
                .height(DensityUtil.dip2px(CoreBaseActivity.this, 54.0F))
                .bgColor(Color.TRANSPARENT)
                .titleColor(Color.WHITE)
                .navigateIcon(R.drawable.ic_goback);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        application = (BaseApplication) getApplication();
        // Registered before super.onCreate, so the application's list already holds this activity
        // during setup.
        application.addActivity(CoreBaseActivity.this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentLayout(View contentView) {
        contentView = super.createContentLayout(contentView);
        // A new manager is created for each content layout, and init is called before any request
        // can reach it.
        requestManager = new RequestManager();
        requestManager.init();
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    public void dismissLoading() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when no dialog exists, so the next showLoading builds a fresh
        // one.
        loadingDialog = null;
    }


    public SwipeLoadHelper getAdapter() {

        // The cast holds because createLayoutDelegate returns a CoreLayoutDelegate.
        return ((CoreLayoutDelegate) mDelegate).getSwipeLoadHelper();
    }

    public void postDelayed(Runnable r, long ms) {

        // Pending runnables are removed in onDestroy, so none of them run after destruction.
        handler.postDelayed(r, ms);
    }

    public void showToastRes(int stringRes) {

        try {
            // getString throws for an unknown id; the failure is printed and no toast appears.
            showToast(getString(stringRes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RequestManager getRequestManager() {

        return requestManager;
    }

    /** Keeps a request that is not an attached ApiObserver until the activity goes. */
    public void addDisposable(@NonNull Disposable disposable) {

        if (getRequestManager() != null) {
            getRequestManager().add(disposable);
        }
    }

    @Nullable
    public ProgressBar getLoadIndicator() {

        // Requires the layout factory to be a BuiltinLayoutFactory; returns null when it has no
        // title bar factory.
        if (((BuiltinLayoutFactory) getLayoutFactory()).getTitleBarFactory() != null) {
            return ((BuiltinLayoutFactory) getLayoutFactory()).getTitleBarFactory()
                    .getWebPageLoadIndicator();
        }
        return null;
    }

    @Override
    protected LayoutDelegate createLayoutDelegate() {

        return new CoreLayoutDelegate(this);
    }

    public void showLoading() {

        // Does nothing once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new SimpleLoadingDialog(this);
        }
        // Repeated calls reuse the same dialog and show it only once.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showToast(String msg) {

        ToastUtils2.show(this, msg);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        Dialog loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        }

        application.removeActivity(CoreBaseActivity.this);
        application = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
        handler.removeCallbacksAndMessages(null);
        requestManager.release();
        requestManager = null;
    }

    public void sendRequest(@NonNull ApiObserver apiObserver) {

        // The observer is attached even when no manager exists to send it.
        apiObserver.attachActivity(this);

        if (getRequestManager() != null) {
            getRequestManager().send(apiObserver);
        }
    }

    @Deprecated
    @Override
    public SmartRefreshLayout getRefreshLayout() {

        return (SmartRefreshLayout) super.getRefreshLayout();
    }

    @Override
    public TitleView getTitleView() {

        return (TitleView) super.getTitleView();
    }
}
