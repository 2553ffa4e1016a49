/*
 * Shows a list of lessons in a RecyclerView and opens replays of recorded lessons. The list comes
 * from outside through setLessons, and each row shows the date, weekday, time, teacher and class.
 * In mode 1 the row's playback button either opens the single recording or, when there are
 * several, toggles a panel of numbered buttons. It toggles that panel through a "toggleShow"
 * payload, which onBindHolder handles without a full rebind. Both click paths show the activity's
 * loading and end in openReplay, which hands the room id and record path to ClassLauncher.
 */
package com.zenvomex.rooclass.content.courses;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvomex.corelib.BaseActivity;
import com.zenvomex.corelib.adapt.BaseRecyclerAdapter;
import com.zenvomex.rooclass.R;
import com.zenvomex.classtable.bean.CourseBean;
import com.zalnotra.launch.ClassLauncher;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("Anonymous2MethodRef")
public class CoursesAdapter extends BaseRecyclerAdapter<CoursesAdapter.ViewHolder> {

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private BaseActivity activity;
    private List<CourseBean> lessons;
    /**
     * Any value other than 1 shows the unopened icon and attaches no click handler.
     */
    private int mode;

    public CoursesAdapter(BaseActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setLessons(List<CourseBean> lessons) {
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType, Void param) {
        View v = LayoutInflater.from(activity).inflate(R.layout.adapter_course_item, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Date badge colors, cycled by position: position 5 gets colors[5 % 4], which is colors[1].
     */
    private final int[] colors = {0xff00d2c5, 0xfffdb44d, 0xfff8726c, 0xff5eda5f};

    @Override
    public void onBindHolder(ViewHolder holder, int position, @NonNull List<Object> payloads, Void payload) {
        final CourseBean lesson = lessons.get(position);

        // An empty payload list or a null first payload means a full bind. Any other payload only
        // touches the playback panel.
        if (payloads.size() <= 0 || payloads.get(0) == null) {
            Glide.with(activity).load(lesson.getTeaAvatar()).placeholder(R.drawable.default_avatar).into(holder.civ_avatar);

            ((GradientDrawable) holder.tv_date.getBackground()).setColor(colors[position % 4]);

            holder.tv_classname.setText(lesson.getClassName());
            // The lesson date is in seconds, so it is scaled to milliseconds: 86400 becomes
            // 86400000.
            holder.tv_date.setText(dateFormat2.format(new Date(lesson.getLessonDate() * 1000L)));
            holder.tv_lesson_name.setText(lesson.getLessonName());
            holder.tv_teach_name.setText(lesson.getTeaName());
            holder.tv_time.setText(String.format("%s-%s", lesson.getStartTime(), lesson.getEndTime()));
            holder.tv_week.setText(weekdayOf(lesson.getLessonDate() * 1000L));

            // A full bind always collapses the panel, so a recycled row does not keep another
            // lesson's open state.
            holder.v_pbs.setVisibility(View.GONE);
            if (mode == 1) {
                holder.v_playback.setBackgroundResource(R.drawable.sel_playback);
                // With no recordings the button is disabled, so onPlaybackClick's get(0) is
                // reached from a click only when the list has at least one item.
                holder.v_playback.setEnabled(lesson.getPlaybackUrlList().size() > 0);
                holder.v_playback.setOnClickListener(v -> onPlaybackClick(position, lesson, v));

                // The numbered panel is filled only for more than one recording. removeAllViews
                // first keeps a rebind from stacking duplicate buttons.
                if (lesson.getPlaybackUrlList().size() > 1) {
                    holder.ll_pbs_group.removeAllViews();
                    for (int i = 0; i < lesson.getPlaybackUrlList().size(); i++) {
                        final CourseBean.PlaybackItem playbackUrl = lesson.getPlaybackUrlList().get(i);
                        // Buttons are labelled from 0, so three recordings give 0, 1 and 2.
                        addPlaybackNumber(holder.ll_pbs_group, i, v -> onPlaybackItemClick(lesson, playbackUrl, v));
                    }
                }
            } else {
                holder.v_playback.setBackgroundResource(R.drawable.ic_unopen);
            }
        } else {
            // Flips the panel between shown and hidden. Other payload values are ignored.
            if (payloads.get(0).equals("toggleShow")) {
                int visibility = holder.v_pbs.getVisibility();
                holder.v_pbs.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * With several recordings this asks for a partial rebind of row i carrying "toggleShow"
     * instead of opening anything. Otherwise it opens the first recording.
     */
    final void onPlaybackClick(int i, CourseBean lesson, View v) {
        if (lessons.get(i).getPlaybackUrlList().size() > 1) {
            notifyItemChanged(i, "toggleShow");
        } else {
            // Nothing in this class hides the loading shown here.
            activity.showLoading();
            openReplay(lesson.getRoomId(), lesson.getPlaybackUrlList().get(0).getRecordPath());
        }
    }

    final void onPlaybackItemClick(CourseBean lesson, CourseBean.PlaybackItem pb, View v) {
        activity.showLoading();
        openReplay(lesson.getRoomId(), pb.getRecordPath());
    }

    /**
     * Builds the replay parameters and the query-style url from the room id and record path, then
     * hands both to the ClassLauncher along with the activity.
     */
    private void openReplay(String classId, String recodePath) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", "anonymous");
        params.put("role", -1);
        params.put("env", "product".equals("develop") ? 0 : 1);
        params.put("cv", "1.0.0");

        // The room id fills serial and the record path is appended after the host path, both
        // inserted as given.
        String url = String.format("host=global.talk-cloud.net&serial=%s&clientType=2&type=3&path=global.talk-cloud.net:8081/%s", classId, recodePath);
        ClassLauncher.getInstance().startReplay(activity, url, params, false);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a short Chinese weekday
     * name in the default time zone. The empty return applies only to a value outside 1..7.
     */
    private String weekdayOf(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        int i = c.get(Calendar.DAY_OF_WEEK);
        switch (i) {
            case 1:
                return "周日";
            case 2:
                return "周一";
            case 3:
                return "周二";
            case 4:
                return "周三";
            case 5:
                return "周四";
            case 6:
                return "周五";
            case 7:
                return "周六";
        }
        return "";
    }

    private void addPlaybackNumber(ViewGroup parent, int i, View.OnClickListener listener) {
        TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.view_pb_num, parent, false);
        tv.setText("" + i);
        tv.setOnClickListener(listener);
        parent.addView(tv);
    }

    @Override
    public int getCount(Void param) {
        // Stays zero until setLessons receives a non-null list.
        return lessons != null ? lessons.size() : 0;
    }

    /**
     * Row views found through ButterKnife when the holder is built. The fields are package-visible
     * so the binding class can assign them.
     */
    static class ViewHolder extends BaseRecyclerAdapter.ViewHolder {
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_week)
        TextView tv_week;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.civ_avatar)
        ImageView civ_avatar;
        @BindView(R.id.tv_teach_name)
        TextView tv_teach_name;
        @BindView(R.id.tv_classname)
        TextView tv_classname;
        @BindView(R.id.tv_lesson_name)
        TextView tv_lesson_name;
        @BindView(R.id.v_playback)
        View v_playback;
        @BindView(R.id.v_pbs)
        ViewGroup v_pbs;
        @BindView(R.id.ll_pbs_group)
        ViewGroup ll_pbs_group;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
