package com.talmeno.viewUi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The classroom's courseware download progress area (fl_downloadprogress).
 */
public class DownloadProgressView extends FrameLayout {

    public DownloadProgressView(Context context) {
        super(context);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
