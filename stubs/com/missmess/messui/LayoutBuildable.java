// Stand-in for the messui screen-framework library (not served): a screen (activity or fragment)
// whose layout the framework builds.
package com.missmess.messui;

import com.missmess.messui.builtin.SystemUIBuilderRaw;

public interface LayoutBuildable<TB extends TitleBuilder, LB extends LoadViewBuilder, RB extends RefreshBuilder> {

    void buildLayout(BuilderKit<TB, LB, RB, SystemUIBuilderRaw> kit);

    /** Called by a pull to refresh of the framework's refresh layout. */
    void loadData();
}
