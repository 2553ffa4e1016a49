/*
 * Shows a lesson's recordings as numbered rows for MultiPlaybackPopup, one row for each
 * PlaybackItem, labelled 1 to n by position; the popup adds the click listener and maps the tapped
 * position back to the same list.
 */
package com.zenvomex.rooclass.content.classtable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvomex.corelib.adapt.BaseRecyclerAdapter;
import com.zenvomex.rooclass.R;
import com.zenvomex.classtable.bean.CourseBean.PlaybackItem;

import java.util.List;

public class MultiPlaybackAdapter extends BaseRecyclerAdapter<MultiPlaybackAdapter.ViewHolder>{


    private Context context;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<PlaybackItem> playbackUrls;


    public MultiPlaybackAdapter(Context context, List<PlaybackItem> playbackUrls) {
        this.context = context;
        this.playbackUrls = playbackUrls;
    }


    @Override
    public ViewHolder onCreateHolder(ViewGroup viewGroup, int i, Void data) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_pb_num, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindHolder(ViewHolder viewHolder, int i, List<Object> list, Void data) {
        PlaybackItem pbs = playbackUrls.get(i);
        // Labels count from 1, so position 0 shows "1" and position 2 shows "3".
        viewHolder.tv_num.setText("" + (i + 1));
    }


    @Override
    public int getCount(Void data) {
        return playbackUrls != null ? playbackUrls.size() : 0;
    }


    public static class ViewHolder extends BaseRecyclerAdapter.ViewHolder {

        @BindView(R.id.tv_num) TextView tv_num;


        public ViewHolder(View view) {
            super(view);
            // Fills tv_num through MultiPlaybackAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
