package com.zenvomex.login.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.login.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The login screens as a new user goes through them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /** The seeded parent's user id (stubs/server/seed.json). */
    private static final String UID = "10001";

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
    public void firstRunPrivacyDialogAgreeStoresConsentAndIsNotAskedAgain() {
        AppHarness.launch(CaptchaLoginActivity.class, new Intent());
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.agreeButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("agree_protocol", prefs("agree_protocol").getString("agree_protocol", null));

        AppHarness.launch(CaptchaLoginActivity.class, new Intent());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void smsCodeLoginStoresSessionAndClosesLoginScreens() {
        CaptchaLoginActivity login = openLogin();
        login.et_phone.setText(AppHarness.PHONE);
        login.btn_get_captcha.performClick();
        CaptchaVerifyActivity verify = (CaptchaVerifyActivity) AppHarness.next();
        until(() -> verify.tv_send_captcha.getText().toString().contains("重新获取（"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.tv_send_captcha.isClickable());

        enterCode(verify, ApiServer.lastCode(AppHarness.PHONE, 1));
        until(verify::isFinishing);
        assertEquals(102, Shadows.shadowOf(verify).getResultCode());
        assertTrue(UserSession.getToken().matches("Bearer \\w+"));
        assertEquals(UID, UserSession.getUid());
        assertEquals(AppHarness.PHONE, prefs("KeyLoginPhone").getString("KeyLoginPhone", null));
        Activity main = AppHarness.next();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("验证码", main.getIntent().getStringExtra("login_mode"));

        Shadows.shadowOf(login).receiveResult(verify.getIntent(), 102, verify.getIntent());
        assertTrue(login.isFinishing());
        // the next start offers the saved phone
        assertEquals(AppHarness.PHONE, AppHarness.launch(CaptchaLoginActivity.class, new Intent()).et_phone.getText().toString());
    }

    @Test
    public void captchaLoginRefusesMalformedPhones() {
        CaptchaLoginActivity login = openLogin();
        for (String phone : new String[]{"1380013800", "23800138000", "138-0013800"}) {
            login.et_phone.setText(phone);
            login.btn_get_captcha.performClick();
            assertEquals(phone, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            assertNull(phone, AppHarness.next());
        }
    }

    @Test
    public void verifyScreenShowsServerMessageForWrongCodeAndOffersResendAfterSixtySeconds() {
        CaptchaVerifyActivity verify = AppHarness.launch(CaptchaVerifyActivity.class,
                new Intent().putExtra("phone", AppHarness.PHONE));
        until(() -> ApiServer.lastCode(AppHarness.PHONE, 1) != null);
        String code = ApiServer.lastCode(AppHarness.PHONE, 1);

        verify.et_captcha_1.setText(code.substring(0, 1));
        assertTrue(verify.et_captcha_2.hasFocus());
        enterCode(verify, code.equals("0000") ? "1111" : "0000");
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        assertTrue(UserSession.getToken().isEmpty());

        AppHarness.run(60_000);
        assertEquals("重新获取", verify.tv_send_captcha.getText().toString());
        assertTrue(verify.tv_send_captcha.isClickable());
        verify.tv_send_captcha.performClick();
        until(() -> verify.tv_send_captcha.getText().toString().contains("重新获取（"));
        assertFalse(verify.tv_send_captcha.isClickable());
    }

    @Test
    public void passwordLoginStoresSessionAfterSwitchingFromSmsLogin() {
        CaptchaLoginActivity login = openLogin();
        login.et_phone.setText(AppHarness.PHONE);
        login.tv_pas_login.performClick();
        PswLoginActivity psw = (PswLoginActivity) AppHarness.next();
        assertEquals(AppHarness.PHONE, psw.et_phone.getText().toString());

        passwordLogin(psw, AppHarness.PASSWORD);
        assertTrue(psw.isFinishing());
        assertTrue(UserSession.getToken().matches("Bearer \\w+"));
        assertEquals(UID, UserSession.getUid());
        assertEquals(AppHarness.PHONE, prefs("KeyLoginPhone").getString("KeyLoginPhone", null));
    }

    @Test
    public void passwordLoginRefusesMalformedPhoneEmptyPasswordAndWrongPassword() {
        PswLoginActivity psw = AppHarness.launch(PswLoginActivity.class, new Intent());
        psw.et_phone.setText("138-0013800");
        psw.et_psw.setText(AppHarness.PASSWORD);
        psw.btn_login.performClick();
        assertEquals("请输入正确的手机号", shown(psw));

        psw.et_phone.setText(AppHarness.PHONE);
        psw.et_psw.setText("");
        psw.btn_login.performClick();
        assertEquals("请输入密码", shown(psw));

        passwordLogin(psw, "wrong1");
        assertEquals("账号或密码错误", shown(psw));
        assertFalse(psw.isFinishing());
        assertTrue(UserSession.getToken().isEmpty());
    }

    @Test
    public void resetPasswordThenOnlyTheNewPasswordLogsIn() {
        PswLoginActivity psw = AppHarness.launch(PswLoginActivity.class, new Intent().putExtra("phone", AppHarness.PHONE));
        psw.tv_forget.performClick();
        SetNewPswActivity reset = (SetNewPswActivity) AppHarness.next();
        assertEquals(AppHarness.PHONE, reset.et_phone.getText().toString());

        reset.tv_send_captcha.performClick();
        until(() -> reset.tv_send_captcha.getText().toString().contains("重新获取（"));
        reset.et_captcha.setText(ApiServer.lastCode(AppHarness.PHONE, 2));
        reset.et_new_psw.setText("newpass1");
        reset.et_re_new_psw.setText("newpass1");
        reset.btn_submit.performClick();
        until(reset::isFinishing);
        assertEquals(102, Shadows.shadowOf(reset).getResultCode());
        Shadows.shadowOf(psw).receiveResult(reset.getIntent(), 102, reset.getIntent());
        assertEquals("新密码设置成功", shown(psw));

        passwordLogin(psw, AppHarness.PASSWORD);
        assertEquals("账号或密码错误", shown(psw));
        passwordLogin(psw, "newpass1");
        assertTrue(psw.isFinishing());
        assertTrue(UserSession.getToken().matches("Bearer \\w+"));
    }

    @Test
    public void resetPasswordRefusesMissingFieldShortAndUnequalPasswords() {
        SetNewPswActivity reset = AppHarness.launch(SetNewPswActivity.class, new Intent().putExtra("phone", AppHarness.PHONE));
        reset.et_new_psw.setText("newpass1");
        reset.et_re_new_psw.setText("newpass1");
        reset.btn_submit.performClick();
        assertEquals("请输入验证码", shown(reset));

        reset.et_captcha.setText("1234");
        reset.et_new_psw.setText("abc12");
        reset.et_re_new_psw.setText("abc12");
        reset.btn_submit.performClick();
        assertEquals("密码不少于6位", shown(reset));

        reset.et_new_psw.setText("newpass1");
        reset.et_re_new_psw.setText("newpass2");
        reset.btn_submit.performClick();
        assertEquals("两次密码不一致", shown(reset));
        assertTrue(reset.et_phone.isEnabled());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void forgotPasswordFlowChecksCodeThenSetsNewPassword() {
        ForgetPswActivity forget = AppHarness.launch(ForgetPswActivity.class, new Intent());
        Forget1Fragment step1 = (Forget1Fragment) forget.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        step1.et_phone.setText(AppHarness.PHONE);
        step1.btn_send.performClick();
        until(() -> ApiServer.lastCode(AppHarness.PHONE, 2) != null);
        step1.et_captcha.setText(ApiServer.lastCode(AppHarness.PHONE, 2));
        AppHarness.run(100);
        step1.getView().findViewById(R.id.btn_next).performClick();
        until(() -> forget.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof Forget2Fragment);

        Forget2Fragment step2 = (Forget2Fragment) forget.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        step2.et_psw.setText("newpass1");
        step2.et_psw_again.setText("newpass1");
        step2.getView().findViewById(R.id.btn_finish).performClick();
        until(forget::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        PswLoginActivity psw = AppHarness.launch(PswLoginActivity.class, new Intent().putExtra("phone", AppHarness.PHONE));
        passwordLogin(psw, "newpass1");
        assertTrue(psw.isFinishing());
    }

    /** A new user's login screen: opened, with the first-run privacy dialog agreed to. */
    private static CaptchaLoginActivity openLogin() {
        CaptchaLoginActivity login = AppHarness.launch(CaptchaLoginActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof PrivacyDialog && dialog.isShowing()) ((PrivacyDialog) dialog).agreeButton.performClick();
        return login;
    }

    private static void enterCode(CaptchaVerifyActivity verify, String code) {
        verify.et_captcha_1.setText(code.substring(0, 1));
        verify.et_captcha_2.setText(code.substring(1, 2));
        verify.et_captcha_3.setText(code.substring(2, 3));
        verify.et_captcha_4.setText(code.substring(3, 4));
    }

    /** Types the password, taps login and waits until the request has ended. */
    private static void passwordLogin(PswLoginActivity psw, String password) {
        psw.et_psw.setText(password);
        psw.btn_login.performClick();
        until(() -> psw.btn_login.getText().toString().equals("登录"));
    }

    /** The message the screen shows now: the app's in-window toast, else the last system toast. */
    private static String shown(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof TextView) return ((TextView) decor.getChildAt(i)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHarness.run(50);
    }

    private static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
