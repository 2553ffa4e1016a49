// Stand-in for the messui screen-framework library (not served): the load view (no-data tip,
// loading) settings.
package com.missmess.messui;

public abstract class LoadViewBuilder<S extends LoadViewBuilder.Setting<?, S>> extends Builder<LoadViewBuilder.Param, S> {

    public static class Param {
        /** Id of the view the load view stands in for; 0 means the whole content. */
        public int anchor;
        public CharSequence noDataTip;
    }

    @SuppressWarnings("unchecked")
    public static class Setting<P extends Param, S extends Setting<P, S>> extends Builder.Setting<P> {

        public S anchor(int idRes) {
            p.anchor = idRes;
            return (S) this;
        }

        public S noDataTip(CharSequence tip) {
            p.noDataTip = tip;
            return (S) this;
        }
    }
}
