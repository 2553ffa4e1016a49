/*
 * Caches the six views of the report card row: the avatar and grade images, three text views for
 * lesson and teacher, and a next button. It reuses the class card field names but binds them to
 * the report layout, which has no title, start time or offline views.
 */
package com.zenvomex.classtable.content.fbean.indexcard;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;

public class FBeamCardReport$CardClassViewHolder extends ViewHolderManager.ViewHolder {
    public ImageView iv_avatar;
    public TextView tv_lesson_name;
    public TextView tv_lesson_desc;
    public TextView tv_teacher_name;
    public ImageView iv_grade;
    public Button btn_next;

    /**
     * Each cast must match the type of the view under that id in the report layout.
     */
    public FBeamCardReport$CardClassViewHolder(ViewGroup parent) {
        super(parent, R.layout.fitem_card_report);
        iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tv_lesson_name = (TextView) itemView.findViewById(R.id.tv_lesson_name);
        tv_lesson_desc = (TextView) itemView.findViewById(R.id.tv_lesson_desc);
        tv_teacher_name = (TextView) itemView.findViewById(R.id.tv_teacher_name);
        iv_grade = (ImageView) itemView.findViewById(R.id.iv_grade);
        btn_next = (Button) itemView.findViewById(R.id.btn_next);
    }

}
