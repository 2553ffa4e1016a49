// Stand-in for the messui screen-framework library (not served): status bar settings.
package com.missmess.messui;

public abstract class SystemUIBuilder<S extends SystemUIBuilder.Setting<?, S>> extends Builder<SystemUIBuilder.Param, S> {

    public static class Param {
        public boolean hasStatusBarColor;
        public int statusBarColor;
        /** Alpha (0-255) of a black mask laid over the status bar colour. */
        public int statusBarMasking;
        public boolean fullscreen;
        /** The content reaches under the status bar. */
        public boolean overlap;
        /** View that is pushed down by the status bar height when overlapping; 0 for none. */
        public int overlapId;
    }

    @SuppressWarnings("unchecked")
    public static class Setting<P extends Param, S extends Setting<P, S>> extends Builder.Setting<P> {

        public S statusBarColor(int color) {
            p.hasStatusBarColor = true;
            p.statusBarColor = color;
            return (S) this;
        }

        public S statusBarMasking(int alpha) {
            p.statusBarMasking = alpha;
            return (S) this;
        }

        public S overlap(int idRes) {
            p.overlap = true;
            p.overlapId = idRes;
            return (S) this;
        }

        public S fullscreen() {
            p.fullscreen = true;
            return (S) this;
        }
    }
}
