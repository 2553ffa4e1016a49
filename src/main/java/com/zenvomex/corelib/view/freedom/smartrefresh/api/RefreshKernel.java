package com.zenvomex.corelib.view.freedom.smartrefresh.api;

/**
 * The refresh layout's internals as handed to a header when it is set up.
 */
public interface RefreshKernel extends com.scwang.smart.refresh.layout.api.RefreshKernel {
}
