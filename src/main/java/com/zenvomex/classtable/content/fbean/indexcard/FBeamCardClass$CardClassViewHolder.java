/*
 * Holds direct references to the views of one class card row, so binding code can fill them
 * without searching the layout again. The constructor hands the parent and the class card layout
 * to the base holder, then finds eleven children of itemView by id and keeps them in public
 * fields.
 */
package com.zenvomex.classtable.content.fbean.indexcard;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;

public class FBeamCardClass$CardClassViewHolder extends ViewHolderManager.ViewHolder {
    public TextView tv_title;
    public ImageView iv_avatar;
    public TextView tv_lesson_name;
    public TextView tv_lesson_desc;
    public TextView tv_teacher_name;
    public TextView tv_start_time;
    public LinearLayout ll_assess_info;
    public Space space_assess_info;
    public Button btn_offline;
    public Space space_offline;
    public Button btn_next;

    /**
     * Every lookup reads itemView, so it has to run after super returns. If the layout lacks one
     * of these ids, findViewById returns null and that field stays null. If the id belongs to a
     * view of another type, the cast throws.
     */
    public FBeamCardClass$CardClassViewHolder(ViewGroup parent) {
        super(parent, R.layout.fitem_card_class);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tv_lesson_name = (TextView) itemView.findViewById(R.id.tv_lesson_name);
        tv_lesson_desc = (TextView) itemView.findViewById(R.id.tv_lesson_desc);
        tv_teacher_name = (TextView) itemView.findViewById(R.id.tv_teacher_name);
        tv_start_time = (TextView) itemView.findViewById(R.id.tv_start_time);
        ll_assess_info = (LinearLayout) itemView.findViewById(R.id.ll_assess_info);
        space_assess_info = (Space) itemView.findViewById(R.id.space_assess_info);
        btn_offline = (Button) itemView.findViewById(R.id.btn_offline);
        space_offline = (Space) itemView.findViewById(R.id.space_offline);
        btn_next = (Button) itemView.findViewById(R.id.btn_next);
    }
}
