package com.zalnotra.adapter;

import android.app.Activity;

import com.zalnotra.R;

/** The audio and video files of the courseware window. */
public class MediaDocAdapter extends FileListAdapter {

    public MediaDocAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected int[] groupTitles() {
        return new int[]{R.string.tk_class_media, R.string.tk_admin_media};
    }
}
