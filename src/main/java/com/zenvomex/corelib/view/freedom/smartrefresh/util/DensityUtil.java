package com.zenvomex.corelib.view.freedom.smartrefresh.util;

import com.scwang.smart.refresh.layout.util.SmartUtil;

/**
 * Dp to px by the screen density, as the refresh layout works it out.
 */
public class DensityUtil {

    public int dip2px(float dp) {
        return SmartUtil.dp2px(dp);
    }
}
