/*
 * Draws each StudentInfo as a card with an avatar, a name and a current-child dot, and opens a
 * nickname dialog when the card's name area is tapped. The list comes from setChildList and the
 * adapter keeps that same instance, so renames made here through setStuName are seen by whoever
 * owns the list. When the renamed child is the current one and a NameChangeListener is set, the
 * new name is passed to that listener and written to the session's display name and student name.
 */
package com.zenvomex.classtable.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.bean.StudentInfo;
import com.zenvomex.corelib.adapt.BaseRecyclerAdapter;
import com.zenvomex.rcmpt.base.UserSession;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ChooseChildAdapter extends BaseRecyclerAdapter<ChooseChildAdapter.ViewHolder> {

    private Context context;

    /**
     * Null until setChildList runs; while it is null, getCount returns 0 and no rows are bound.
     */
    private List<StudentInfo> childList;

    private NameChangeListener nameChangeListener;

    public void setChildList(List<StudentInfo> childList) {
        this.childList = childList;
        // The whole list is refreshed, because the adapter is given no finer-grained change
        // information.
        notifyDataSetChanged();
    }

    public void setNameChangeListener(NameChangeListener nameChangeListener) {
        this.nameChangeListener = nameChangeListener;
    }

    public ChooseChildAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ChooseChildAdapter.ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType, Void aVoid) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_child, parent, false);
        return new ChooseChildAdapter.ViewHolder(view);
    }

    @Override
    public void onBindHolder(@NonNull final ChooseChildAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads, Void aVoid) {
        final StudentInfo student = childList.get(position);

        // Any exception thrown while starting the avatar load is printed and swallowed, so the
        // name and the dot are still bound; the placeholder shows until the image arrives.
        try {
            RequestBuilder<Drawable> load = Glide.with(context).load(student.getStuAvatar())
                    .placeholder(R.drawable.default_avatar);
            //设置头像
            load.into(holder.civ_avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String stuName = student.getStuName();
        // Every newline is removed for display only, so "Amy\nLi" shows as "AmyLi" while the
        // stored name keeps the newline.
        if(stuName.contains("\n")){
            stuName = stuName.replaceAll("\n", "");
        }

        //设置姓名
        holder.tv_stu_name.setText(stuName);

        //按是否为当前孩子启用或禁用圆点
        holder.v_current.setEnabled(student.isCurrent());

        //点击卡片修改昵称
        holder.rl_name_root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The dialog is given the stored name, not the newline-free text shown in the row.
                final ChangeNicknameDialog changeNicknameDialog = new ChangeNicknameDialog(context, student.getStuId(), student.getStuName());
                changeNicknameDialog.setOnNicknameChangeListener(new ChangeNicknameDialog.OnNicknameChangeListener() {
                    @Override
                    public void onNicknameChange(String nickname) {
                        holder.tv_stu_name.setText(nickname);
                        // setStuName changes the shared StudentInfo, so a later rebind of this row
                        // shows the new name.
                        student.setStuName(nickname);

                        if(student.isCurrent()){
                            // The session fields are updated only inside this null check, so
                            // without a listener, renaming the current child does not reach the
                            // session.
                            if(nameChangeListener != null){
                                nameChangeListener.onNicknameChanged(nickname);

                                UserSession.setDisplayName(nickname);
                                UserSession.setStudentName(nickname);
                            }
                        }
                    }
                });
                changeNicknameDialog.show();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

    }

    @Override
    public int getCount(Void aVoid) {
        if(childList != null){
            return childList.size();
        }else {
            return 0;
        }
    }


    static class ViewHolder extends BaseRecyclerAdapter.ViewHolder {
        @BindView(R.id.civ_avatar)
        ImageView civ_avatar;
        @BindView(R.id.rl_name_root)
        RelativeLayout rl_name_root;
        @BindView(R.id.tv_stu_name)
        TextView tv_stu_name;
        @BindView(R.id.v_current)
        View v_current;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public interface NameChangeListener{
        void onNicknameChanged(String nickname);
    }

}
