package com.zenvomex.corelib;

import android.content.Context;
import android.view.View;

import com.zenvomex.corelib.adapt.SwipeLoadHelper;
import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;
import com.missmess.messui.ILayoutFactory;
import com.missmess.messui.LayoutBuildable;
import com.missmess.messui.LayoutDelegate;

/**
 * Builds the app's screens with its own views (BuiltinLayoutFactory); when the refresh builder is
 * on, a pull on the SmartRefreshLayout reloads the screen's data through the SwipeLoadHelper.
 */
public class CoreLayoutDelegate extends LayoutDelegate {

    private SwipeLoadHelper swipeLoadHelper;

    public CoreLayoutDelegate(LayoutBuildable host) {
        super(host);
    }

    @Override
    protected ILayoutFactory createLayoutFactory() {
        return new BuiltinLayoutFactory();
    }

    @Override
    public View createContentLayout(Context context, View content) {
        View layout = super.createContentLayout(context, content);
        if (getRefreshLayout() instanceof SmartRefreshLayout) {
            swipeLoadHelper = SwipeLoadHelper.ofRefresh((SmartRefreshLayout) getRefreshLayout(), host::loadData);
        }
        return layout;
    }

    /** Null unless the screen switched the refresh builder on. */
    public SwipeLoadHelper getSwipeLoadHelper() {
        return swipeLoadHelper;
    }
}
