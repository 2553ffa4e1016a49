/*
 * Hosts the login screen as a two-page pager: the password login page sits at position 0 and the
 * captcha login page at position 1. A tab indicator is linked to the pager, so tab taps and swipes
 * stay in step. initView uses the three bound view fields, so LoginActivity_ViewBinding must fill
 * them before it runs. Every lifecycle override wraps the superclass call with NBS
 * instrumentation. The begin call comes before super and the end call after it, so each
 * measurement spans the base class work.
 */
package com.zenvomex.rooclass.content.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;

import com.zenvomex.corelib.CoreBaseActivity;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.rooclass.R;
import com.zenvomex.login.content.CaptchaLoginFragment;
import com.zenvomex.login.content.PswLoginFragment;
import com.zenvomex.rcmpt.widget.tabindicator.TabIndicator;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
// 验证码登录或密码登录
public class LoginActivity extends CoreBaseActivity {

    /**
     * Filled by LoginActivity_ViewBinding from R.layout.activity_login and set back to null on
     * unbind.
     */
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.vp_login_mode)
    ViewPager vp_login_mode;
    @BindView(R.id.tab_main)
    TabIndicator tab_main;

    private LoginPagerAdapter pagerAdapter;

    /**
     * Sends a plain intent with no extras, so the screen always opens on the pager's default first
     * page, password login.
     */
    public static void start(Context ctx){
        ctx.startActivity(new Intent(ctx, LoginActivity.class));
    }

    @Override
    protected void initView(Bundle saveInstance) {
        // The adapter uses the activity's own fragment manager, so both login pages belong to this
        // activity.
        pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager());
        vp_login_mode.setAdapter(pagerAdapter);
        // Linking runs after setAdapter, so the pager already has its two pages when the indicator
        // attaches.
        tab_main.setupWithViewPager(vp_login_mode);
        tv_version.setText("@V1.0.0");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void buildLayout(BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> kit) {
        // A colour int of 0 is fully transparent, which lets the layout show through the status
        // bar.
        kit.sb.enable().overlap(0).statusBarColor(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the trace also covers the base class work,
        // including layout inflation and initView.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The start is reported to the state monitor before super.onStart. onStop mirrors this by
        // reporting the stop before super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Supplies the two login pages and their tab titles. FragmentPagerAdapter calls getItem only
     * when the manager has no fragment for that page yet. When pages are restored from saved
     * state, getItem is skipped and pswFragment and captchaFragment stay null.
     */
    public static class LoginPagerAdapter extends FragmentPagerAdapter{

        PswLoginFragment pswFragment;
        CaptchaLoginFragment captchaFragment;

        LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fm = null;
            // getCount is fixed at 2, so only positions 0 and 1 are ever asked for.
            if (position == 0) fm = (pswFragment = PswLoginFragment.newInstance());
            if (position == 1) fm = (captchaFragment = CaptchaLoginFragment.newInstance());
            return fm;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the captcha title, so position 1 is labelled "验证码登录".
            if (position == 0) return "账号密码登录";
            return "验证码登录";
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
