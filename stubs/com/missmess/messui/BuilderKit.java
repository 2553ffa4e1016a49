// Stand-in for the messui screen-framework library (not served): the builders a screen configures.
package com.missmess.messui;

public class BuilderKit<TB extends TitleBuilder, LB extends LoadViewBuilder, RB extends RefreshBuilder, SB extends SystemUIBuilder> {
    public final TB tb;
    public final LB lb;
    public final RB rb;
    public final SB sb;

    public BuilderKit(TB tb, LB lb, RB rb, SB sb) {
        this.tb = tb;
        this.lb = lb;
        this.rb = rb;
        this.sb = sb;
    }
}
