package com.zenvomex.corelib.view.freedom.smartrefresh.api;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * The refresh layout as handed to refresh listeners and headers.
 */
public interface RefreshLayoutController extends RefreshLayout {
}
