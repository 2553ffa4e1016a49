/*
 * RecyclerView adapter for a student list. Each row shows an avatar, a name and a marker view that
 * is enabled only for the current student. setStuList replaces the list and refreshes every row,
 * and the count stays zero until a list is set. Row views are bound in the ViewHolder constructor.
 */
package com.zenvomex.rooclass.content.classtable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvomex.corelib.adapt.BaseRecyclerAdapter;
import com.zenvomex.rooclass.R;
import com.zenvomex.rooclass.data.model.ClassTableModel;
import com.bumptech.glide.i;

import java.util.List;

public class ChooseChildAdapter extends BaseRecyclerAdapter<ChooseChildAdapter.ViewHolder> {

    private List<ClassTableModel.StudentInfo> stuList;
    private Context context;

    public ChooseChildAdapter(Context context) {
        this.context = context;
    }

    public void setStuList(List<ClassTableModel.StudentInfo> stuList) {
        this.stuList = stuList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType, Void arg) {
        // attachToRoot is false, so the RecyclerView adds the row itself while parent still
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindHolder(ViewHolder holder, int position, List<Object> payloads, Void arg) {
        // position indexes stuList directly, so the list must not shrink without another
        // setStuList call.
        ClassTableModel.StudentInfo student = stuList.get(position);
        ((i) com.bumptech.glide.c_2.b(context)
                .a(student.getStuAvatar())
                .a(R.drawable.default_avatar))
                .a(holder.civ_avatar);
        holder.tv_stu_name.setText(student.getStuName());
        // The marker is always present; only its enabled state tells whether this student is
        // current.
        holder.v_current.setEnabled(student.isCurrent());
    }

    @Override
    public int getCount(Void aVoid) {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return stuList == null ? 0 : stuList.size();
    }

    static class ViewHolder extends BaseViewHolder {

        @BindView(R.id.civ_avatar)
        ImageView civ_avatar;
        @BindView(R.id.tv_stu_name)
        TextView tv_stu_name;
        @BindView(R.id.v_current)
        View v_current;

        public ViewHolder(View itemView) {
            super(itemView);
            // The annotated fields are looked up inside itemView once, when the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }

}
