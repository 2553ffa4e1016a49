/*
 * Shows one lesson of the calendar as a card in a freedom-style list. The bound ClassItem fills
 * four text rows. When the item allows clicks, the card opens ClassInfoActivity for that lesson
 * and sends a CardClick analytics event. initItemType registers CalendarClassCardHolder under the
 * class-name key, and initBindView installs the listener that fills the holder each time it is
 * bound. The ClassItem sits in a mutable field, so setBean changes what the next bind displays.
 */
package com.zenvomex.classtable.content.calendar.fbean;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.bean.ClassItem;
import com.zenvomex.classtable.util.ClassDictUtil;
import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.util.TrackParams;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBeanCalendarClassCard
        extends FreedomItem {
    private ClassItem bean;

    public FBeanCalendarClassCard(ClassItem bean) {
        this.bean = bean;
    }

    /**
     * Fills the card's text rows from the bean. The class and lecture names go to
     * ViewUtils.setTextOrHide as they are. Time and teacher get fixed Chinese label prefixes, so
     * those two strings are never empty; String.format writes a null value as the text "null".
     */
    private void initToClassInfo(Context context,
                                 CalendarClassCardHolder holder) {
        ViewUtils.setTextOrHide(holder.tv_title,
                getBean().getClaName());
        ViewUtils.setTextOrHide(holder.tv_subtitle,
                getBean().getLectureName());
        String classTime = String.format(
                "上课时间：%s", getBean().getClassBeginDate());
        ViewUtils.setTextOrHide(holder.tv_class_time,
                classTime);
        String teacher = String.format(
                "授课老师：%s", getBean().getTeacher());
        ViewUtils.setTextOrHide(holder.tv_teacher, teacher);
    }

    public ClassItem getBean() {
        return this.bean;
    }

    @Override
    public int getSpanSize(int parentWidth) {
        // The incoming width is discarded and 1 is always passed to the base span calculation, so
        // this card's span never depends on the parent's real width.
        parentWidth = 1;
        return super.getSpanSize(parentWidth);
    }

    @Override
    protected void initBindView(List list) {
        setViewHolderBindListener((context, viewHolder, i) -> {
            CalendarClassCardHolder holder = (CalendarClassCardHolder) viewHolder;
            initToClassInfo(context, holder);
            // Only isClick == 1 makes the card tappable; any other value binds it as unclickable.
            if (getBean().getIsClick() == 1) {
                holder.rl_root.setClickable(true);
                holder.rl_root.setOnClickListener(v -> {
                    // The new activity gets the lesson id under lesson_id and a teacher caption,
                    // with a fixed label prefix, under tv_nickname.
                    Intent intent = new Intent(context,
                            ClassInfoActivity.class);
                    intent.putExtra("lesson_id",
                            getBean().getLessonId());
                    intent.putExtra("tv_nickname",
                            "老师 · " + getBean().getTeacher());
                    context.startActivity(intent);


                    final long nowTime = ClassDictUtil.currentTime();
                    // The start timestamp is multiplied by 1000 so it is compared in milliseconds;
                    // for example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
                    final long classBeginStampTime =
                            getBean().getStartTimeStamp() * 1000L;
                    // 卡片点击
                    Map<String, Object> map = new HashMap<>();
                    // Course type, term type and grade are written to static TrackParams fields as
                    // well as into the event map, so those shared fields now hold the most
                    // recently clicked card's values.
                    TrackParams.courseType =
                            ClassDictUtil.courseTypeName(getBean().getCourseType());
                    map.put("Course_type", TrackParams.courseType);
                    TrackParams.termType =
                            ClassDictUtil.termTypeName(getBean().getTermId());
                    map.put("Term_type", TrackParams.termType);
                    TrackParams.grade = getBean().getGrade();
                    map.put("Grade", TrackParams.grade);
                    // start_class is 是 (yes) once the current time is past the lesson start and 否
                    // (no) otherwise; at exactly the start time it is still 否.
                    map.put("start_class", nowTime > classBeginStampTime ? "是" : "否");
                    map.put("Card_type", "日历课程");
                    SensorsAnalytics.trackProperties(
                            map, "CardClick");
                    // Also records the tap as a view click with the Sensors auto-track helper.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                holder.rl_root.setClickable(false);
            }
        });
    }

    @Override
    protected void initItemType() {
        // The same class-name string serves as both the registration key and the item type, which
        // keeps the type paired with CalendarClassCardHolder.
        ViewHolderManager.registerViewHolder
                (FBeanCalendarClassCard.class.toString(),
                        CalendarClassCardHolder.class);
        setItemType(FBeanCalendarClassCard.class.toString());
    }

    public void setBean(ClassItem bean) {
        this.bean = bean;
    }

    public static class CalendarClassCardHolder
            extends ViewHolderManager.ViewHolder {
        public RelativeLayout rl_root;
        public TextView tv_title;
        public TextView tv_subtitle;
        public TextView tv_class_time;
        public TextView tv_teacher;

        /**
         * Inflates fiten_calendar_class_card into the parent and caches its five views for every
         * later bind.
         */
        public CalendarClassCardHolder(ViewGroup viewGroup) {
            super(viewGroup,
                    R.layout.fiten_calendar_class_card);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_subtitle = itemView.findViewById(R.id.tv_subtitle);
            tv_class_time =
                    itemView.findViewById(R.id.tv_class_time);
            tv_teacher = itemView.findViewById(R.id.tv_teacher);
        }
    }
}
