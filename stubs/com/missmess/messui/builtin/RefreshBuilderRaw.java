// Stand-in for the messui screen-framework library (not served): the plain RefreshBuilder.
package com.missmess.messui.builtin;

import com.missmess.messui.RefreshBuilder;

public class RefreshBuilderRaw extends RefreshBuilder<RefreshBuilderRaw.Setting> {

    public static class Setting extends RefreshBuilder.Setting<RefreshBuilder.Param, Setting> {
    }
}
