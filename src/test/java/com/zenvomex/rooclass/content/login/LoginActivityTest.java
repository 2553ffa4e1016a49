package com.zenvomex.rooclass.content.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvomex.classtable.content.main.MainActivity;
import com.zenvomex.login.content.CaptchaLoginFragment;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rooclass.R;
import com.zenvomex.rooclassai.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The old-generation login screen, opened by intent (nothing in the app opens it), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserSession.clearSession();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    @Test
    public void smsTabOfTheTabStripLogsInAndOpensMainScreen() {
        LoginActivity login = AppHarness.launch(LoginActivity.class, new Intent());
        TextView pswTab = tab(login.tab_main, "账号密码登录");
        TextView smsTab = tab(login.tab_main, "验证码登录");
        assertEquals(0, login.vp_login_mode.getCurrentItem());
        int selected = pswTab.getCurrentTextColor();

        smsTab.performClick();
        AppHarness.run(500);
        assertEquals(1, login.vp_login_mode.getCurrentItem());
        assertEquals(selected, smsTab.getCurrentTextColor());
        assertEquals(0xFF999999, pswTab.getCurrentTextColor());

        View page = login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CaptchaLoginFragment).findFirst().get().getView();
        ((EditText) page.findViewById(R.id.et_phone)).setText(AppHarness.PHONE);
        page.findViewById(R.id.btn_send).performClick();
        until(() -> ApiServer.lastCode(AppHarness.PHONE, 1) != null);
        ((EditText) page.findViewById(R.id.et_captcha)).setText(ApiServer.lastCode(AppHarness.PHONE, 1));
        page.findViewById(R.id.btn_login).performClick();
        until(login::isFinishing);
        assertTrue(UserSession.getToken().matches("Bearer \\w+"));
        Activity main = AppHarness.next();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("验证码", main.getIntent().getStringExtra("login_mode"));
    }

    private static TextView tab(View view, String title) {
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = tab(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) AppHarness.run(50);
    }
}
