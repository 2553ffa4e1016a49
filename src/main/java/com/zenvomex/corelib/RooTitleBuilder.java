/*
 * Title builder with no extra settings; CoreBaseActivity uses it as its title type and sets its
 * defaults.
 */
package com.zenvomex.corelib;

import com.missmess.messui.TitleBuilder;

public class RooTitleBuilder extends TitleBuilder<RooTitleBuilder.Setting> {

    public static class Param extends TitleBuilder.Param {

    }

    public static class Setting
            extends TitleBuilder.Setting<Param, Setting> {

    }
}
