/*
 * Shows one task as a card with an icon, a name and a finished mark, and decides whether tapping
 * the card reaches the item callback. The bind listener applies three rules in order, and each can
 * override the one before. Open status sets colors and clickability. A finished task of type 1, 2
 * or 4 is then made unclickable. A nonzero clickType sets the final state. Clicks go to
 * getCallback(context).onItemClick and are then reported through SensorsDataAutoTrackHelper.
 */
package com.zenvomex.classtable.content.classinfo.fbean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.bumptech.glide.Glide;
import com.zalnotra.model.TaskItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * Description:Ts任务
 */
public class FBeanTaskCard extends FreedomItem {

    private TaskItem bean;
    /**
     * Defaults to 0, so the card uses the status rules unless setClickType is called before
     * binding.
     */
    private int clickType = 0;

    public FBeanTaskCard(TaskItem bean) {
        this.bean = bean;
    }

    public TaskItem getBean() {
        return bean;
    }

    public void setBean(TaskItem task) {
        this.bean = task;
    }

    public int getClickType() {
        return clickType;
    }

    /**
     * Description:0 代表默认点击逻辑，1代表始终可点击，其他值不可点击
     */
    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    @Override protected void initItemType() {
        ViewHolderManager.registerViewHolder(FBeanTaskCard.class.toString(),
                TaskCardViewHolder.class);
        setItemType(FBeanTaskCard.class.toString());
    }

    @Override protected void initBindView(List reservedOptState) {
        setViewHolderBindListener((context, holder, position) -> {
            TaskCardViewHolder taskHolder = (TaskCardViewHolder) holder;

            // An empty icon URL shows the placeholder directly instead of asking Glide to load
            // anything.
            if (StringUtils2.isEmpty(getBean().getTaskIcon())) {
                taskHolder.iv_icon.setImageResource(R.drawable.null_img);
            }
            else {
                // Exceptions from Glide are only printed, so binding still goes on to set the
                // title and status.
                try {
                    Glide.with(context)
                            .load(getBean().getTaskIcon())
                            .placeholder(R.drawable.null_img)
                            .into(taskHolder.iv_icon);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
            ViewUtils.setTextOrHide(taskHolder.tv_title, getBean().getTaskName());

            // Only openStatus 1 counts as open; any other value gets the gray look and is not
            // clickable.
            if (getBean().getOpenStatus() == 1) {
                taskHolder.iv_icon.setBackgroundResource(R.drawable.task_icon_bg);
                taskHolder.tv_title.setTextColor(0xff333333);
                taskHolder.rl_task_card_root.setClickable(true);
                // Setting a click listener also makes the view clickable on Android, so the later
                // setClickable(false) calls must come after this one to take effect.
                taskHolder.rl_task_card_root.setOnClickListener(view -> {
                    getCallback(context).onItemClick(view, position, taskHolder);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            }
            else {
                taskHolder.iv_icon.setBackgroundResource(R.drawable.task_icon_gray_bg);
                taskHolder.tv_title.setTextColor(0xffcccccc);
                taskHolder.rl_task_card_root.setClickable(false);
            }
            // finishStatus 1 shows the finished mark; any other value removes it from the layout
            // with GONE.
            taskHolder.iv_finish.setVisibility(
                    getBean().getFinishStatus() == 1 ? View.VISIBLE : View.GONE);
            //这几类任务只要完成了，就禁止点击
            if (getBean().getFinishStatus() == 1
                    && (getBean().getTaskType() == 1
                    || getBean().getTaskType() == 2
                    || getBean().getTaskType() == 4)) {
                // Runs after the open-status branch, so an open task of type 1, 2 or 4 that is
                // finished ends up unclickable even though its listener stays attached.
                taskHolder.rl_task_card_root.setClickable(false);
            }
            // clickType 0 keeps the result above. A value of 1 makes the card clickable with the
            // same listener even when it is closed or finished. Any other value disables it. For
            // example, openStatus 0 with clickType 1 ends clickable.
            if (getClickType() != 0) {
                if (getClickType() == 1) {
                    taskHolder.rl_task_card_root.setClickable(true);
                    taskHolder.rl_task_card_root.setOnClickListener(view -> {
                        getCallback(context).onItemClick(view, position, taskHolder);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                } else {
                    taskHolder.rl_task_card_root.setClickable(false);
                }
            }

        });
    }

    @Override public int getSpanSize(int column) {
        return super.getSpanSize(1);
    }

    /**
     * Description:任务显示的卡片
     */
    public static class TaskCardViewHolder extends ViewHolderManager.ViewHolder {
        public RelativeLayout rl_task_card_root;
        public ImageView iv_icon;
        public TextView tv_title;
        public ImageView iv_finish;

        public TaskCardViewHolder(ViewGroup parent) {
            super(parent, R.layout.fiten_task_card);

            this.rl_task_card_root = (RelativeLayout) itemView
                    .findViewById(R.id.rl_task_card_root);
            this.iv_icon = (ImageView) itemView
                    .findViewById(R.id.iv_icon);
            this.tv_title = (TextView) itemView
                    .findViewById(R.id.tv_title);
            this.iv_finish = (ImageView) itemView
                    .findViewById(R.id.iv_finish);
        }
    }
}
