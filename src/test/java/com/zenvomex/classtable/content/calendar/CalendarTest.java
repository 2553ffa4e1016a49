package com.zenvomex.classtable.content.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvomex.classtable.R;
import com.zenvomex.classtable.content.calendar.fbean.FBeanCalendarClassCard;
import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.classtable.content.main.MainActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The course calendar, opened from the home tab of the seeded parent. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private CalendarActivity calendar;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
        AppHarness.storeSession();
        MainActivity main = AppHarness.launch(MainActivity.class, new Intent());
        until(() -> "20001".equals(UserSession.getStuId()));
        main.findViewById(R.id.iv_calendar).performClick();
        calendar = AppHarness.launch(CalendarActivity.class, Shadows.shadowOf(main).getNextStartedActivityForResult().intent);
    }

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    @Test
    public void monthGridMarksClassDaysPagesMonthsListsADayAndOpensItsLesson() {
        LocalDate today = LocalDate.now();
        until(() -> !markedDays().isEmpty() && !cardTitles().isEmpty());
        assertEquals(month(today), date());
        // the seeded child's class days of this month; the selected day (today) shows no marker
        Set<Integer> expected = new TreeSet<>();
        for (int offset : new int[]{-20, -11, -10, -9, -8, -7, -6, -5, -4, -3, -2, -1, 2, 5}) {
            if (today.plusDays(offset).getMonth() == today.getMonth()) expected.add(today.plusDays(offset).getDayOfMonth());
        }
        for (int minutes : new int[]{-5, 20}) {
            LocalDate day = LocalDateTime.now().plusMinutes(minutes).toLocalDate();
            if (day.getMonth() == today.getMonth()) expected.add(day.getDayOfMonth());
        }
        if (today.lengthOfMonth() >= 28) expected.add(28);
        expected.remove(today.getDayOfMonth());
        assertEquals(expected, markedDays());
        // today's classes are listed at once
        assertEquals(List.of("三年级思维AI课", "三年级数学春季长期班"), cardTitles());

        calendar.findViewById(R.id.iv_front).performClick();
        until(() -> date().equals(month(today.plusMonths(1))) && markedDays().contains(10));
        assertTrue(date() + markedDays(), markedDays().containsAll(Set.of(3, 10, 17, 24)));

        day(10).performClick();
        until(() -> cardTitles().size() == 1 && card(0).tv_subtitle.getText().toString().contains("数学广角"));
        card(0).rl_root.performClick();
        Intent lesson = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassInfoActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("50019", lesson.getStringExtra("lesson_id"));

        // two months back, then back to today with the title button
        calendar.findViewById(R.id.iv_back).performClick();
        until(() -> date().equals(month(today)));
        calendar.findViewById(R.id.iv_back).performClick();
        until(() -> date().equals(month(today.minusMonths(1))));
        todayButton(calendar.getWindow().getDecorView()).performClick();
        until(() -> date().equals(month(today)));
        assertEquals(month(today), date());
    }

    /** A swipe on the grid turns the month; paging stops a year ahead; the title button comes back from there. */
    @Test
    public void swipeTurnsTheMonthAndPagingStopsAYearAhead() {
        LocalDate today = LocalDate.now();
        until(() -> !markedDays().isEmpty());
        swipe(-200);
        until(() -> date().equals(month(today.plusMonths(1))));
        assertEquals(month(today.plusMonths(1)), date());
        AppHarness.run(400);
        swipe(200);
        until(() -> date().equals(month(today)));
        assertEquals(month(today), date());

        View next = calendar.findViewById(R.id.iv_front);
        for (int i = 1; i <= 13; i++) {
            next.performClick();
            LocalDate shown = today.plusMonths(Math.min(i, 12));
            until(() -> date().equals(month(shown)));
            AppHarness.run(400); // the slide ends before the next tap counts
        }
        assertEquals(month(today.plusMonths(12)), date());
        assertFalse(next.isClickable());

        // from a month of next year, back to today's month
        calendar.findViewById(R.id.iv_back).performClick();
        until(() -> date().equals(month(today.plusMonths(11))));
        AppHarness.run(400);
        todayButton(calendar.getWindow().getDecorView()).performClick();
        until(() -> date().equals(month(today)));
        assertEquals(month(today), date());
    }

    // ------------------------------------------------------------------ helpers

    private void swipe(float dx) {
        View grid = calendar.findViewById(R.id.rv_calendar);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400 + dx, 105, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400 + dx, 105, 0));
    }

    private static String month(LocalDate d) {
        return d.getYear() + "年" + d.getMonthValue() + "月";
    }

    private String date() {
        return ((TextView) calendar.findViewById(R.id.tv_date)).getText().toString();
    }

    /** The days of the grid whose class marker is shown. */
    private Set<Integer> markedDays() {
        Set<Integer> days = new TreeSet<>();
        ViewGroup grid = calendar.findViewById(R.id.rv_calendar);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.getVisibility() == View.VISIBLE && cell.findViewById(R.id.tv_class_tip).getScaleX() == 1f)
                days.add(Integer.parseInt(((TextView) cell.findViewById(R.id.tv_date_day)).getText().toString()));
        }
        return days;
    }

    private View day(int day) {
        ViewGroup grid = calendar.findViewById(R.id.rv_calendar);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.getVisibility() == View.VISIBLE
                    && ((TextView) cell.findViewById(R.id.tv_date_day)).getText().toString().equals(String.valueOf(day)))
                return cell;
        }
        throw new AssertionError("no day " + day);
    }

    private FBeanCalendarClassCard.CalendarClassCardHolder card(int i) {
        RecyclerView rv = calendar.findViewById(R.id.rv_class);
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
        rv.getAdapter().bindViewHolder(h, i);
        return (FBeanCalendarClassCard.CalendarClassCardHolder) h;
    }

    private List<String> cardTitles() {
        List<String> titles = new ArrayList<>();
        RecyclerView rv = calendar.findViewById(R.id.rv_class);
        if (rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE) return titles;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) titles.add(card(i).tv_title.getText().toString());
        return titles;
    }

    private static View todayButton(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals("今天")) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = todayButton(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHarness.run(50);
    }
}
