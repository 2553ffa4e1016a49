// Stand-in for the messui screen-framework library (not served): switches the pull-to-refresh
// layout around the content on.
package com.missmess.messui;

public abstract class RefreshBuilder<S extends RefreshBuilder.Setting<?, S>> extends Builder<RefreshBuilder.Param, S> {

    public static class Param {
    }

    public static class Setting<P extends Param, S extends Setting<P, S>> extends Builder.Setting<P> {
    }
}
