/*
 * Holds one bottom tab's icon resource ids and label, and, once inflated, references to its views.
 * ViewPagerUtil creates these items and fills in the view fields.
 */
package com.zenvomex.classtable.content.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

public class TabItem implements Serializable {
    /**
     * Drawable resource id for the plain icon. iconLightResource is the highlighted icon, whose
     * view ViewPagerUtil fades in and out by alpha.
     */
    private int iconResource;
    private int iconLightResource;
    private String text;
    /**
     * Set by ViewPagerUtil.initTabs after inflating, together with the three child views below;
     * all four are null until then.
     */
    public View itemView;
    public ImageView iv_icon;
    public ImageView iv_icon_light;
    public TextView tv_text;

    public TabItem() {
    }

    public int getIconLightResource() {
        return iconLightResource;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getText() {
        return text;
    }

    public void setIconLightResource(int iconLightResource) {
        this.iconLightResource = iconLightResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TabItem(int iconResource, int iconLightResource, String text) {
        this.iconResource = iconResource;
        this.iconLightResource = iconLightResource;
        this.text = text;
    }
}
