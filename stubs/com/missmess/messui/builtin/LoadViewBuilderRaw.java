// Stand-in for the messui screen-framework library (not served): the plain LoadViewBuilder.
package com.missmess.messui.builtin;

import com.missmess.messui.LoadViewBuilder;

public class LoadViewBuilderRaw extends LoadViewBuilder<LoadViewBuilderRaw.Setting> {

    public static class Setting extends LoadViewBuilder.Setting<LoadViewBuilder.Param, Setting> {
    }
}
