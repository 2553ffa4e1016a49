// Stand-in for the messui screen-framework library (not served): the plain TitleBuilder.
package com.missmess.messui.builtin;

import com.missmess.messui.TitleBuilder;

public class TitleBuilderRaw extends TitleBuilder<TitleBuilderRaw.Setting> {

    public static class Setting extends TitleBuilder.Setting<TitleBuilder.Param, Setting> {
    }
}
