/*
 * Dropdown for choosing one of a lesson's several replays: it inflates a list of numbered entries,
 * and a tap shows the activity's loading view and starts that recording through
 * IndexActivity.enterPlayback.
 */
package com.zenvomex.rooclass.content.classtable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvomex.rooclass.R;
import com.zenvomex.classtable.bean.CourseBean;

public class MultiPlaybackPopup extends PopupWindow {

    @BindView(R.id.rv_data) RecyclerView rv_data;

    public MultiPlaybackPopup(IndexActivity indexActivity, CourseBean lesson) {
        // A spare LinearLayout parent gives the inflated root layout params without attaching it
        // to any view.
        View pView = LayoutInflater.from(indexActivity).inflate(R.layout.popup_multi_pb, new LinearLayout(indexActivity),
                false);
        ButterKnife.bind(this, pView);
        setContentView(pView);
        setTouchable(true);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setFocusable(true);
        MultiPlaybackAdapter adapter = new MultiPlaybackAdapter(indexActivity, lesson.getPlaybackUrlList());
        rv_data.setAdapter(adapter);
        adapter.setOnItemClickListener((clickView, pos)->{
            indexActivity.showLoading();
            // pos indexes the same list the adapter shows, so the row labelled 2 plays the second
            // recording.
            indexActivity.enterPlayback(lesson.getRoomId(), lesson.getPlaybackUrlList().get(pos).getRecordPath());
        });
    }
}
