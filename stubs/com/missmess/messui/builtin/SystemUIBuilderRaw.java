// Stand-in for the messui screen-framework library (not served): the plain SystemUIBuilder.
package com.missmess.messui.builtin;

import com.missmess.messui.SystemUIBuilder;

public class SystemUIBuilderRaw extends SystemUIBuilder<SystemUIBuilderRaw.Setting> {

    public static class Setting extends SystemUIBuilder.Setting<SystemUIBuilder.Param, Setting> {
    }
}
