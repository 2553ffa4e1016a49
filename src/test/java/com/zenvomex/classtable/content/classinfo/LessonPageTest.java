package com.zenvomex.classtable.content.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.assessment.AssessDialog;
import com.zalnotra.assessment.ClassEntryManager;
import com.zalnotra.room.LoginConfig;
import com.zenvomex.classtable.content.PlaybackListDialog;
import com.zenvomex.classtable.content.classinfo.fbean.FBeanTaskCard;
import com.zenvomex.classtable.content.main.MainActivity;
import com.zenvomex.classtable.content.main.fbean.FBeanClassCard;
import com.zenvomex.classtable.content.main.fbean.FBeanHistoryTitle;
import com.zenvomex.classtable.content.main.fbean.FBeanTitle;
import com.zenvomex.homework.content.index.HomeworkActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.content.h5.AppH5Activity;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The lesson page, opened from a home card of the seeded parent, and the tasks it dispatches. */
@RunWith(RobolectricTestRunner.class)
public class LessonPageTest {

    private static final String YESTERDAY = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("M月d日"));

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
        AppHarness.storeSession();
        main = AppHarness.launch(MainActivity.class, new Intent());
        until(() -> homeCard(YESTERDAY, "三年级数学") != null);
    }

    @After
    public void tearDown() {
        UserSession.clearSession();
        ApiServer.stop();
    }

    @Test
    public void lessonLoadsItsTaskGroupsAndDispatchesHomeworkH5PlaybackAndReview() {
        ClassInfoActivity page = open(YESTERDAY, "三年级数学");
        assertEquals("三年级数学", page.tv_title.getText().toString());
        assertEquals(List.of("group:课堂学习", "进入教室:closed", "课堂回放:open",
                "group:课后巩固", "课堂评价:open", "课后作业:open", "拓展练习:open", "课堂回顾:open"), rows(page));

        tap(page, "课后作业");
        Intent homework = startedIntent();
        assertEquals(HomeworkActivity.class.getName(), homework.getComponent().getClassName());
        assertEquals("t-50001", homework.getStringExtra("stuTaskId"));
        assertEquals("p-50001", homework.getStringExtra("paperId"));
        assertEquals("正式", homework.getStringExtra("Course_type"));

        tap(page, "拓展练习");
        Intent h5 = startedIntent();
        assertEquals(AppH5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://app-h5.lessons.example/practice?stuTaskId=t2-50001&paperId=p2-50001&token="
                + UserSession.getToken(), h5.getStringExtra("url"));

        // one recording: the replay is entered at once
        tap(page, "课堂回放");
        assertEquals(2, ClassEntryManager.getInstance().getStage());

        // two review parts: the list dialog asks which one
        tap(page, "课堂回顾");
        PlaybackListDialog list = (PlaybackListDialog) ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        assertEquals("查看回顾", ((TextView) list.findViewById(com.zenvomex.classtable.R.id.tv_title)).getText().toString());
    }

    /** A rating needs stars: without them nothing is sent; with them it is stored, returned, and read-only after. */
    @Test
    public void ratingRefusedWithoutStarsThenSubmittedAndReadOnly() {
        ClassInfoActivity page = open(YESTERDAY, "三年级数学");
        tap(page, "课堂评价");
        AssessDialog dialog = (AssessDialog) ShadowDialog.getLatestDialog();
        until(() -> labels(dialog).size() == 6);
        View submit = dialog.findViewById(R.id.tv_submit);
        assertFalse(submit.isClickable());
        submit.performClick();
        AppHarness.run(300);
        assertTrue(dialog.isShowing());

        stars(dialog).getChildAt(3).performClick();
        labels(dialog).get(0).performClick();
        assertTrue(submit.isClickable());
        submit.performClick();
        until(() -> !dialog.isShowing());
        assertEquals("感谢你的评价", ShadowToast.getTextOfLatestToast());
        assertEquals(103, Shadows.shadowOf(page).getResultCode());
        assertEquals(4, Shadows.shadowOf(page).getResultIntent().getIntExtra("start_num", 0));
        until(() -> rows(page).contains("课堂评价:done"));

        tap(page, "课堂评价");
        AssessDialog rated = (AssessDialog) ShadowDialog.getLatestDialog();
        until(() -> stars(rated).getChildCount() == 5);
        assertFalse(rated.findViewById(R.id.tv_submit).isClickable());
        assertFalse(stars(rated).getChildAt(0).isClickable());
    }

    /** The live task reaches the live entry; the classroom's codes show the texts the page gives. */
    @Test
    public void liveTaskEntersLiveClassAndClassroomCodesShowTheirTexts() {
        ClassInfoActivity page = open("今日课程", "三年级数学");
        tap(page, "进入教室");
        assertEquals(1, ClassEntryManager.getInstance().getStage());

        page.onStateChanged(4008);
        assertEquals("教室密码错误", ShadowToast.getTextOfLatestToast());
        page.onStateChanged(1502);
        assertEquals("网络连接异常，请检查网络", ShadowToast.getTextOfLatestToast());
        page.onStateChanged(9999);
        assertEquals("网络连接异常，请检查网络(9999)", ShadowToast.getTextOfLatestToast());
        page.onKickedOut(LoginConfig.reasonChairmanKickOut);
        assertEquals("您已被老师请出教室", ShadowToast.getTextOfLatestToast());
        page.onClassClosed();
        assertEquals("课堂已关闭", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the home card with the title under the section title or day divider, and follows to the lesson page, loaded. */
    private ClassInfoActivity open(String under, String title) {
        homeCard(under, title).rl_root.performClick();
        ClassInfoActivity page = (ClassInfoActivity) AppHarness.next();
        until(() -> rows(page).size() > 2);
        return page;
    }

    private FBeanClassCard.ClassCardViewHolder homeCard(String under, String title) {
        RecyclerView rv = main.findViewById(com.zenvomex.classtable.R.id.rv_list);
        boolean after = false;
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(h, i);
            if (h instanceof FBeanTitle.TitleViewHolder) after = ((FBeanTitle.TitleViewHolder) h).tv_title.getText().toString().equals(under);
            if (h instanceof FBeanHistoryTitle.HistoryTitleViewHolder) after = ((FBeanHistoryTitle.HistoryTitleViewHolder) h).tv_date.getText().toString().equals(under);
            if (after && h instanceof FBeanClassCard.ClassCardViewHolder
                    && ((FBeanClassCard.ClassCardViewHolder) h).tv_title.getText().toString().equals(title)) return (FBeanClassCard.ClassCardViewHolder) h;
        }
        return null;
    }

    /** What each row of the lesson page shows: group titles, and each task with its state (a closed task is greyed). */
    private static List<String> rows(ClassInfoActivity page) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; page.items != null && i < page.items.size(); i++) {
            Object h = bound(page, i);
            if (h instanceof FBeanTaskCard.TaskCardViewHolder) {
                FBeanTaskCard.TaskCardViewHolder t = (FBeanTaskCard.TaskCardViewHolder) h;
                rows.add(t.tv_title.getText() + ":" + (t.iv_finish.getVisibility() == View.VISIBLE ? "done"
                        : t.tv_title.getCurrentTextColor() == 0xffcccccc ? "closed" : "open"));
            } else {
                rows.add("group:" + ((TextView) ((RecyclerView.ViewHolder) h).itemView.findViewById(com.zenvomex.classtable.R.id.tv_title)).getText());
            }
        }
        return rows;
    }

    private static Object bound(ClassInfoActivity page, int i) {
        RecyclerView rv = page.findViewById(com.zenvomex.classtable.R.id.rv_list);
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
        rv.getAdapter().bindViewHolder(h, i);
        return h;
    }

    private static void tap(ClassInfoActivity page, String task) {
        for (int i = 0; i < page.items.size(); i++) {
            Object h = bound(page, i);
            if (h instanceof FBeanTaskCard.TaskCardViewHolder && ((FBeanTaskCard.TaskCardViewHolder) h).tv_title.getText().toString().equals(task)) {
                ((FBeanTaskCard.TaskCardViewHolder) h).rl_task_card_root.performClick();
                AppHarness.run(200);
                return;
            }
        }
        throw new AssertionError("no task " + task);
    }

    private static Intent startedIntent() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static ViewGroup stars(Dialog dialog) {
        return dialog.findViewById(R.id.ll_stars);
    }

    private static List<View> labels(Dialog dialog) {
        List<View> labels = new ArrayList<>();
        ViewGroup tags = dialog.findViewById(R.id.bal_defects);
        for (int i = 0; i < tags.getChildCount(); i++) labels.add(tags.getChildAt(i).findViewById(R.id.tv_lable));
        return labels;
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHarness.run(50);
    }
}
