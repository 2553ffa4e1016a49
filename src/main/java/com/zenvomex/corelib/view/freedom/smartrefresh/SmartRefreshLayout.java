package com.zenvomex.corelib.view.freedom.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.zenvomex.corelib.view.freedom.smartrefresh.api.RefreshLayoutController;
import com.zenvomex.corelib.view.freedom.smartrefresh.internal.LoadingDrawable;
import com.zenvomex.corelib.view.freedom.smartrefresh.listener.OnRefreshAction;

/**
 * The app's pull-to-refresh layout: SmartRefreshLayout of the refresh-layout kernel, with refresh
 * listeners that receive it as a RefreshLayoutController, and a spinner header unless another one
 * is given (the kernel has none of its own, and without a header a pull never refreshes).
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout
        implements RefreshLayoutController {

    static {
        setDefaultRefreshHeaderCreator((context, layout) -> new LoadingHeader(context));
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshAction listener) {
        super.setOnRefreshListener(listener);
        return this;
    }

    /** A LoadingDrawable turning in the middle of the header while it refreshes. */
    private static class LoadingHeader extends SimpleComponent implements RefreshHeader {

        private final LoadingDrawable drawable = new LoadingDrawable();

        LoadingHeader(Context context) {
            super(context, null, 0);
            mSpinnerStyle = SpinnerStyle.Translate;
            ImageView spinner = new ImageView(context);
            spinner.setImageDrawable(drawable);
            LayoutParams lp = new LayoutParams(SmartUtil.dp2px(24), SmartUtil.dp2px(24));
            lp.addRule(CENTER_IN_PARENT);
            addView(spinner, lp);
        }

        @Override
        public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
            drawable.start();
        }

        @Override
        public int onFinish(@NonNull RefreshLayout layout, boolean success) {
            drawable.stop();
            return 0;
        }
    }
}
