package com.zenvomex.classtable.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmeno.utils.TKRoomUtil;
import com.tencent.smtt.sdk.WebView;
import com.zalnotra.assessment.AssessDialog;
import com.zenvomex.classtable.R;
import com.zenvomex.classtable.content.fbean.FBeamNotStartCourses;
import com.zenvomex.classtable.content.fbean.FBeamPreviousCourses;
import com.zenvomex.corelib.view.LongTextDialog;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The course lists and the class report, opened by their intents as a caller would, for the seeded parents. */
@RunWith(RobolectricTestRunner.class)
public class CourseListsTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
    }

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    @Test
    public void pastCoursesListPlaysBackOpensReportAndRates() {
        AppHarness.storeSession();
        RecyclerView rv = listOf(PreviousCoursesListActivity.class);
        assertEquals(12, rv.getAdapter().getItemCount());

        FBeamPreviousCourses.PreviousCoursesViewHolder newest = row(rv, 0);
        assertEquals("三年级数学春季长期班", newest.tv_classname.getText().toString());
        assertEquals("李老师", newest.tv_teach_name.getText().toString());
        assertEquals("18:30-19:15", newest.tv_time.getText().toString());
        FBeamPreviousCourses.PreviousCoursesViewHolder absent = row(rv, 2);
        assertEquals(View.VISIBLE, absent.iv_absence.getVisibility());
        assertEquals(View.GONE, absent.rl_stars_info.getVisibility());

        // playback enters the replay room of the lesson
        newest.iv_playback.performClick();
        assertEquals("50001", TrackParams.lessonId);
        assertEquals(2, TKRoomUtil.getInstance().getClassType());
        assertFalse(TKRoomUtil.getInstance().isClassReview());

        newest.rl_report.performClick();
        Activity report = AppHarness.next();
        assertEquals(ReportActivity.class, report.getClass());
        android.webkit.WebView page = (android.webkit.WebView) ((WebView) report.findViewById(R.id.webview)).getView();
        assertEquals("https://report.lessons.example/class-report?reportId=rp-50001&app=android",
                Shadows.shadowOf(page).getLastLoadedUrl());
        // the page's back message closes the report
        ((ReportActivity.JsMessageHandler) Shadows.shadowOf(page).getJavascriptInterface("H5MessageHandler")).postMessage("goBack");
        assertTrue(report.isFinishing());

        // a rated lesson explains why it cannot be rated again; an unrated one opens the rating
        FBeamPreviousCourses.PreviousCoursesViewHolder rated = row(rv, 1);
        rated.tv_assess.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LongTextDialog);
        newest.tv_assess.performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof AssessDialog);
        assertTrue(rating.isShowing());

        // a lesson with two recordings asks which one, and the choice enters its replay
        rated.iv_playback.performClick();
        PlaybackListDialog parts = (PlaybackListDialog) ShadowDialog.getLatestDialog();
        assertTrue(parts.isShowing());
        AppHarness.run(50);
        RecyclerView grid = parts.findViewById(R.id.recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(1).findViewById(R.id.tv_item_position).performClick();
        assertFalse(parts.isShowing());
        assertEquals("50002", TrackParams.lessonId);
    }

    @Test
    public void coursesNotStartedAreListedSoonestFirst() {
        AppHarness.storeSession();
        RecyclerView rv = listOf(NotStartCoursesListActivity.class);
        FBeamNotStartCourses.NotStartCoursesViewHolder first = row(rv, 0);
        assertEquals("周长", first.tv_lesson_name.getText().toString());
        FBeamNotStartCourses.NotStartCoursesViewHolder second = row(rv, 1);
        assertEquals("Unit 13", second.tv_lesson_name.getText().toString());
        assertEquals("张老师", second.tv_teach_name.getText().toString());
    }

    /** A parent whose child has no lessons yet sees the empty state of both lists. */
    @Test
    public void childWithoutLessonsSeesEmptyLists() {
        AppHarness.storeSession("13900139000", AppHarness.PASSWORD);
        Activity past = open(PreviousCoursesListActivity.class);
        until(() -> shows(past.getWindow().getDecorView(), "暂无已上课程哦～"));
        assertTrue(shows(past.getWindow().getDecorView(), "暂无已上课程哦～"));
        assertFalse(past.findViewById(R.id.refreshLayout).isShown());

        Activity coming = open(NotStartCoursesListActivity.class);
        until(() -> shows(coming.getWindow().getDecorView(), "暂无未上课程哦～"));
        assertTrue(shows(coming.getWindow().getDecorView(), "暂无未上课程哦～"));
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends Activity> T open(Class<T> type) {
        return AppHarness.launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The list of the screen, once it has its first rows. */
    private static RecyclerView listOf(Class<? extends Activity> type) {
        RecyclerView rv = open(type).findViewById(R.id.rv_data);
        until(() -> rv.getAdapter() != null);
        return rv;
    }

    @SuppressWarnings("unchecked")
    private static <T extends RecyclerView.ViewHolder> T row(RecyclerView rv, int i) {
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
        rv.getAdapter().bindViewHolder(h, i);
        return (T) h;
    }

    /** A shown text view under the view has that text. */
    private static boolean shows(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHarness.run(50);
    }
}
