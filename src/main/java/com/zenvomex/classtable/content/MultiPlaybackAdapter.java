/*
 * Shows playback items as a numbered list, one row per item with its 1-based position. The base
 * adapter calls getCount for the row total, onCreateHolder to inflate each row, and onBindHolder
 * to fill it. The list passed to the constructor is kept by reference.
 */
package com.zenvomex.classtable.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.R2;
import com.zenvomex.classtable.bean.CourseBean;
import com.zenvomex.corelib.adapt.BaseRecyclerAdapter;

import java.util.List;

public class MultiPlaybackAdapter extends BaseRecyclerAdapter<MultiPlaybackAdapter.ViewHolder> {

    private Context context;
    private List<CourseBean.PlaybackItem> playbackItems;

    public MultiPlaybackAdapter(Context context, List<CourseBean.PlaybackItem> playbackItems) {
        this.context = context;
        this.playbackItems = playbackItems;
    }

    @Override
    public MultiPlaybackAdapter.ViewHolder onCreateHolder(ViewGroup parent, int viewType, Void oo) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_pb_num, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindHolder(MultiPlaybackAdapter.ViewHolder holder, int position, List<Object> payloads, Void O) {
        CourseBean.PlaybackItem bean = playbackItems.get(position);
        // The label is position plus one, so the first row reads "1". Concatenating with an empty
        // string turns the int into text.
        holder.tv_num.setText((position + 1) + "");
    }

    @Override
    public int getCount(Void oo) {
        // A null list gives zero rows instead of failing.
        if (playbackItems != null) return playbackItems.size();
        else return 0;
    }


    public static class ViewHolder extends BaseRecyclerAdapter.ViewHolder {

        @BindView(R2.id.tv_num)
        TextView tv_num;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding sets tv_num, which onBindHolder needs.
            ButterKnife.bind(this, itemView);
        }
    }
}
