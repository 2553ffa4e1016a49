/*
 * Renders one past-lesson row in a list: a date badge, weekday, time range, teacher avatar and
 * name, class and lesson names, a playback button, an optional report entry, an absence marker and
 * a five-star rating block. Each bind runs the init helpers in a fixed order against the same
 * CourseBean. The click handlers reread that bean when tapped, so changes made to it after binding
 * change what a tap does. Playback and report taps go to the list callback. Rating taps open a
 * rating dialog whose result is written back into the bean and replayed through a fade animation
 * that redraws the stars.
 */
package com.zenvomex.classtable.content.fbean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.bean.CourseBean;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.view.LongTextDialog;
import com.zenvomex.corelib.view.clickanimview.ClickAnimImageView;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.bumptech.glide.Glide;
import com.zalnotra.assessment.AssessDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FBeamPreviousCourses extends FreedomItem {
    private boolean isShowReport;
    private CourseBean bean;
    /**
     * Number of star views in the rating row; initAssess creates or reuses exactly this many.
     */
    private final int STAR_SUM = 5;


    /**
     * Fades the rating block out while moving it up 20 px over 200 ms, then redraws it from the
     * bean once it is hidden. It then starts the block 20 px below and animates it back to full
     * opacity at its resting place. The second animation clears the listener because a
     * ViewPropertyAnimator keeps its last listener, and leaving this one attached would rerun this
     * end handler and loop.
     */
    private void animUpdateStarType(final Context context, final PreviousCoursesViewHolder holder) {
        holder.rl_stars_info.animate().alpha(0).translationY(-20).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                initAssess(context, holder);
                holder.rl_stars_info.setTranslationY(20);
                holder.rl_stars_info.post(() -> holder.rl_stars_info.animate().alpha(1).translationY(0).setDuration(200).setListener(null));

            }
        });
    }

    /**
     * Opens the rating dialog for this lesson; the lesson id string must parse as an int, or
     * parseInt throws before the dialog appears. On submit the bean gets appraise type 3 and the
     * chosen star count. The redraw from animUpdateStarType then greys the text, and later taps go
     * to the limit dialog instead of reopening the rating dialog.
     */
    private void clickToAssess(final Context context, final PreviousCoursesViewHolder holder) {
        int lessonId = Integer.parseInt(this.bean.getLessonId());
        AssessDialog assessDialog = new AssessDialog(context, 3, lessonId);
        assessDialog.setResultListener(new AssessDialog.ResultListener() {
            @Override
            public void onSubmitted(Dialog dialog, int stars) {
                getBean().setAppraiseType(3);
                getBean().setAppraiseStar(stars);
                animUpdateStarType(context, holder);
            }

            @Override
            public void onRequiredMissing(Dialog dialog) {

            }
        });
        assessDialog.show();
    }


    /**
     * Explains why rating is not available. When the bean has no limit text, a default message is
     * stored into the bean itself, so later taps find it already set.
     */
    private void clickToAssessNotClick(final Context context) {
        if (StringUtils2.isEmpty(getBean().getAppraiseLimitText()))
            getBean().setAppraiseLimitText("已点评、缺勤、超过15天未点评的课程不支持点评");
        LongTextDialog longTextDialog = new LongTextDialog(context, "", this.getBean().getAppraiseLimitText());
        longTextDialog.show();
    }


    public FBeamPreviousCourses(CourseBean bean, boolean isShowReport) {
        this.bean = bean;
        this.isShowReport = isShowReport;
    }

    /**
     * Maps a millisecond timestamp to a Chinese weekday label, read in the default time zone of
     * Calendar.getInstance().
     */
    private String getWeekLabel(long dateTime) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(dateTime);
        int week = instance.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case Calendar.SUNDAY:
                return "周日";
            case Calendar.MONDAY:
                return "周一";
            case Calendar.TUESDAY:
                return "周二";
            case Calendar.WEDNESDAY:
                return "周三";
            case Calendar.THURSDAY:
                return "周四";
            case Calendar.FRIDAY:
                return "周五";
            case Calendar.SATURDAY:
                return "周六";
        }
        return "";
    }


    /**
     * Draws the rating block. For status 2, the absence case, the block is hidden and the method
     * returns before any click listener is set. Only appraise type 1 gets the green text and opens
     * the rating dialog; any other type shows the limit dialog instead.
     */
    private void initAssess(Context context, final PreviousCoursesViewHolder holder) {

        if (getBean().getStuStatus() == 2) {
            holder.rl_stars_info.setVisibility(View.GONE);
            return;
        } else holder.rl_stars_info.setVisibility(View.VISIBLE);


        // Star views are built once per holder: an empty row means a fresh holder, otherwise the
        // existing children are reused by index so rebinding never adds extra stars.
        boolean needCreate = holder.ll_stars.getChildCount() == 0;

        for (int i = 0; i < STAR_SUM; i++) {
            ImageView starImg = null;
            if (needCreate) {
                starImg = new ClickAnimImageView(context);
                holder.ll_stars.addView(starImg);
                // Width 0 with weight 1 splits the row evenly among the five stars; the params are
                // read after addView because that is when LinearLayout supplies its default
                // params.
                ViewGroup.LayoutParams layoutParams = starImg.getLayoutParams();
                ((LinearLayout.LayoutParams) layoutParams).width = 0;
                ((LinearLayout.LayoutParams) layoutParams).height = ViewGroup.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) layoutParams).weight = 1;
            } else {
                View childAt = holder.ll_stars.getChildAt(i);
                if (childAt != null && childAt instanceof ImageView) starImg = (ImageView) childAt;
            }
            // A star is lit when its index is below the star count; with a count of 3, indices 0
            // to 2 are lit and 3 and 4 are dark.
            if (starImg != null)
                starImg.setImageResource(i < getBean().getAppraiseStar() ? com.zalnotra.R.drawable.ic_star_light : com.zalnotra.R.drawable.ic_star_dark);
        }

        holder.tv_assess.setTextColor(getBean().getAppraiseType() == 1 ? 0xFF6DD400 : 0xFFB4B4B4);

        holder.tv_assess.setOnClickListener(v -> {
            if (getBean().getAppraiseType() == 1) clickToAssess(context, holder);
            else clickToAssessNotClick(context);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }


    /**
     * Fills the plain lesson fields. The date badge's background must be a GradientDrawable, since
     * it is cast to one and tinted with colors[position % 4]; position 5, for example, takes the
     * second color.
     */
    private void initClassInfo(Context context, int position, PreviousCoursesViewHolder holder) {
        try {
            // Image load failures are printed and swallowed so the text fields below still get
            // bound.
            Glide.with(context).load(getBean().getTeaAvatar()).placeholder(R.drawable.default_avatar).into(holder.iv_avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((GradientDrawable) holder.tv_date.getBackground()).setColor(colors[position % 4]);

        ViewUtils.setTextOrHide(holder.tv_classname, getBean().getClassName());
        // The lesson date is in seconds; multiplying by 1000L gives milliseconds in long
        // arithmetic, and the same conversion feeds the weekday label below.
        String date = fmt.format(new Date(getBean().getLessonDate() * 1000L));

        ViewUtils.setTextOrHide(holder.tv_date, date);
        ViewUtils.setTextOrHide(holder.tv_lesson_name, getBean().getLessonName());

        ViewUtils.setTextOrHide(holder.tv_teach_name, getBean().getTeaName());
        // Start and end times are joined as given, so 9:00 and 10:30 show as 9:00-10:30.
        String time = String.format("%s-%s", getBean().getStartTime(), getBean().getEndTime());

        ViewUtils.setTextOrHide(holder.tv_time, time);
        String weekTxt = getWeekLabel(getBean().getLessonDate() * 1000L);
        ViewUtils.setTextOrHide(holder.tv_week, weekTxt);
    }

    /**
     * Picks one of three playback states. When isAi is 1, the button shows the inactive image but
     * stays tappable, and a tap only toasts the bean's limit text or a default message. With
     * playback status 1, the button is lit and taps go to the list callback with this position.
     * Otherwise it shows the inactive image and is made unclickable.
     */
    private void initPlayback(Context context, int position, PreviousCoursesViewHolder holder) {
        if (getBean().getIsAi() == 1) {
            holder.iv_playback.setImageResource(R.drawable.ic_playback_out);
            holder.iv_playback.setClickable(true);
            // ai录课
            holder.iv_playback.setOnClickListener(v -> {
                if (!StringUtils2.isEmpty(getBean().getBackPlayLimitText())) {
                    ToastUtils2.show(context, getBean().getBackPlayLimitText());
                } else {
                    ToastUtils2.show(context, "当前课暂无回放\n有问题请咨询您的班主任");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else if (getBean().getPlayBackStatus() == 1) {
            holder.iv_playback.setImageResource(R.drawable.ic_playback_light);
            holder.iv_playback.setClickable(true);
            // 复盘
            holder.iv_playback.setOnClickListener(v -> {
                getCallback(context).onItemClick(v, position, holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            holder.iv_playback.setImageResource(R.drawable.ic_playback_out);
            holder.iv_playback.setClickable(false);
        }
    }

    /**
     * Shows the report entry only when isShowReport is set. The colors follow report status 1 at
     * bind time, but the click handler rereads the bean. It forwards to the list callback when the
     * status is 1, and otherwise picks a dialog: absence first, then report reason 2, then the
     * general no-report notice.
     */
    private void initReport(Context context, int position, PreviousCoursesViewHolder holder) {
        if (!isShowReport()) {
            holder.rl_report.setVisibility(View.GONE);
            return;
        } else holder.rl_report.setVisibility(View.VISIBLE);


        boolean status = getBean().getReportStatus() == 1;
        holder.tv_report.setTextColor(status ? 0xFF6DD400 : 0xFFB4B4B4);
        holder.iv_report.setImageResource(status ? R.drawable.ic_arrow_green : R.drawable.ic_arrow_gray);
        holder.rl_report.setOnClickListener(v -> {
                    if (getBean().getReportStatus() == 1)
                        getCallback(context).onItemClick(v, position, holder);
                    else if (getBean().getStuStatus() == 2) { // 缺勤
                        new LongTextDialog(context, "当前课程暂无报告～", "提示：仅有三年级及以下的长期班、短期班的最新的已上课程才会生成报告哦，其他年级及班级的课堂报告敬请期待哦～").show();
                    } else if (getBean().getReportNoneReason() == 2) {
                        // 生成中状态
                        LongTextDialog longTextDialog = new LongTextDialog(context, "", "报告正在快马加鞭的生成中，请5分钟后再来看哦～");
                        longTextDialog.show();
                    } else
                        new LongTextDialog(context, "当前课程暂无报告～", "提示：仅有三年级及以下的长期班、短期班的最新的已上课程才会生成报告哦，其他年级及班级的课堂报告敬请期待哦～").show();


                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
        );
    }


    @Override
    protected void initBindView(List payloads) {
        setViewHolderBindListener((context, holder, position) -> {
            PreviousCoursesViewHolder viewHolder = (PreviousCoursesViewHolder) holder;
            // Position 0 has no spacer above it; every later row shows one.
            viewHolder.view_interval.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            // 课程信息
            initClassInfo(context, position, viewHolder);
            //回放
            initPlayback(context, position, viewHolder);
            //课后报告
            initReport(context, position, viewHolder);
            // 缺勤
            boolean abStatus = getBean().getStuStatus() == 2;
            // Status 2 also hides the rating block inside initAssess, so an absent lesson shows
            // this marker instead of stars.
            viewHolder.iv_absence.setVisibility(abStatus ? View.VISIBLE : View.GONE);
            // 评论
            initAssess(context, viewHolder);

        });
    }


    @Override
    protected void initItemType() {
        // The holder class is registered under this class's name, and the same string is used as
        // the item type, which links this item to PreviousCoursesViewHolder.
        ViewHolderManager.register(FBeamPreviousCourses.class.toString(), PreviousCoursesViewHolder.class);
        setItemType(FBeamPreviousCourses.class.toString());
    }


    public CourseBean getBean() {
        return bean;
    }

    public boolean isShowReport() {
        return isShowReport;
    }


    /**
     * Takes effect on the next bind; rows already shown keep their report visibility until then.
     */
    public void setShowReport(boolean showReport) {
        isShowReport = showReport;
    }

    /**
     * Click handlers call getBean() when tapped, so they see the new bean at once, while the drawn
     * views stay as they are until the next bind.
     */
    public void setBean(CourseBean bean) {
        this.bean = bean;
    }


    /**
     * Badge colors, cycled by row position in initClassInfo.
     */
    private int[] colors = new int[]{0xFF00d2c5, 0xFFfdb44d, 0xFFf8726c, 0xFF5eda5f};
    /**
     * Formats the badge date as month and day with Chinese labels; each item instance has its own
     * formatter.
     */
    private SimpleDateFormat fmt = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    /**
     * Holds the row's views, inflated from fitem_previous_courses. Every id looked up below must
     * exist in that layout, because the helpers above use these fields without null checks.
     */
    public static class PreviousCoursesViewHolder extends ViewHolderManager.ViewHolder {
        public View view_interval;
        public TextView tv_date;
        public TextView tv_week;
        public TextView tv_time;

        public ImageView iv_avatar;
        public TextView tv_teach_name;
        public TextView tv_classname;

        public TextView tv_lesson_name;

        public ImageView iv_playback;

        public RelativeLayout rl_report;
        public TextView tv_report;
        public ImageView iv_report;
        public ImageView iv_absence;

        public RelativeLayout rl_stars_info;
        public LinearLayout ll_stars;
        public TextView tv_assess;

        public PreviousCoursesViewHolder(ViewGroup parent) {
            super(parent, R.layout.fitem_previous_courses);
            view_interval = itemView.findViewById(R.id.view_interval);

            tv_date = itemView.findViewById(R.id.tv_date);
            tv_week = itemView.findViewById(R.id.tv_week);
            tv_time = itemView.findViewById(R.id.tv_time);

            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_teach_name = itemView.findViewById(R.id.tv_teach_name);
            tv_classname = itemView.findViewById(R.id.tv_classname);

            tv_lesson_name = itemView.findViewById(R.id.tv_lesson_name);

            iv_playback = itemView.findViewById(R.id.iv_playback);

            rl_report = itemView.findViewById(R.id.rl_report);
            tv_report = itemView.findViewById(R.id.tv_report);
            iv_report = itemView.findViewById(R.id.iv_report);

            iv_absence = itemView.findViewById(R.id.iv_absence);

            rl_stars_info = itemView.findViewById(R.id.rl_stars_info);
            ll_stars = itemView.findViewById(R.id.ll_stars);
            tv_assess = itemView.findViewById(R.id.tv_assess);

        }

    }

}
