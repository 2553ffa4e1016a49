/*
 * Refresh builder with no extra settings, serving as CoreBaseActivity's refresh type argument.
 */
package com.zenvomex.corelib;

import com.missmess.messui.RefreshBuilder;

public class RooRefreshBuilder extends RefreshBuilder<RooRefreshBuilder.Setting> {

    public static class Param extends RefreshBuilder.Param {

    }

    public static class Setting
            extends RefreshBuilder.Setting<Param, Setting> {

    }

}
