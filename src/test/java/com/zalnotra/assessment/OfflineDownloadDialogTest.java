package com.zalnotra.assessment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zenvomex.classtable.content.classinfo.ClassInfoActivity;
import com.zenvomex.classtable.content.classinfo.fbean.FBeanTaskCard;
import com.zenvomex.classtable.content.main.MainActivity;
import com.zenvomex.classtable.content.main.fbean.FBeanClassCard;
import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.view.MessageDialog;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;
import com.zenvomex.rcmpt.widget.UpdateProgressBar;
import com.zenvomex.rooclassai.AppHarness;
import com.zalnotra.R;
import com.zalnotra.tools.OfflineCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The lesson page's download task (lesson 50013, which starts in 20 minutes), from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadDialogTest {
    private static final String PART2 = "files/courseware/m-live-13-part2.mp4";

    private String url;
    private ClassInfoActivity page;
    private OfflineDownloadDialog dialog;

    @Before
    public void setUp() throws Exception {
        url = AppHarness.startWithSession();
    }

    @After
    public void tearDown() {
        GestureMenu.zipDownload = -1;
        ShadowChoreographer.setPaused(false);
        AppHarness.stopServer();
    }

    @Test
    public void lessonFilesDownloadWithProgressAreReportedAndThePageShowsTheLessonDownloaded() throws Exception {
        openDownload();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_btn).getVisibility());
        assertEquals(0, bar().getProgress());
        // the bar moves by animation: let its frames follow the app's clock, so that it is seen midway
        ShadowChoreographer.setPaused(true);
        int[] midway = {0};
        until(() -> {
            int p = bar().getProgress();
            if (p > 0 && p < 1000) midway[0] = p;
            return buttonsShown();
        }, 40_000);
        assertTrue(midway[0] > 0);
        assertEquals(1000, bar().getProgress());
        assertEquals("课件下载完成", text(R.id.tv_title));
        assertEquals("100 % ", text(R.id.tv_progress));
        for (String name : new String[]{"m-live-13-record.json", "m-live-13-part1.mp4", "m-live-13-part2.mp4"}) {
            assertArrayEquals(served("files/courseware/" + name), cached(name));
        }
        assertEquals(3, OfflineCacheManager.getInstance().getLessonDownloadStatus("50013"));
        List<JSONObject> submitted = ApiServer.received("student/ai/download/submit");
        assertEquals(1, submitted.size());
        assertEquals("50013", submitted.get(0).getString("aiLessonId"));
        assertEquals(List.of("m-live-13-part1", "m-live-13-part2"), submitted.get(0).getJSONArray("videoDetailList").toJavaList(String.class));
        assertTrue(dialog.isSubmitted());

        dialog.findViewById(R.id.btn_back_hone).performClick();
        assertFalse(dialog.isShowing());
        until(() -> taskCard(1).iv_finish.getVisibility() == View.VISIBLE, 5_000);
        assertEquals(View.VISIBLE, taskCard(1).iv_finish.getVisibility());
        assertFalse(taskCard(1).rl_task_card_root.isClickable());
    }

    /** A file that the host fails shows the error and the retry; the retry fetches it once the host serves it. */
    @Test
    public void brokenFileShowsErrorAndRetryDownloadsIt() throws Exception {
        ApiServer.breakFile(PART2, true);
        openDownload();
        until(() -> retryShown(), 20_000);
        assertTrue(retryShown());
        assertEquals("课件下载缓慢，请检查网络后重试", text(R.id.tv_error));
        assertTrue(ApiServer.fileRequests(PART2) > 0);
        assertFalse(new File(OfflineCacheManager.getInstance().cacheDir, "m-live-13-part2.mp4").exists());
        assertEquals(2, OfflineCacheManager.getInstance().getLessonDownloadStatus("50013"));

        ApiServer.breakFile(PART2, false);
        dialog.findViewById(R.id.btn_retry).performClick();
        until(this::buttonsShown, 40_000);
        assertFalse(retryShown());
        assertArrayEquals(served(PART2), cached("m-live-13-part2.mp4"));
        assertEquals(3, OfflineCacheManager.getInstance().getLessonDownloadStatus("50013"));
    }

    /** The network lost while the lesson's data comes: the download shows the error and the retry. */
    @Test
    public void networkLostWhileTheLessonLoadsShowsTheError() {
        openDownload(false);
        until(this::retryShown, 5_000);
        assertTrue(retryShown());
        assertEquals("课件下载缓慢，请检查网络后重试", text(R.id.tv_error));
    }

    /** Closing while the files come asks first; "continue" goes on to the end. */
    @Test
    public void closingWhileDownloadingAsksAndContinueFinishes() throws Exception {
        ApiServer.breakFile(PART2, true);
        openDownload();
        dialog.findViewById(R.id.iv_close).performClick();
        MessageDialog prompt = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(dialog.isShowing());
        assertEquals("继续下载", ((TextView) prompt.findViewById(com.zenvomex.corelib.R.id.btn_right)).getText().toString());

        ApiServer.breakFile(PART2, false);
        prompt.findViewById(com.zenvomex.corelib.R.id.btn_right).performClick();
        assertFalse(prompt.isShowing());
        until(this::buttonsShown, 40_000);
        assertEquals(3, OfflineCacheManager.getInstance().getLessonDownloadStatus("50013"));
    }

    /** With the package switch on, the lesson's zip comes instead of its videos: checked, unpacked, renamed, removed. */
    @Test
    public void packageModeDownloadsTheZipAndUnpacksTheVideos() throws Exception {
        GestureMenu.zipDownload = 1;
        openDownload();
        until(this::buttonsShown, 40_000);
        assertTrue(ApiServer.fileRequests("files/courseware/m-live-13-pack.zip") > 0);
        assertEquals(0, ApiServer.fileRequests(PART2));
        assertArrayEquals(served(PART2), cached("m-live-13-part2.mp4"));
        assertArrayEquals(served("files/courseware/m-live-13-part1.mp4"), cached("m-live-13-part1.mp4"));
        File dir = OfflineCacheManager.getInstance().cacheDir;
        assertFalse(new File(dir, "m-live-13-pack.zip").exists());
        assertFalse(new File(dir, "m-live-13-part1.1.mp4").exists());
        assertEquals(3, OfflineCacheManager.getInstance().getLessonDownloadStatus("50013"));
    }

    // ------------------------------------------------------------------ helpers

    /** Main screen, the lesson's card, its lesson page, then the download task's card; offline once it is tapped unless online. */
    private void openDownload() {
        openDownload(true);
    }

    private void openDownload(boolean online) {
        Activity main = AppHarness.launch(MainActivity.class, new Intent());
        RecyclerView home = main.findViewById(com.zenvomex.classtable.R.id.rv_list);
        until(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 3, 5_000);
        Intent lesson = null;
        for (int i = 0; lesson == null && i < home.getAdapter().getItemCount(); i++) {
            Object h = holder(home, i);
            if (!(h instanceof FBeanClassCard.ClassCardViewHolder)) continue;
            ((FBeanClassCard.ClassCardViewHolder) h).rl_root.performClick();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if ("50013".equals(next.getStringExtra("lesson_id"))) lesson = next;
        }
        page = AppHarness.launch(ClassInfoActivity.class, lesson);
        until(() -> page.items != null && taskCard(1) != null, 5_000);
        taskCard(1).rl_task_card_root.performClick();
        if (!online) Shadows.shadowOf(page.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        dialog = (OfflineDownloadDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppHarness.run(300);
    }

    /** The lesson page's card of the task type, bound as the list binds it, or null. */
    private FBeanTaskCard.TaskCardViewHolder taskCard(int type) {
        RecyclerView rv = page.findViewById(com.zenvomex.classtable.R.id.rv_list);
        for (int i = 0; i < page.items.size(); i++) {
            if (page.items.get(i) instanceof FBeanTaskCard && ((FBeanTaskCard) page.items.get(i)).getBean().getTaskType() == type) {
                return (FBeanTaskCard.TaskCardViewHolder) holder(rv, i);
            }
        }
        return null;
    }

    private static Object holder(RecyclerView rv, int i) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        @SuppressWarnings("unchecked")
        ViewHolderManager.ViewHolder h = (ViewHolderManager.ViewHolder) adapter.createViewHolder(rv, adapter.getItemViewType(i));
        adapter.bindViewHolder(h, i);
        return h;
    }

    private UpdateProgressBar bar() {
        return dialog.findViewById(R.id.pb_download);
    }

    private boolean buttonsShown() {
        return dialog.findViewById(R.id.ll_btn).getVisibility() == View.VISIBLE;
    }

    private boolean retryShown() {
        return dialog.findViewById(R.id.btn_retry).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private byte[] served(String path) throws Exception {
        try (var in = new URL(url + "/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static byte[] cached(String name) throws Exception {
        return java.nio.file.Files.readAllBytes(new File(OfflineCacheManager.getInstance().cacheDir, name).toPath());
    }

    private static void until(BooleanSupplier done, long maxMillis) {
        for (long t = 0; t < maxMillis && !done.getAsBoolean(); t += 100) AppHarness.run(100);
    }
}
