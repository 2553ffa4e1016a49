package com.zalnotra.timer;

import android.content.res.Resources;

/** Sizes for placing the timer popup. */
public class TimerPopupHelper {

    private static final TimerPopupHelper instance = new TimerPopupHelper();

    public static TimerPopupHelper getInstance() {
        return instance;
    }

    /** The height of the system navigation bar, which a popup dragged to the bottom must clear. */
    public int getExtraHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
