package com.zalnotra.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** The popup window of the classroom's tool panels: sized to its content. */
public class ToolsWindow extends PopupWindow {

    public ToolsWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
