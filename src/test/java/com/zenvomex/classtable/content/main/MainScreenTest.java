package com.zenvomex.classtable.content.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zenvomex.classtable.R;
import com.zenvomex.classtable.content.ChangeNicknameDialog;
import com.zenvomex.classtable.content.CustomServiceActivity;
import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.classtable.content.fbean.FBeanFootLoading;
import com.zenvomex.classtable.content.main.fbean.FBeanBigTitle;
import com.zenvomex.classtable.content.main.fbean.FBeanClassCard;
import com.zenvomex.classtable.content.main.fbean.FBeanHistoryTitle;
import com.zenvomex.classtable.content.main.fbean.FBeanNotClassCard;
import com.zenvomex.classtable.content.main.fbean.FBeanTitle;
import com.zenvomex.classtable.content.order.OrderActivity;
import com.zenvomex.classtable.manager.EyeProtectionManager;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.corelib.util.PrefsUtils;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.login.content.CaptchaLoginActivity;
import com.zenvomex.rcmpt.AppConfig;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.logupload.LogManager;
import server.ApiServer;

/** The main screen (home tab and me tab) with the seeded parent logged in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String MATH = "card:三年级数学 上课时间：18:30-19:15";
    private static final String ENGLISH = "card:三年级英语 上课时间：19:30-20:10";
    private static final String CHINESE = "card:一年级语文 上课时间：17:00-17:40";

    private String url;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        url = AppHarness.startServer();
        UserSession.clearSession();
        AppHarness.storeSession();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        UserSession.clearSession();
        ApiServer.stop();
    }

    // ------------------------------------------------------------------ home tab

    @Test
    public void homeShowsSeededLessonsInTheirGroupsPagesToTheEndAndRefreshes() {
        open();
        assertEquals("20001", UserSession.getStuId());
        List<String> rows = rows();
        assertEquals("big:我的课程", rows.get(0));
        assertTrue(group(rows, "今日课程").stream().anyMatch(r -> r.startsWith("card:思维AI课")));
        assertEquals(List.of(ENGLISH, MATH), group(rows, "近期课程").subList(0, 2));
        List<String> history = group(rows, "历史课程");
        assertEquals(List.of(day(-1), MATH, day(-2), ENGLISH), history.subList(0, 4));
        assertEquals(10, history.stream().filter(r -> r.startsWith("card:")).count());
        assertEquals("foot:点击加载下一页", last(rows));

        tapFooter();
        until(() -> last(rows()).equals("foot:全部数据加载完成"));
        history = group(rows(), "历史课程");
        assertEquals(List.of(day(-11), MATH, day(-20), ENGLISH), history.subList(history.size() - 4, history.size()));
        assertEquals(12, history.stream().filter(r -> r.startsWith("card:")).count());

        // pull to refresh reloads the first page and paging starts again
        assertTrue(index().refreshLayout.autoRefresh());
        until(() -> last(rows()).equals("foot:点击加载下一页"));
        assertEquals(10, group(rows(), "历史课程").stream().filter(r -> r.startsWith("card:")).count());
    }

    @Test
    public void tapOnCardOpensLessonPageWithItsLessonId() {
        open();
        List<String> rows = rows();
        holder(rows.indexOf(day(-1)) + 1, FBeanClassCard.ClassCardViewHolder.class).rl_root.performClick();
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("50001", intent.getStringExtra("lesson_id"));
        assertEquals("三年级数学", intent.getStringExtra("tv_title"));
        assertEquals("老师 · 李老师", intent.getStringExtra("tv_nickname"));
    }

    /** A rating returned by the lesson page lights the card's stars; the resume right after keeps them, a later one reloads. */
    @Test
    public void returnedRatingUpdatesCardUntilTheNextSilentReload() {
        open();
        int row = rows().indexOf(day(-1)) + 1;
        assertEquals(0, litStars(row));
        holder(row, FBeanClassCard.ClassCardViewHolder.class).rl_root.performClick();
        Intent lesson = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(main).receiveResult(lesson, 103, new Intent().putExtra("lessonId", "50001").putExtra("start_num", 4));
        assertEquals(4, litStars(row));

        controller.pause().resume();
        AppHarness.run(500);
        assertEquals(4, litStars(row));
        // the server has no rating for the lesson: the next resume reloads what it has
        controller.pause().resume();
        until(() -> litStars(row) == 0);
        assertEquals(0, litStars(row));
    }

    @Test
    public void networkErrorShowsRetryPanelAndTapRetries() throws Exception {
        pointAt(closedPort());
        open();
        assertEquals(View.VISIBLE, index().rl_error.getVisibility());
        assertEquals(View.GONE, index().refreshLayout.getVisibility());
        assertTrue(index().tv_error.getText().toString().endsWith("\n点击重新加载"));

        pointAt(url);
        index().rl_error.performClick();
        until(() -> rows().contains(day(-1)));
        assertEquals(View.GONE, index().rl_error.getVisibility());
        assertEquals(View.VISIBLE, index().refreshLayout.getVisibility());
        assertEquals("big:我的课程", rows().get(0));
    }

    /** A failed page keeps its number: the footer offers a retry, which loads that page once. */
    @Test
    public void failedPageLoadOffersRetryOfTheSamePage() throws Exception {
        open();
        pointAt(closedPort());
        tapFooter();
        until(() -> last(rows()).equals("foot:加载失败，点击重新加载"));
        assertEquals("foot:加载失败，点击重新加载", last(rows()));

        pointAt(url);
        tapFooter();
        until(() -> last(rows()).equals("foot:全部数据加载完成"));
        assertEquals(12, group(rows(), "历史课程").stream().filter(r -> r.startsWith("card:")).count());
    }

    /** Day dividers follow the device's local day, not the UTC day. */
    @Test
    public void sameDayMeansTheSameLocalDay() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            long evening = 1797262200000L;      // 2026-12-14 23:30 +08:00 (15:30 UTC)
            long afterMidnight = 1797264600000L; // 2026-12-15 00:10 +08:00 (16:10 UTC, same UTC day)
            long earlyMorning = 1797178200000L;  // 2026-12-14 00:10 +08:00 (16:10 UTC on the 13th)
            assertFalse(IndexFragment.isSameDay(evening, afterMidnight));
            assertTrue(IndexFragment.isSameDay(earlyMorning, evening));
            assertTrue(IndexFragment.isSameDay(evening, earlyMorning));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** This model's task of today uploads today's log to OSS and is recorded; yesterday's, with no log file, is deleted. */
    @Test
    public void dailyLogOfThisModelIsUploadedAndRecordedAndAMissingOneDeleted() throws Exception {
        ShadowBuild.setModel("SM-G9860");
        LogManager logs = AppHarness.startLogs();
        logs.log("TEST", "daily log line");
        logs.flush();
        File file = logs.getLogFile(LocalDate.now() + ".log");
        until(() -> file.length() > 0);
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("|TEST:daily log line\n"));

        open();
        until(() -> !ApiServer.received("student/upload/record").isEmpty());
        String key = "logs/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/SM-G9860_20001.log";
        byte[] stored = ApiServer.ossObject("example-bucket", key);
        assertNotNull(stored);
        assertTrue(new String(stored, StandardCharsets.UTF_8).startsWith(written));
        JSONObject record = ApiServer.received("student/upload/record").get(0);
        assertEquals("/" + key, record.getString("path"));
        assertEquals("cfg-2", record.getString("configId"));
        assertEquals(LocalDate.now().toString(), record.getString("date"));
        List<JSONObject> deleted = ApiServer.received("student/upload/delete");
        assertEquals(1, deleted.size());
        assertEquals("cfg-1", deleted.get(0).getString("configId"));
    }

    // ------------------------------------------------------------------ me tab

    @Test
    public void meTabShowsNicknameAndVersionLine() {
        open();
        tab(1);
        assertEquals("王小明", mine().tv_nickname.getText().toString());
        assertEquals(1f, mine().ll_nickname_root.getAlpha(), 0f);
        assertEquals(View.VISIBLE, mine().iv_change_children.getVisibility());
        assertTrue(mine().tv_info.getText().toString().startsWith("V " + AppConfig.appVersion + " "));
    }

    @Test
    public void switchChildChangesSessionAndHomeLessonsAndWrapsAround() {
        open();
        tab(1);
        mine().iv_change_children.performClick();
        assertEquals("20002", UserSession.getStuId());
        assertEquals("王小红", mine().tv_nickname.getText().toString());
        until(() -> rows().contains(CHINESE) && idle());
        List<String> rows = rows();
        assertEquals(List.of(CHINESE), group(rows, "近期课程"));
        assertEquals(List.of(day(-2), CHINESE, day(-9), CHINESE), group(rows, "历史课程"));
        assertFalse(rows.contains(MATH));
        assertEquals("foot:全部数据加载完成", last(rows));

        // the last child is followed by the first
        mine().iv_change_children.performClick();
        assertEquals("20001", UserSession.getStuId());
        assertEquals("王小明", mine().tv_nickname.getText().toString());
        until(() -> rows().contains(MATH));
        assertFalse(rows().contains(CHINESE));
    }

    @Test
    public void changedNicknameShowsOnMeTabAndInSession() {
        open();
        tab(1);
        mine().ll_nickname_root.performClick();
        ChangeNicknameDialog dialog = (ChangeNicknameDialog) ShadowDialog.getLatestDialog();
        assertEquals("王小明", text(dialog, R.id.et_nickname));
        ((TextView) dialog.findViewById(R.id.et_nickname)).setText("小明");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("小明", mine().tv_nickname.getText().toString());
        assertEquals("小明", UserSession.getStudentName());
        assertEquals("小明", UserSession.getDisplayName());
    }

    /** A blank name keeps the dialog open; line breaks and outer spaces are dropped; cancel changes nothing. */
    @Test
    public void nicknameDialogRefusesBlankNameAndStripsLineBreaks() {
        open();
        tab(1);
        mine().ll_nickname_root.performClick();
        ChangeNicknameDialog dialog = (ChangeNicknameDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_nickname)).setText(" \n ");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("王小明", mine().tv_nickname.getText().toString());

        ((TextView) dialog.findViewById(R.id.et_nickname)).setText(" 小\n明明 ");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("小明明", mine().tv_nickname.getText().toString());

        mine().ll_nickname_root.performClick();
        ChangeNicknameDialog again = (ChangeNicknameDialog) ShadowDialog.getLatestDialog();
        ((TextView) again.findViewById(R.id.et_nickname)).setText("别的名字");
        again.findViewById(R.id.btn_cancel).performClick();
        assertFalse(again.isShowing());
        assertEquals("小明明", mine().tv_nickname.getText().toString());
    }

    @Test
    public void eyeProtectionAsksForOverlayPermissionThenTurnsOnAndOff() {
        ShadowSettings.setCanDrawOverlays(false);
        open();
        tab(1);
        mine().rl_eye_protection.performClick();
        Intent prompt = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, prompt.getAction());
        assertFalse(mine().sb_eye_protection.isChecked());
        assertFalse(EyeProtectionManager.getInstance().isEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        mine().rl_eye_protection.performClick();
        assertTrue(mine().sb_eye_protection.isChecked());
        assertTrue(EyeProtectionManager.getInstance().isEnabled());
        assertEquals(Boolean.TRUE, PrefsUtils.get("eye_protection", Boolean.class));

        mine().rl_eye_protection.performClick();
        assertFalse(mine().sb_eye_protection.isChecked());
        assertFalse(EyeProtectionManager.getInstance().isEnabled());
        assertEquals(Boolean.FALSE, PrefsUtils.get("eye_protection", Boolean.class));
    }

    @Test
    public void orderAndServiceRowsOpenTheirScreens() {
        open();
        tab(1);
        mine().rl_order.performClick();
        assertEquals(OrderActivity.class, AppHarness.next().getClass());
        mine().rl_custom_service.performClick();
        assertEquals(CustomServiceActivity.class, AppHarness.next().getClass());
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        open();
        tab(1);
        mine().btn_logout.performClick();
        AppHarness.run(100);
        assertFalse(UserSession.isLoggedIn());
        assertEquals("", UserSession.getUid());
        Activity next = AppHarness.next();
        assertNotNull(next);
        assertEquals(CaptchaLoginActivity.class, next.getClass());
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the main screen and waits for the home data or the retry panel. */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = controller.get();
        until(() -> (rows().size() > 1 || index().rl_error.getVisibility() == View.VISIBLE) && idle());
    }

    /** The refresh header is back at rest, as before a person can pull again. */
    private static boolean idle() {
        return index().refreshLayout.getState() == RefreshState.None;
    }

    private void tab(int i) {
        ((ViewGroup) main.findViewById(R.id.ll_tab_bar)).getChildAt(i).performClick();
        AppHarness.run(100);
    }

    private static IndexFragment index() {
        return IndexFragment.getInstance();
    }

    private static MineFragment mine() {
        return MineFragment.getInstance();
    }

    private void tapFooter() {
        holder(rows().size() - 1, FBeanFootLoading.FootLoadingHolder.class).tv_foot_loading.performClick();
    }

    /** Row i of the home list, bound as the list binds it. */
    private static <T extends ViewHolderManager.ViewHolder> T holder(int i, Class<T> type) {
        RecyclerView rv = index().rv_list;
        RecyclerView.Adapter adapter = rv.getAdapter();
        @SuppressWarnings("unchecked")
        T h = (T) adapter.createViewHolder(rv, adapter.getItemViewType(i));
        adapter.bindViewHolder(h, i);
        return type.cast(h);
    }

    /** What each row of the home list shows. */
    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView rv = index().rv_list;
        if (rv == null || rv.getAdapter() == null) return rows;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            Object h = holder(i, ViewHolderManager.ViewHolder.class);
            if (h instanceof FBeanBigTitle.BigTitleViewHolder) rows.add("big:" + ((FBeanBigTitle.BigTitleViewHolder) h).tv_title.getText());
            else if (h instanceof FBeanTitle.TitleViewHolder) rows.add("title:" + ((FBeanTitle.TitleViewHolder) h).tv_title.getText());
            else if (h instanceof FBeanHistoryTitle.HistoryTitleViewHolder) rows.add("day:" + ((FBeanHistoryTitle.HistoryTitleViewHolder) h).tv_date.getText());
            else if (h instanceof FBeanNotClassCard.NotClassCardViewHolder) rows.add("none");
            else if (h instanceof FBeanFootLoading.FootLoadingHolder) rows.add("foot:" + ((FBeanFootLoading.FootLoadingHolder) h).tv_foot_loading.getText());
            else {
                FBeanClassCard.ClassCardViewHolder card = (FBeanClassCard.ClassCardViewHolder) h;
                rows.add("card:" + card.tv_title.getText() + " " + card.tv_subtitle.getText());
            }
        }
        return rows;
    }

    /** How many of the card's stars are lit. */
    private static int litStars(int row) {
        ViewGroup stars = holder(row, FBeanClassCard.ClassCardViewHolder.class).ll_stars;
        int lit = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            ImageView star = (ImageView) stars.getChildAt(i);
            if (Shadows.shadowOf(star.getDrawable()).getCreatedFromResId() == com.zalnotra.R.drawable.ic_star2_light) lit++;
        }
        return lit;
    }

    /** The rows under the section title, up to the next title or the footer. */
    private static List<String> group(List<String> rows, String title) {
        List<String> group = new ArrayList<>();
        int i = rows.indexOf("title:" + title);
        if (i < 0) return group;
        for (i++; i < rows.size() && !rows.get(i).startsWith("title:") && !rows.get(i).startsWith("foot:"); i++) group.add(rows.get(i));
        return group;
    }

    private static String last(List<String> rows) {
        return rows.isEmpty() ? "" : rows.get(rows.size() - 1);
    }

    /** The day divider of the day that many days from today. */
    private static String day(int offset) {
        return "day:" + LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("M月d日"));
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void pointAt(String base) {
        EnvConfig.apiBaseUrl = base;
        EnvConfig.businessBaseUrl = base;
        EnvConfig.gatewayBaseUrl = base;
    }

    /** A local address that refuses connections. */
    private static String closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort();
        }
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHarness.run(50);
    }
}
