package com.zenvomex.corelib.view.freedom.smartrefresh.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zenvomex.corelib.view.freedom.smartrefresh.api.RefreshLayoutController;

/**
 * Refresh listener of the app's SmartRefreshLayout, which hands itself over as the controller.
 */
public interface OnRefreshAction extends OnRefreshListener {

    void onRefresh(@NonNull RefreshLayoutController refreshLayout);

    @Override
    default void onRefresh(@NonNull RefreshLayout refreshLayout) {
        onRefresh((RefreshLayoutController) refreshLayout);
    }
}
