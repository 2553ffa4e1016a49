/*
 * Load-view builder whose Setting adds a noDataIcon drawable to its Param; the setter stores the
 * drawable and returns the Setting for chaining.
 */
package com.zenvomex.corelib;

import android.graphics.drawable.Drawable;

import com.missmess.messui.LoadViewBuilder;

public class RooLoadBuilder extends LoadViewBuilder<RooLoadBuilder.Setting> {

    public static class Param extends LoadViewBuilder.Param {
        public Drawable noDataIcon;
    }

    public static class Setting
            extends LoadViewBuilder.Setting<Param, Setting> {

        public Setting noDataIcon(Drawable drw) {
            p.noDataIcon = drw;
            return this;
        }

    }
}
