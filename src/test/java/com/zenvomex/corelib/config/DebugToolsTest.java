package com.zenvomex.corelib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.ui.filemanager.ActivityFileManager;
import com.zalnotra.ui.filemanager.FBeanFile;
import com.zenvomex.classtable.content.calendar.CalendarActivity;
import com.zenvomex.corelib.R;
import com.zenvomex.corelib.utils.proutil.fbean.FBeanProUtilBtn;
import com.zenvomex.corelib.utils.proutil.fbean.FBeanProUtilCheck;
import com.zenvomex.corelib.utils.proutil.fbean.FBeanProUtilEnv;
import com.zenvomex.corelib.util.EnvConfig;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclassai.AppHarness;
import com.zenvomex.rooclassai.X5DebugActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.ApiServer;

/** The hidden tool box: the swipe on the calendar's month title, its switches and environment, the file manager and the X5 page. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    private CalendarActivity calendar;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.storeSession();
        calendar = AppHarness.launch(CalendarActivity.class, new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class));
    }

    @After
    public void tearDown() {
        GestureMenu.reviewPass = -1;
        EnvConfig.saveEnv(RuntimeEnvironment.getApplication(), 1);
        UserSession.clearSession();
        ApiServer.stop();
    }

    @Test
    public void swipeOpensPanelWhoseSwitchesAndToolsWork() throws Exception {
        View title = calendar.findViewById(com.zenvomex.classtable.R.id.tv_date);
        swipe(title, 0, -100);
        swipe(title, 100, 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DebugPanelDialog);
        swipe(title, -100, 0);
        DebugPanelDialog panel = (DebugPanelDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());

        FBeanProUtilCheck.CheckViewHolder review = row(panel, "回顾通行证");
        review.rl_root.performClick();
        assertNotEquals(-1, GestureMenu.reviewPass);
        review.rl_root.performClick();
        assertEquals(-1, GestureMenu.reviewPass);

        // the environment row opens its picker; the picked environment is saved
        FBeanProUtilEnv.EnvViewHolder env = row(panel, "切换环境");
        env.rl_root.performClick();
        assertEquals(View.VISIBLE, env.sp_change.getVisibility());
        env.sp_change.setSelectedPosition(2, false);
        env.tv_submit.performClick();
        assertEquals(2, EnvConfig.envMode);
        assertEquals(2, calendar.getSharedPreferences("env_key", 0).getInt("env_key", 1));

        // the file manager lists the app's files; a tap plays one, a long press selects it, and the delete is confirmed
        File file = new File(calendar.getExternalFilesDir(""), "lesson.mp4");
        Files.write(file.toPath(), new byte[16]);
        ((FBeanProUtilBtn.BtnViewHolder) row(panel, "文件管理器")).rl_root.performClick();
        ActivityFileManager files = (ActivityFileManager) AppHarness.next();
        RecyclerView list = files.findViewById(R.id.rv_list);
        AppHarness.run(300);
        int at = position(list, "lesson.mp4");
        // a tap plays the file
        bind(list, at).itemView.performClick();
        assertEquals(file.getPath(), files.exoView.getUrl());
        assertEquals(View.VISIBLE, files.exoView.getVisibility());
        bind(list, at).itemView.performLongClick();
        assertTrue(ActivityFileManager.selectMode);
        files.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(file.exists());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, position(list, "lesson.mp4"));

        ((FBeanProUtilBtn.BtnViewHolder) row(panel, "X5")).rl_root.performClick();
        Activity x5 = AppHarness.next();
        assertEquals(X5DebugActivity.class, x5.getClass());
    }

    // ------------------------------------------------------------------ helpers

    private static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
    }

    /** The panel row with that title (after the switch marker), or the button with that title or logo. */
    @SuppressWarnings("unchecked")
    private static <T extends RecyclerView.ViewHolder> T row(DebugPanelDialog panel, String text) {
        RecyclerView rv = panel.findViewById(R.id.rv_list);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = bind(rv, i);
            if (h instanceof FBeanProUtilCheck.CheckViewHolder && ((FBeanProUtilCheck.CheckViewHolder) h).tv_title.getText().toString().endsWith(" " + text)) return (T) h;
            if (h instanceof FBeanProUtilEnv.EnvViewHolder && ((FBeanProUtilEnv.EnvViewHolder) h).tv_title.getText().toString().endsWith(" " + text)) return (T) h;
            if (h instanceof FBeanProUtilBtn.BtnViewHolder && (((FBeanProUtilBtn.BtnViewHolder) h).tv_title.getText().toString().equals(text)
                    || ((FBeanProUtilBtn.BtnViewHolder) h).tv_logo.getText().toString().equals(text))) return (T) h;
        }
        throw new AssertionError("no row " + text);
    }

    private static int position(RecyclerView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            TextView shown = ((FBeanFile.FileViewHolder) bind(list, i)).tv_name;
            if (shown.getText().toString().equals(name)) return i;
        }
        return -1;
    }

    private static RecyclerView.ViewHolder bind(RecyclerView rv, int i) {
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
        rv.getAdapter().bindViewHolder(h, i);
        return h;
    }
}
