package com.zenvomex.classtable.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmeno.utils.TKRoomUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.zenvomex.classtable.R;
import com.zenvomex.classtable.content.main.MainActivity;
import com.zenvomex.login.content.CaptchaLoginActivity;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.content.h5.AppH5Activity;
import com.zenvomex.rcmpt.widget.X5WebView;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;


/** The parent's pages: those of the me tab, and the home education and child info screens that callers open by intent. */
@RunWith(RobolectricTestRunner.class)
public class ParentPagesTest {

    private static final String STUDENTS = "[{\"stuId\":\"20001\",\"stuName\":\"王小明\",\"stuAvatar\":\"\"},"
            + "{\"stuId\":\"20002\",\"stuName\":\"王小红\",\"stuAvatar\":\"\"}]";

    private MainActivity main;

    @Rule
    public final AppHarness.LoggedIn session = new AppHarness.LoggedIn();

    /** The study page gets the token as a cookie; the class the page asks for is entered as a replay. */
    @Test
    public void studyPageCarriesTokenAndEntersTheClassThePageAsksFor() {
        meTab();
        TKRoomUtil.getInstance().setClassReview(true);
        main.findViewById(R.id.rl_study).performClick();
        GiveClassActivity page = (GiveClassActivity) AppHarness.next();
        String url = "https://app-h5.lessons.example/give-lesson?userId=10001&app=\"android\"";
        assertEquals(url, web(page).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token=\"" + UserSession.getToken() + "\""));

        ((GiveClassActivity.JsBridge) web(page).getJavascriptInterface("H5MessageHandler")).postMessage("750001", "live-1");
        assertEquals(2, TKRoomUtil.getInstance().getClassType());
        assertFalse(TKRoomUtil.getInstance().isClassReview());
    }

    @Test
    public void parentSupervisionOpensTheGuideOfTheBrand() {
        meTab();
        main.findViewById(R.id.rl_parent_supervise).performClick();
        Activity supervise = AppHarness.next();
        supervise.findViewById(R.id.rl_item_huawei).performClick();
        Intent guide = Shadows.shadowOf(supervise).getNextStartedActivity();
        assertEquals(AppH5Activity.class.getName(), guide.getComponent().getClassName());
        assertEquals("华为手机", guide.getStringExtra("title"));
        assertTrue(guide.getStringExtra("url").startsWith("http://www.parent-guide.example/static/huawei.html?"));
    }

    @Test
    public void customServiceShowsTheContactAndDialsIt() {
        meTab();
        main.findViewById(R.id.rl_custom_service).performClick();
        Activity service = AppHarness.next();
        until(() -> text(service, R.id.tv_phone).equals("400-000-0000"));
        assertEquals("每天 9:00-21:00", text(service, R.id.tv_service_time));
        service.findViewById(R.id.tv_phone).performClick();
        Intent dial = Shadows.shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    /** The home education page shows its exam link when the page asks, opens it, and sends a logged-out parent to login. */
    @Test
    public void homeEducationShowsExamLinkOnRequestAndGoesToLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeEduActivity.class)
                .putExtra("url", "https://edu.lessons.example/home").putExtra("url2", "https://edu.lessons.example/exam");
        HomeEduActivity page = AppHarness.launch(HomeEduActivity.class, intent);
        assertEquals("https://edu.lessons.example/home", web(page).getLastLoadedUrl());
        HomeEduActivity.HomeEduJsBridge bridge = (HomeEduActivity.HomeEduJsBridge) web(page).getJavascriptInterface("HomeEdu");
        bridge.isShow(1);
        AppHarness.run(100);
        assertEquals(View.VISIBLE, page.examTip.getVisibility());
        page.examTip.performClick();
        assertEquals("https://edu.lessons.example/exam", web(page).getLastLoadedUrl());
        bridge.isShow(0);
        AppHarness.run(100);
        assertEquals(View.INVISIBLE, page.examTip.getVisibility());

        bridge.goLogin();
        assertEquals(CaptchaLoginActivity.class, AppHarness.next().getClass());
        assertTrue(page.isFinishing());
    }

    /** Switching wraps round the children and returns the chosen one; a single child cannot switch; logout returns 102. */
    @Test
    public void childInfoSwitchesChildReturnsItAndLogsOut() {
        ChildrenInfoActivity info = childInfo(STUDENTS);
        assertEquals("王小明", text(info, R.id.tv_nickname));
        View change = info.findViewById(123456);
        change.performClick();
        assertEquals("王小红", text(info, R.id.tv_nickname));
        change.performClick();
        change.performClick();
        assertEquals("王小红", text(info, R.id.tv_nickname));
        info.finish();
        assertEquals(103, Shadows.shadowOf(info).getResultCode());
        assertEquals("20002", Shadows.shadowOf(info).getResultIntent().getStringExtra("stu_id"));

        ChildrenInfoActivity single = childInfo("[{\"stuId\":\"20001\",\"stuName\":\"王小明\",\"stuAvatar\":\"\"}]");
        single.findViewById(123456).performClick();
        assertEquals("没有其他孩子可以切换哦", ShadowToast.getTextOfLatestToast());

        single.findViewById(R.id.btn_logout).performClick();
        assertEquals(102, Shadows.shadowOf(single).getResultCode());
        assertFalse(UserSession.isLoggedIn());
        assertTrue(single.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private void meTab() {
        main = AppHarness.launch(MainActivity.class, new Intent());
        until(() -> "20001".equals(UserSession.getStuId()));
        ((ViewGroup) main.findViewById(R.id.ll_tab_bar)).getChildAt(1).performClick();
        AppHarness.run(100);
    }

    private static ChildrenInfoActivity childInfo(String students) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenInfoActivity.class)
                .putExtra("current_stu_id", "20001").putExtra("stu_list", students);
        return AppHarness.launch(ChildrenInfoActivity.class, intent);
    }

    private static ShadowWebView web(Activity page) {
        return Shadows.shadowOf((android.webkit.WebView) ((X5WebView) page.findViewById(R.id.webview)).getView());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHarness.run(50);
    }
}
