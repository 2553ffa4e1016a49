package com.zalnotra.tools;

import android.content.Context;
import android.view.View;

/**
 * Shows and takes away a view that lies over the classroom (a control bar).
 */
public class ViewOverlayManager {

    private static ViewOverlayManager instance;

    public static synchronized ViewOverlayManager of(Context context) {
        if (instance == null) {
            instance = new ViewOverlayManager();
        }
        return instance;
    }

    public void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void remove(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
