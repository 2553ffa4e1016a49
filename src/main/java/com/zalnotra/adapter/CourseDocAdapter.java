package com.zalnotra.adapter;

import android.app.Activity;

import com.zalnotra.R;

/** The documents of the courseware window. */
public class CourseDocAdapter extends FileListAdapter {

    public CourseDocAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected int[] groupTitles() {
        return new int[]{R.string.tk_class_docs, R.string.tk_admin_docs};
    }
}
