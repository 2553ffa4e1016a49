/*
 * Drives a month calendar grid: it tracks today, the displayed month and the selected day, builds
 * one model per grid cell for the displayed month, asks the class API which days of that month
 * have classes, and slides a dot onto the selected day. Month changes come from the arrow buttons,
 * horizontal swipes or backToToday, and each one fades the grid out. CalendarSlideListener then
 * calls refreshCalendar and fades the grid back in, and CalendarSlideEndListener clears the
 * animating flag and reselects a day. Navigation is limited to the window from today's month last
 * year to today's month next year. onDaySelected, also reached through selectDayOfMonth, moves the
 * dot and passes the chosen date to the activity.
 */
package com.zenvomex.classtable.content.calendar;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.api.ClassApi;
import com.zenvomex.classtable.bean.ClassTableResponse;
import com.zenvomex.classtable.content.calendar.fbean.FBeanCalendarItem;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.corelib.view.freedom.freedom.FreedomAdapter;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarController {
    /**
     * Supplies the calendar views and receives selectDate; its isFinishing() check guards the
     * network callback, markClassDays and every toast.
     */
    private CalendarActivity activity;

    //显示日历的年月信息
    private TextView yearMonthText;
    //往前翻按钮
    private ImageView prevButton;
    //往后翻按钮
    private ImageView nextButton;
    //今天的日期小圆点
    View todayDot;
    //显示日历的gridview
    RecyclerView calendarView;
    //gridview的adapter
    private FreedomAdapter calendarAdapter;
    //当前显示的月份中共有多少天
    private int daysInMonth;
    //今日小圆点距离屏幕顶部的距离
    private int todayDotOffset;
    //今天是几号
    int todayDay;
    //当前显示月份的第一天是星期几，周一 = 1，其余依次递增，周日 = 7
    private int firstWeekdayOffset;
    //每天对应的模型数据
    public List<FBeanCalendarItem> dayItems;
    //当前显示日历的年，初始化值为真实时间的年份，如果选择了之前的年份，那么该值会更新
    int displayYear;
    //同理，当前显示日历的月
    int displayMonth;
    //实际的当前年份，不随 displayYear 改变而改变，永远为真实当前时间的年份，与 displayYear 在选择了之前的年份时有所区别
    private int todayYear;
    //同理，实际的当前月
    private int todayMonth;
    //被选中的年月日
    int selectedYear;
    /**
     * Together with selectedYear and selectedDay, this is compared with the displayed month, so a
     * selection is restored only when the grid returns to the month it was made in.
     */
    int selectedMonth;
    //被选中的"日"
    int selectedDay;
    //记录当前选中的模型
    private FBeanCalendarItem selectedItem;
    /**
     * Created on the first loadClassTable call and reused for every later month request.
     */
    private ClassApi classApi;
    //年月格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
    //初始日子
    private int initialDay;
    //切换月份时小圆点移动的线性插值器
    private LinearInterpolator linearInterpolator = new LinearInterpolator();
    //选择日子时候，今日小圆点的移动插值器
    private OvershootInterpolator overshootInterpolator = new OvershootInterpolator(0.9f);
    //记录用户按下时的点
    private float touchDownX, touchDownY;

    //是否正在播放动画
    boolean animating = false;

    /**
     * The views must already exist in the activity's layout. resetToToday is posted rather than
     * called directly so that it runs after the RecyclerView is laid out, because populateDays
     * divides the view's height by the row count.
     */
    public CalendarController(CalendarActivity activity) {
        this.activity = activity;
        yearMonthText = activity.findViewById(R.id.tv_date);
        prevButton = activity.findViewById(R.id.iv_back);
        nextButton = activity.findViewById(R.id.iv_front);
        todayDot = activity.findViewById(R.id.view_today_dot);
        calendarView = activity.findViewById(R.id.rv_calendar);
        bindClickListeners();
        calendarView.post(this::resetToToday);
    }

    //获取当前显示月份的第一天是星期几，周一 = 1，其余依次递增，周日 = 7
    private int computeFirstWeekdayOffset() {
        // Day 1 is set before any get, and Calendar recomputes its fields only on get, so a
        // current day of 31 cannot push a 30-day month into the next month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, displayYear);
        calendar.set(Calendar.MONTH, displayMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Converts the Sunday-first DAY_OF_WEEK into a Monday-first column from 1 to 7, so a month
        // that starts on a Wednesday yields 3 and gets two leading blank cells in populateDays.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return 7;
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            default:
                return 1;
        }
    }

    /**
     * Reads the clock once; initDate fixes today's and the displayed year, month and day before
     * refreshCalendar builds the grid.
     */
    private void resetToToday() {
        initDate(System.currentTimeMillis());
        refreshCalendar();
    }

    //给每一天生成对应的模型
    private void populateDays() {
        // Both values depend on displayYear and displayMonth, which updateHeader has already
        // clamped when this runs from refreshCalendar.
        firstWeekdayOffset = computeFirstWeekdayOffset();
        daysInMonth = getDaysInMonth();
        // The row count is the ceiling of (blank cells + days) / 7: a month starting on Sunday (7)
        // with 31 days needs 6 + 31 = 37 cells, and 37 / 7 = 5 with remainder 2, so 6 rows.
        int rowCount = (firstWeekdayOffset - 1 + daysInMonth) / 7;
        if ((firstWeekdayOffset - 1 + daysInMonth) % 7 > 0) {
            rowCount++;
        }
        //按照日历控件的高度，计算出每个item的高度
        int cellHeight = (int) (calendarView.getHeight() / (float) rowCount);
        // The list is kept and refilled in place rather than replaced; setupAdapter passes this
        // instance to the adapter only once and afterwards just calls notifyDataSetChanged.
        if (dayItems == null) {
            dayItems = new ArrayList<>();
        } else {
            dayItems.clear();
        }

        //如果当前月第一天不是星期一，那么需要在前面补齐空白的日期
        if (firstWeekdayOffset != 1) {
            for (int i = 0; i < firstWeekdayOffset - 1; i++) {
                // Blank leading cells carry day 0, which no real date matches, so selectDayOfMonth
                // never picks them.
                dayItems.add(new FBeanCalendarItem(0, cellHeight));
            }
        }

        for (int day = 0; day < daysInMonth; ++day) {
            dayItems.add(new FBeanCalendarItem(day + 1, cellHeight));
        }
        // The models must exist before the request is sent, because markClassDays walks dayItems
        // when the response arrives.
        setupAdapter();
        loadClassTable();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners() {
        prevButton.setOnClickListener(this::onPrevClick);
        nextButton.setOnClickListener(this::onNextClick);
        // Swipes call the same handlers as the arrows, with a null view.
        registerSwipeListener();
    }

    /**
     * Clamps the displayed month to the navigation window and dims and disables the arrow at
     * either end. For example, with today in month 5, going back to month 3 of last year hits
     * displayMonth <= todayMonth, so the month is set back to 5 and prev is disabled; a display
     * year two years back is first pulled up to last year.
     */
    private void updateHeader() {
        boolean next = true;
        boolean prev = true;
        if (displayYear < todayYear) {
            displayYear = todayYear - 1;
            if (displayMonth <= todayMonth) {
                displayMonth = todayMonth;
                prev = false;
            }
        } else if (displayYear > todayYear) {
            displayYear = todayYear + 1;
            if (displayMonth >= todayMonth) {
                displayMonth = todayMonth;
                next = false;
            }
        }
        prevButton.setAlpha(prev ? 1f : 0.4f);
        prevButton.setClickable(prev);
        nextButton.setAlpha(next ? 1f : 0.4f);
        nextButton.setClickable(next);
        String mStr = displayYear + "年" + displayMonth + "月";
        yearMonthText.setText(mStr);
    }

    private void registerSwipeListener() {
        calendarView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start point is recorded on every new gesture, which also clears the
                        // -1 marker.
                        touchDownX = e.getX();
                        touchDownY = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //从左往右滑动，显示前一个月
                        float moveX = e.getX();
                        float moveY = e.getY();
                        // A value of -1 marks a gesture that has already switched months, so the
                        // rest of that drag does nothing until the next ACTION_DOWN.
                        if (touchDownX == -1 && touchDownY == -1) {
                            return false;
                        }
                        float yGap = Math.abs(moveY - touchDownY);
                        float xGap = Math.abs(moveX - touchDownX);
                        // Months switch only on a mainly horizontal drag of more than 50 px: a
                        // move of 60 px sideways and 20 px vertically qualifies, while a 40 px
                        // sideways move does not.
                        if (yGap < xGap && xGap > 50) {
                            if (touchDownX < moveX) {
                                onPrevClick(null);
                            } else {
                                onNextClick(null);
                            }
                            touchDownX = -1;
                            touchDownY = -1;
                            // Returning true intercepts the rest of the gesture, so the day cells
                            // stop receiving it.
                            return true;
                        }
                        break;
                    default:
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadClassTable() {
        if (classApi == null) {
            classApi = ServiceFactory.getService(ClassApi.class);
        }
        // The month is sent unpadded after the year and a hyphen; month 3, for example, is sent as
        // the year followed by -3.
        classApi.getMonthClassDates(
                UserSession.getUid(), UserSession.getStuId(), displayYear + "-" + displayMonth)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<ClassTableResponse>() {
                    @Override
                    public void onResult(@Nullable ClassTableResponse result) {
                        // The response can arrive after the activity has started finishing; in
                        // that case nothing is touched.
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (result != null) {
                            markClassDays(result);
                            // todayDotOffset stays 0 until the first selectDay measures the dot,
                            // so today is auto-selected only on the first successful load.
                            if (todayDotOffset == 0) {
                                selectDayOfMonth(todayDay);
                            }
                        } else {
                            // A null result is reported with the default failure message.
                            CalendarController.this.showError(null);
                        }
                    }

                    @Override
                    public void showError(String code, String message) {
                        CalendarController.this.showError(message);
                    }
                });
    }

    private void setupAdapter() {
        if (dayItems == null) {
            return;
        }
        // The first call creates the adapter and a 7-column grid; later calls only notify a full
        // data change.
        if (calendarAdapter == null) {
            calendarAdapter = new FreedomAdapter(activity, dayItems);
            //设置Layout的管理器
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 7);
            calendarView.setLayoutManager(gridLayoutManager);
            calendarView.setItemAnimator(new DefaultItemAnimator());
            //设置adapter到Recyclerview中
            calendarView.setAdapter(calendarAdapter);
        } else {
            calendarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新日历
     */
    final void refreshCalendar() {
        updateHeader();
        populateDays();
    }

    /**
     * 回到今天
     */
    public void backToToday() {
        // When another month is shown, the view jumps straight to today's month and slides in the
        // direction of travel (isRightToLeft when today is earlier). Because isAnimateToToday is
        // true, the end listener then selects today.
        if (displayYear != todayYear || displayMonth != todayMonth) {
            boolean isRightToLeft = false;
            if (displayYear < todayYear) {
                displayYear = todayYear;
                displayMonth = todayMonth;
            } else if (displayYear > todayYear) {
                displayYear = todayYear;
                displayMonth = todayMonth;
                isRightToLeft = true;
            } else {
                if (displayMonth < todayMonth) {
                    displayMonth = todayMonth;
                } else {
                    displayMonth = todayMonth;
                    isRightToLeft = true;
                }
            }
            animateMonthChange(isRightToLeft, true);
        } else {
            // initialDay equals todayDay, so this returns when today is already selected and
            // otherwise moves the selection back to today.
            if (selectedDay == initialDay) {
                return;
            }
            selectDayOfMonth(todayDay);
        }
    }

    /**
     * 初始化日期
     */
    @SuppressLint("SimpleDateFormat")
    private void initDate(long timeMillis) {
        Date currentDate = new Date(timeMillis);
        SimpleDateFormat mStrFormat = new SimpleDateFormat("yyyy");
        // Separate default-locale patterns give unpadded numbers such as 5 for the month, which is
        // also how loadClassTable and markClassDays write months.
        displayYear = Integer.parseInt(mStrFormat.format(currentDate));
        todayYear = displayYear;         // 当前的年份是一定的，而displayYear可以在按下向前或向后箭头的时候改变
        mStrFormat = new SimpleDateFormat("M");
        displayMonth = Integer.parseInt(mStrFormat.format(currentDate));
        todayMonth = displayMonth;
        mStrFormat = new SimpleDateFormat("d");
        todayDay = Integer.parseInt(mStrFormat.format(currentDate));
        // Kept for the already-selected test in backToToday.
        initialDay = todayDay;
    }

    /**
     * 切换到下个月
     */
    @SensorsDataInstrumented
    private void onNextClick(View v) {
        // Ignored while a month animation runs, so displayMonth cannot change twice before the
        // grid refreshes; every exit still reports the click to the analytics helper.
        if (animating) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // This is the upper bound: next year at or past today's month, matching the clamp in
        // updateHeader.
        if (displayYear > todayYear && displayMonth >= todayMonth) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Month 12 wraps to month 1 of the next year.
        if (displayMonth == 12) {
            displayMonth = 1;
            displayYear++;
        } else {
            displayMonth++;
        }
        animateMonthChange(false, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public int getDaysInMonth() {
        Calendar MyCal = Calendar.getInstance();
        MyCal.set(Calendar.YEAR, displayYear);
        MyCal.set(Calendar.MONTH, displayMonth - 1);
        MyCal.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling DAY_OF_MONTH back from day 1 wraps to the month's last day without changing the
        // month, so month 2 of a leap year gives 29 and month 4 gives 30.
        MyCal.roll(Calendar.DAY_OF_MONTH, -1);
        return MyCal.get(Calendar.DAY_OF_MONTH);
    }

    //动画切换月份
    private void animateMonthChange(boolean isRightToLeft, boolean isAnimateToToday) {
        // Only the fade-out starts here. isRightToLeft shifts the grid 50 px right, which is used
        // for earlier months. CalendarSlideListener rebuilds the grid when the fade-out ends and
        // starts the fade-in, whose end listener resets animating.
        animating = true;
        calendarView
                .animate()
                .alpha(0f)
                .translationX(isRightToLeft ? 50f : -50f)
                .setDuration(150)
                .setListener(new CalendarSlideListener(this, isRightToLeft, isAnimateToToday));
        // The dot fades out in half the grid's time and drifts 25 px the same way;
        // CalendarSlideEndListener hides it afterwards, so the next selectDay positions it afresh.
        if (todayDot.getVisibility() == View.VISIBLE) {
            float animateActualTranslationX = todayDot.getTranslationX();
            todayDot
                    .animate()
                    .alpha(0f)
                    .setInterpolator(linearInterpolator)
                    .translationX(isRightToLeft
                            ? animateActualTranslationX + 25
                            : animateActualTranslationX - 25)
                    .setDuration(75);
        }
        // The old cell is about to be rebound to the new month, so the next selectDay has no
        // previous item to restore.
        selectedItem = null;
    }

    private void selectDay(FBeanCalendarItem item) {
        // A model whose cell is not bound yet has no text view to measure, so nothing moves.
        if (item == null || item.getTvDateDay() == null) {
            return;
        }
        // The dot's first on-screen Y is measured once and subtracted from every target, which
        // turns screen coordinates into a translationY.
        if (todayDotOffset == 0) {
            int[] mConstellationLocation = new int[2];
            todayDot.getLocationOnScreen(mConstellationLocation);
            todayDotOffset = mConstellationLocation[1];
        }
        int[] dayLocationOnScreen = new int[2];
        item.getTvDateDay().getLocationOnScreen(dayLocationOnScreen);
        // After a month switch the dot is GONE. It is made visible but transparent, positioned in
        // a post once it has a measured width and height, and then faded in over 300 ms.
        if (todayDot.getVisibility() == View.GONE) {
            //小圆点先以透明状态显示，布局完成后再定位并渐显
            todayDot.setAlpha(0);
            todayDot.setVisibility(View.VISIBLE);
            todayDot.post(() -> {
                int todayDotShouldBeLeft = dayLocationOnScreen[0] + item.getTvDateDay().getWidth() / 2 - todayDot.getWidth() / 2;
                int todayDotShouldBeTop = dayLocationOnScreen[1] + item.getTvDateDay().getHeight() / 2 - todayDot.getHeight() / 2 - todayDotOffset;
                todayDot.setTranslationX(todayDotShouldBeLeft);
                todayDot.setTranslationY(todayDotShouldBeTop);
                todayDot.animate().alpha(1f).setDuration(300);
            });
        } else {
            // The dot is centred on the day: a day at screen x 300 with width 40 and a 10 px dot
            // gives 300 + 20 - 5 = 315.
            int todayDotShouldBeLeft = dayLocationOnScreen[0] + item.getTvDateDay().getWidth() / 2 - todayDot.getWidth() / 2;
            int todayDotShouldBeTop = dayLocationOnScreen[1] + item.getTvDateDay().getHeight() / 2 - todayDot.getHeight() / 2 - todayDotOffset;
            todayDot.animate()
                    .translationX(todayDotShouldBeLeft)
                    .translationY(todayDotShouldBeTop)
                    .setInterpolator(overshootInterpolator)
                    .setDuration(250);
            //恢复上一个选中日期的样式
            if (selectedItem != null) {
                animateTextColor(selectedItem.getTvDateDay(), true);
                selectedItem.showClassTip(true, true);
            }
        }
        // The new day's text animates from dark grey to white.
        animateTextColor(item.getTvDateDay(), false);
        item.showClassTip(false, true);
        selectedItem = item;
        // The date is stored with the displayed year and month, because the item carries only its
        // day.
        selectedYear = displayYear;
        selectedMonth = displayMonth;
        selectedDay = item.getDay();
    }

    /**
     * 切换到上个月
     */
    @SensorsDataInstrumented
    private void onPrevClick(View v) {
        if (animating) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (displayYear < todayYear && displayMonth <= todayMonth) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (displayMonth == 1) {
            displayMonth = 12;
            displayYear--;
        } else {
            displayMonth--;
        }
        animateMonthChange(true, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //点选某一天，移动今日小圆点，并通知activity点击日期
    public void onDaySelected(FBeanCalendarItem item) {
        // Taps during a month animation are dropped, and so is a repeat of the selected day
        // number.
        if (animating) return;
        if (selectedItem != null && selectedItem.getDay() == item.getDay()) {
            return;
        }
        selectDay(item);
        // The last argument is true for any class type other than 2, the no-class marker set by
        // markClassDays.
        activity.selectDate(selectedYear, selectedMonth, selectedDay, item.getHasClassType() != 2);
    }

    void selectDayOfMonth(int dayOfMonth) {
        // Picks the first cell with that day number; a day the month lacks matches nothing, and
        // nothing happens.
        for (FBeanCalendarItem item : dayItems) {
            if (item.getDay() == dayOfMonth) {
                onDaySelected(item);
                break;
            }
        }
    }

    /**
     * 动画修改日期文字的灰度
     *
     * @param textView 需要颜色插值的view
     * @param toDark   true 由浅变深，false 由深变浅
     */
    private void animateTextColor(TextView textView, boolean toDark) {
        // Maps progress from 0 to 1 onto grey levels 51 to 255: toDark runs from 255 down to 51,
        // otherwise from 51 up to 255, and halfway gives 51 + 102 = 153.
        ValueAnimator mColorAnimator = ValueAnimator.ofFloat(toDark ? 1f : 0f, toDark ? 0f : 1f);
        mColorAnimator.setDuration(150);
        mColorAnimator.addUpdateListener(animation -> {
            float animatorValue = (float) mColorAnimator.getAnimatedValue();
            int color = (int) (51 + 204 * animatorValue);
            textView.setTextColor(Color.rgb(color, color, color));
        });
        mColorAnimator.start();
    }

    //标记有课的日子
    private void markClassDays(ClassTableResponse response) {
        // Only the first date is checked against the displayed year and month, which drops a late
        // response for a month the user has already left. The parts are compared as unpadded
        // numbers, so a month written as 05 is dropped.
        if (!activity.isFinishing() && !StringUtils2.isEmpty(response.getList())) {
            //判断有课的日子和当前显示的年月是否一致，不一致不处理
            String[] array = response.getList().get(0).split("-");
            if (!StringUtils2.isEmpty(array) && array.length == 3) {
                if (!array[0].equals(String.valueOf(displayYear)) || !array[1].equals(String.valueOf(displayMonth))) {
                    return;
                }
            } else {
                return;
            }
            for (FBeanCalendarItem item : dayItems) {
                boolean hasClass = false;
                for (String date : response.getList()) {
                    // Each date's day is the number after its last '-'; a part that is not a
                    // number throws NumberFormatException.
                    int day = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1));
                    if (day == item.getDay()) {
                        hasClass = true;
                        break;
                    }
                }
                // Type 1 marks class days and type 2 all other cells; the selected day's class tip
                // is set differently from that of unselected class days.
                if (hasClass) {
                    item.setHasClassType(1);
                    if (selectedYear == displayYear && selectedMonth == displayMonth && selectedDay == item.getDay()) {
                        item.showClassTip(false, false);
                    } else {
                        item.showClassTip(true, false);
                    }
                } else {
                    item.setHasClassType(2);
                    item.showClassTip(false, false);
                }
            }
        }
    }

    private void showError(String message) {
        if (activity.isFinishing()) {
            return;
        }
        // Shows the server's message, or the default failure text when the message is null or
        // empty.
        ToastUtils2.show(activity, StringUtils2.isEmpty(message) ? "获取数据失败" : message);
    }
}
