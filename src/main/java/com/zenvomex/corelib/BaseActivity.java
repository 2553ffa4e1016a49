/*
 * Base screen for the app. It registers each activity with the application and builds the content
 * view through a custom layout delegate. It also offers shared toast, delayed-task, request and
 * loading-dialog helpers. createContentLayout creates the RequestManager and the view binding, and
 * onDestroy releases both along with pending handler tasks. Title and refresh views come from
 * CoreActivity and are cast to TitleView and SmartRefreshLayout.
 */
package com.zenvomex.corelib;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvomex.corelib.net.request.NetRequest;
import com.zenvomex.corelib.util.DensityUtil;
import com.zenvomex.corelib.view.MessageToast;
import com.zenvomex.corelib.view.SimpleLoadingDialog;
import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.CoreActivity;
import com.missmess.messui.LayoutDelegate;
import com.missmess.messui.ViewState;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.missmess.messui.widget.TitleView;

public abstract class BaseActivity extends CoreActivity<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder> {

    private BaseApplication app;
    private Unbinder unbinder;
    private Dialog loadingDialog;

    @Deprecated
    @Override
    public ViewGroup getRefreshLayout() {
        // This goes through getRefreshView, which reads super.getRefreshLayout(). If that read
        // called this override instead, the two would recurse forever.
        return getRefreshView();
    }

    @Override
    public View getTitleView() {
        // getTitleBar reads super.getTitleView(), so the two overrides never call each other in a
        // loop.
        return getTitleBar();
    }

    @Override
    protected View createContentLayout(View layoutResView) {
        final View contentView = super.createContentLayout(layoutResView);
        // helper is created here, not in onCreate, so getHelper() returns null until the content
        // layout exists; onDestroy releases it and nulls it again.
        helper = new RequestManager();
        helper.init();
        // The Unbinder is kept so onDestroy can clear the fields bound to contentView.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected LayoutDelegate createLayoutDelegate() {
        return new CoreLayoutDelegate(this);
    }

    //================================================================================
    // 公用功能实现
    //================================================================================

    private final String simpleName = this.getClass().getSimpleName();
    private final Handler handler = new Handler();
    private RequestManager helper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The application reference is set before super.onCreate, and onDestroy later uses it to
        // deregister this activity.
        app = (BaseApplication) getApplication();
        app.addActivity(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
        app = null;
        if (unbinder != null)
            unbinder.unbind();
        // A null token removes every pending runnable, so tasks queued through postDelayed never
        // run after destruction.
        handler.removeCallbacksAndMessages(null);
        helper.release();
        helper = null;
    }

    public RequestManager getHelper() {
        return helper;
    }

    public void showToastById(final int resId) {
        try {
            // getString throws for an unknown id; the exception is printed and no toast is shown.
            showToast(getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取title view.
     *
     * @return null if needn't Builder.TB
     */
    public TitleView getTitleBar() {
        return (TitleView) super.getTitleView();
    }

    /**
     * 获取refresh view.
     *
     * @return null if needn't Builder.RB
     */
    @Deprecated
    public SmartRefreshLayout getRefreshView() {
        return (SmartRefreshLayout) super.getRefreshLayout();
    }

    public ViewState getLayoutState() {
        return mDelegate.getViewState();
    }

    //================================================================================
    // 单独功能实现
    //================================================================================

    @Override
    protected void configDefault(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> kit) {
        super.configDefault(kit);
        kit.tb.getDefault()
                .height(DensityUtil.dp2px(this, 54.0F))
                .bgColor(Color.TRANSPARENT)
                .titleColor(Color.WHITE)
                .navigateIcon(R.drawable.ic_goback);
    }

    //================================================================================
    // toast
    //================================================================================
    public void showToast(final String text) {
        // From API 23 on, MessageToast is used only when overlay permission is granted, otherwise
        // the platform short Toast. Below API 23 it is always MessageToast with duration argument
        // 1500.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            } else {
                MessageToast.make(this, text, 1500).show();
            }
        } else {
            MessageToast.make(this, text, 1500).show();
        }
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    //================================================================================
    // request
    //================================================================================

    public void request(@NonNull NetRequest request) {
        // The request is attached to this activity before the manager tracks it; getHelper() is
        // null before createContentLayout and after onDestroy.
        request.attach(this);
        getHelper().add(request);
    }

    //================================================================================
    // loading dialog
    //================================================================================

    public void showLoading() {
        // The dialog is created lazily and reused, and the isShowing check stops repeated calls
        // from showing it twice.
        if (loadingDialog == null)
            loadingDialog = new SimpleLoadingDialog(this);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // Because the reference is dropped, the next showLoading builds a fresh dialog.
        loadingDialog = null;
    }
}
