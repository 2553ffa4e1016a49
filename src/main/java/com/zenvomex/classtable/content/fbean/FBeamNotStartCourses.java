/*
 * Binds one upcoming lesson from a CourseBean into a card showing the teacher's avatar, the class
 * and lesson names, the teacher's name, the date, the weekday and the time range. The lesson date
 * is held in seconds. It is converted to milliseconds once for the month-day text and again for
 * the weekday label from getWeekLabel. The list position picks the date badge color and hides the
 * top spacer on the first card.
 */
package com.zenvomex.classtable.content.fbean;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.bean.CourseBean;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description: 未开课信息显示
 */
public class FBeamNotStartCourses extends FreedomItem {

    private CourseBean bean;

    /**
     * Date badge colors are cycled by position modulo 4, so positions 0 and 4 share the first
     * color and position 5 gets the second.
     */
    private int[] colors = new int[] {0xff00d2c5, 0xfffdb44d, 0xfff8726c, 0xff5eda5f};
    /**
     * The pattern gives a zero-padded month and day, so March 7 prints as 03月07日.
     */
    private SimpleDateFormat fmt = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a Chinese weekday label.
     * The day is worked out in the device's default time zone.
     */
    private String getWeekLabel(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        int dayInWeek = cal.get(Calendar.DAY_OF_WEEK);
        String weekLabel = "";
        switch (dayInWeek) {
            case 1:
                weekLabel = "周日";
                break;
            case 2:
                weekLabel = "周一";
                break;
            case 3:
                weekLabel = "周二";
                break;
            case 4:
                weekLabel = "周三";
                break;
            case 5:
                weekLabel = "周四";
                break;
            case 6:
                weekLabel = "周五";
                break;
            case 7:
                weekLabel = "周六";
                break;
            // DAY_OF_WEEK lies in 1 to 7, so only an out-of-range value would leave the label
            // empty.
            default:
                break;
        }
        return weekLabel;
    }

    public FBeamNotStartCourses(CourseBean bean) {
        this.bean = bean;
    }

    public CourseBean getBean() {
        return bean;
    }

    public void setBean(CourseBean bean) {
        this.bean = bean;
    }

    @Override protected void initItemType() {
        ViewHolderManager.registerViewHolder(FBeamNotStartCourses.class.toString(),
                NotStartCoursesViewHolder.class);
        setItemType(FBeamNotStartCourses.class.toString());
    }

    @Override protected void initBindView(List reservedOptState) {
        setViewHolderBindListener((context, holder, position) -> {
            NotStartCoursesViewHolder notStartCoursesViewHolder =
                    (NotStartCoursesViewHolder) holder;

            // The spacer above the card is hidden only at position 0, so no gap appears at the top
            // of the list.
            notStartCoursesViewHolder.view_interval.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            try {
                Glide.with(context)
                        .load(getBean().getTeaAvatar())
                        .placeholder(R.drawable.default_avatar).into(notStartCoursesViewHolder.iv_avatar);
            }
            catch (Exception e) {
                // A failed avatar load is only printed, and binding goes on with the text fields.
                e.printStackTrace();
            }
            ((GradientDrawable) notStartCoursesViewHolder.tv_date.getBackground()).setColor(colors[position % 4]);
            ViewUtils.setTextOrHide(notStartCoursesViewHolder.tv_classname, getBean().getClassName());
            // getLessonDate holds seconds. The 1000L factor makes the product a long, so a value
            // such as 1700000000 becomes 1700000000000 milliseconds without int overflow.
            String datestr = fmt.format(new Date(getBean().getLessonDate() * 1000L));
            ViewUtils.setTextOrHide(notStartCoursesViewHolder.tv_date, datestr);
            ViewUtils.setTextOrHide(notStartCoursesViewHolder.tv_lesson_name, getBean().getLessonName());
            ViewUtils.setTextOrHide(notStartCoursesViewHolder.tv_teach_name, getBean().getTeaName());
            // Start and end times are joined as given with a hyphen; for example, 19:00 and 20:00
            // give 19:00-20:00.
            String start_end = String.format("%s-%s", getBean().getStartTime(), getBean().getEndTime());
            ViewUtils.setTextOrHide(notStartCoursesViewHolder.tv_time, start_end);
            // Uses the same seconds-to-milliseconds step as the date text, so the date and the
            // weekday describe the same day.
            String week = getWeekLabel(getBean().getLessonDate() * 1000L);
            ViewUtils.setTextOrHide(notStartCoursesViewHolder.tv_week, week);
        });
    }

    /**
     * 未开课程item
     */
    public static class NotStartCoursesViewHolder extends ViewHolderManager.ViewHolder {
        public View view_interval;
        public TextView tv_date;
        public TextView tv_week;
        public TextView tv_time;
        public TextView tv_teach_name;
        public TextView tv_classname;
        public TextView tv_lesson_name;
        public ImageView iv_avatar;

        public NotStartCoursesViewHolder(ViewGroup parent) {
            super(parent, R.layout.fitem_not_start_courses);
            this.view_interval = itemView.findViewById(R.id.view_interval);
            this.tv_date = itemView.findViewById(R.id.tv_date);
            this.tv_week = itemView.findViewById(R.id.tv_week);
            this.tv_time = itemView.findViewById(R.id.tv_time);
            this.iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            this.tv_teach_name = itemView.findViewById(R.id.tv_teach_name);
            this.tv_classname = itemView.findViewById(R.id.tv_classname);
            this.tv_lesson_name = itemView.findViewById(R.id.tv_lesson_name);
        }
    }
}
