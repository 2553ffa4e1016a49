/*
 * Tracks one video surface in the activity's video panel container. showView adds a TextureView
 * that fills the container and records it under the caller's tag. removeView, for a matching tag,
 * or clearView, for any visible view, detaches it and resets the slot.
 */
package com.zalnotra.tools.util;

import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalnotra.ui.OneToManyLeftRightActivity;

import java.util.ArrayList;

/**
 * 动态添加和移除TextureView
 *
 */
public class VideoViewManager {

    private RelativeLayout container;

    private ViewSlot slot;

    OneToManyLeftRightActivity activity;

    /**
     * Holds the shown view, its tag and whether it is visible. An empty tag, a null view and false
     * mean that no view is shown.
     */
    class ViewSlot {
        Boolean visible = false;
        String tag = "";
        TextureView view = null;
    }

    public VideoViewManager(OneToManyLeftRightActivity ac) {
        new ArrayList<>();
        activity = ac;
        container = ac.videoPanel.getContainer();
        slot = new ViewSlot();
    }

    public TextureView showView(String tag) {
        // Returns null and creates nothing when the panel supplied no container.
        if (container == null) {
            return null;
        }

        slot.view = new TextureView(activity);
        slot.visible = Boolean.valueOf(true);
        slot.tag = tag;

        activity.prepareVideoContainer(container);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(slot.view, lp);
        return slot.view;
    }

    public void removeView(String tag) {
        if (container != null && slot != null) {
            // A different tag leaves the slot and the container untouched.
            if(slot.tag.equals(tag)) {
                this.container.removeView(this.slot.view);
                this.slot.view = null;
                this.slot.tag = "";
                this.slot.visible = Boolean.valueOf(false);
            }
        }
    }

    public void clearView() {
        if (container != null && slot != null) {
            // Unlike removeView, this ignores the tag and removes whatever view is marked visible.
            if(slot.visible) {
                this.container.removeView(this.slot.view);
                this.slot.view = null;
                this.slot.tag = "";
                this.slot.visible = Boolean.valueOf(false);
            }
        }
    }
}
