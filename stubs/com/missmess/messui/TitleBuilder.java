// Stand-in for the messui screen-framework library (not served): the title bar settings.
package com.missmess.messui;

import android.graphics.Color;
import android.view.View;

public abstract class TitleBuilder<S extends TitleBuilder.Setting<?, S>> extends Builder<TitleBuilder.Param, S> {

    public static class Param {
        public String title;
        public int titleColor = Color.BLACK;
        public int bgColor = Color.TRANSPARENT;
        /** Height in px; 0 wraps the content. */
        public int height;
        public int navigateIcon;
        public int navigateTextColor = Color.BLACK;
        public View rightView;
        /** The bar lies over the content instead of above it. */
        public boolean overlay;
    }

    @SuppressWarnings("unchecked")
    public static class Setting<P extends Param, S extends Setting<P, S>> extends Builder.Setting<P> {

        public S title(String title) {
            p.title = title;
            return (S) this;
        }

        public S titleColor(int color) {
            p.titleColor = color;
            return (S) this;
        }

        public S bgColor(int color) {
            p.bgColor = color;
            return (S) this;
        }

        public S height(int px) {
            p.height = px;
            return (S) this;
        }

        public S navigateIcon(int drawableRes) {
            p.navigateIcon = drawableRes;
            return (S) this;
        }

        public S navigateTextColor(int color) {
            p.navigateTextColor = color;
            return (S) this;
        }

        public S rightView(View view) {
            p.rightView = view;
            return (S) this;
        }

        public S overlay() {
            p.overlay = true;
            return (S) this;
        }
    }
}
