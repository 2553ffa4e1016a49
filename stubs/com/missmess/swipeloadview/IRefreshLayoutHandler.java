// Stand-in for the swipeloadview library (not served): connects LoadMoreHelper to a refresh layout.
package com.missmess.swipeloadview;

import android.view.View;

public interface IRefreshLayoutHandler<R extends View> {

    void handleSetRefreshListener(R refreshLayout, Runnable refreshAction);

    void finishRefresh(R refreshLayout);
}
