/*
 * Renders a list of class cards, each about nine tenths of the screen wide, with the view type
 * taken from each CardItem's type code. onCreateHolder inflates one shared card layout and uses
 * the type to choose the content, empty or error section and the today or future sub-group.
 * onBindHolder fills in lesson text and the button for today's and future cards. For a today card
 * whose button type is 1, it posts a delayed task on the adapter's Handler. These tasks are
 * tracked per position in scheduledTasks, so rebinding a position cancels the task posted for it
 * before anything new is posted.
 */
package com.zenvomex.classtable.content;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.R2;
import com.zenvomex.classtable.bean.CourseBean;
import com.zenvomex.corelib.adapt.BaseRecyclerAdapter;
import com.zenvomex.corelib.util.DensityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ClassTableAdapter extends BaseRecyclerAdapter<ClassTableAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. getCount reports 0 while it is null.
     */
    private List<CardItem> cards;
    private Context context;
    /**
     * serverTime and localTime are both subtracted from a lesson's start timestamp to get the
     * delay before its start task runs; as fields they start at 0.
     */
    private long serverTime;
    private long localTime;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the adapter.
     */
    private Handler handler;
    /**
     * Run when a scheduled start task fires. While it is null, the task only removes its own map
     * entry.
     */
    private Runnable pendingAction;

    /**
     * Maps an adapter position to the Runnable currently posted for it, so a later bind of that
     * position can cancel the pending post.
     */
    private Map<Integer, Runnable> scheduledTasks;

    public ClassTableAdapter(Context context, List<CardItem> cards) {
        this.context = context;
        this.cards = cards;
        this.handler = new Handler();
        this.scheduledTasks = new HashMap<>();
    }

    /**
     * type is one of the view-type codes handled in onCreateHolder. lesson is read only for code
     * 582, and futureCount only for 509.
     */
    public static class CardItem {
        public int type;
        public CourseBean lesson;
        public int futureCount;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType, Void unused) {
        // Passing parent with attachToRoot false gives the inflated view layout params, so
        // getLayoutParams() is non-null on the next line. The width is then set to 90% of the
        // screen, for example 1080 px gives 972.
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_class_card, parent, false);
        itemView.getLayoutParams().width = (int) (DensityUtil.getScreenWidth(context) * 0.9);
        ViewHolder holder = new ViewHolder(itemView);

        // Visibility is set once, when the holder is created, not on each bind. That works because
        // a holder is only reused for items with the same view type. A type not listed here keeps
        // the layout's default visibility.
        switch (viewType) {
            case 10:    // 未来无课
            case 121:   // 今日无课
                holder.fl_indi.setVisibility(View.VISIBLE);
                holder.v_content.setVisibility(View.GONE);
                holder.v_empty.setVisibility(View.VISIBLE);
                holder.v_error.setVisibility(View.GONE);
                // Both no-lesson codes share this branch: 121 picks the today title, text and
                // drawable, and 10 picks the future ones.
                holder.tv_title.setText(viewType == 121 ? R.string.today_lesson : R.string.future_lesson);
                holder.tv_nodata.setText(viewType == 121 ? R.string.today_empty : R.string.future_empty);
                holder.tv_nodata.setCompoundDrawablesWithIntrinsicBounds(0,
                        viewType == 121 ? R.drawable.data_empty : R.drawable.class_tobuy, 0, 0);
                break;
            case 460:   // 网络异常
                // INVISIBLE, unlike GONE, keeps the indicator's space in the layout.
                holder.fl_indi.setVisibility(View.INVISIBLE);
                holder.v_content.setVisibility(View.GONE);
                holder.v_empty.setVisibility(View.GONE);
                holder.v_error.setVisibility(View.VISIBLE);
                holder.tv_fail.setText("网络异常");
                break;
            case 582:   // 今日课程
            case 509:   // 未来课程
                holder.fl_indi.setVisibility(View.VISIBLE);
                holder.v_content.setVisibility(View.VISIBLE);
                holder.v_empty.setVisibility(View.GONE);
                holder.v_error.setVisibility(View.GONE);
                holder.tv_title.setText(viewType == 582 ? R.string.today_lesson : R.string.future_lesson);
                // For 582 the today group and the teacher and time lines are shown. For 509 the
                // future group is shown and desc2 and desc3 are hidden, because the future card
                // only fills desc1.
                holder.ll_today_g.setVisibility(viewType == 582 ? View.VISIBLE : View.GONE);
                holder.ll_future_g.setVisibility(viewType == 582 ? View.GONE : View.VISIBLE);
                holder.tv_desc2.setVisibility(viewType == 582 ? View.VISIBLE : View.GONE);
                holder.tv_desc3.setVisibility(viewType == 582 ? View.VISIBLE : View.GONE);
                break;
        }
        return holder;
    }

    @Override
    public int getItemType(int position, Void unused) {
        return cards.get(position).type;
    }

    @Override
    public void onBindHolder(ViewHolder holder, final int position, List<Object> payloads, Void unused) {
        // Any task still posted for this position from an earlier bind is removed from the map and
        // cancelled before the new item is bound.
        Runnable task = scheduledTasks.remove(position);
        handler.removeCallbacks(task);
        final CardItem cardItem = this.cards.get(position);
        CourseBean course = cardItem.lesson;

        // 今日
        if (cardItem.type == 582 && course != null) {
            // The image request is wrapped so that an exception thrown while starting it is only
            // logged and the remaining text still gets bound.
            try {
                ((RequestBuilder) Glide.with(context)
                        .load(course.getTeaAvatar())
                        .a(R.drawable.default_avatar))
                        .into(holder.iv_avatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tv_lesson_name.setText(course.getClassName());
            // The lesson number is turned into a string to fill %s; for example lesson 3 gives
            // "第3讲 · " followed by the lesson name.
            holder.tv_desc1.setText(String.format("第%s讲 · %s", course.getLessonNum() + "", course.getLessonName()));
            holder.tv_desc2.setText(String.format("讲师 · %s", course.getTeaName()));
            holder.tv_desc3.setText(String.format("上课时间 · %s-%s", course.getStartTime(), course.getEndTime()));
            int type = course.getButtonType();
            // Button types 2 to 4 only set the label and background. Any other value leaves the
            // button as a previous bind left it.
            switch (type) {
                case 1: // 待上课
                    holder.btn_next.setText("等待上课");
                    holder.btn_next.setBackgroundResource(R.drawable.btn_red);
                    // The delay is in seconds. For example, a start stamp of 1000, serverTime 900
                    // and localTime 40 give 60, which is posted as 60000 ms. A negative result is
                    // posted with no wait.
                    long delay = course.getStartTimeStamp() - serverTime - localTime;
                    // The task captures the bound position rather than the item. It runs
                    // pendingAction and then removes its own entry, so the map only holds tasks
                    // that are still pending.
                    task = () -> {
                        if (pendingAction != null) pendingAction.run();
                        scheduledTasks.remove(position);
                    };
                    // The task is stored before it is posted, so a rebind of this position can
                    // find and cancel it.
                    scheduledTasks.put(position, task);
                    handler.postDelayed(task, delay * 1000);
                    break;
                case 2: // 开始上课
                    holder.btn_next.setText("开始上课");
                    holder.btn_next.setBackgroundResource(R.drawable.btn_yellow);
                    break;
                case 3: // 查看回放
                    holder.btn_next.setText("查看回放");
                    holder.btn_next.setBackgroundResource(R.drawable.btn_green);
                    break;
                case 4: // 已过期
                    holder.btn_next.setText("已过期");
                    holder.btn_next.setBackgroundResource(R.drawable.btn_yellow_disable);
                    break;
            }
        }

        // 未来
        if (cardItem.type == 509) {
            holder.tv_future_num.setText(cardItem.futureCount + "");
            holder.tv_lesson_name.setText(R.string.class_plan);
            holder.tv_desc1.setText(String.format(
                    Locale.getDefault(), "你未来将有%d节课待上\n点击下面按钮看看吧", cardItem.futureCount));
            holder.btn_next.setText("查看详情");
            holder.btn_next.setBackgroundResource(R.drawable.btn_black);
        }
    }

    @Override
    public int getCount(Void unused) {
        return cards != null ? cards.size() : 0;
    }

    /**
     * The annotations use R2 ids, which can appear in annotations. The binding class resolves the
     * same view names through R.
     */
    static class ViewHolder extends BaseRecyclerAdapter.ViewHolder {
        @BindView(R2.id.tv_title)
        TextView tv_title;
        @BindView(R2.id.fl_indi)
        View fl_indi;

        @BindView(R2.id.ll_today_g)
        View ll_today_g;
        @BindView(R2.id.iv_avatar)
        ImageView iv_avatar;

        @BindView(R2.id.ll_future_g)
        View ll_future_g;
        @BindView(R2.id.tv_future_num)
        TextView tv_future_num;

        @BindView(R2.id.tv_lesson_name)
        TextView tv_lesson_name;
        @BindView(R2.id.tv_desc1)
        TextView tv_desc1;
        @BindView(R2.id.tv_desc2)
        TextView tv_desc2;
        @BindView(R2.id.tv_desc3)
        TextView tv_desc3;
        @BindView(R2.id.btn_next)
        Button btn_next;

        @BindView(R2.id.v_content)
        View v_content;
        @BindView(R2.id.v_empty)
        View v_empty;
        @BindView(R2.id.v_error)
        View v_error;
        @BindView(R2.id.tv_nodata)
        TextView tv_nodata;
        @BindView(R2.id.tv_fail)
        TextView tv_fail;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind sets up the binding for this holder, which fills the fields below
            // from itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
