/*
 * Base screen for the SDK's activities. configDefault paints the status and title bars with the
 * app's colors. The lifecycle hooks log page show and hide events to both LogManager and
 * LogReporter, using the set page name or else the class's simple name. Each resume may also run
 * an update check, and each stop moves queued LogReporter entries to disk.
 */
package com.zenvomex.rcmpt.base;

import android.os.Build;

import app.logupload.LogManager;
import com.zenvomex.corelib.CoreBaseActivity;
import com.zenvomex.corelib.RooLoadBuilder;
import com.zenvomex.corelib.RooRefreshBuilder;
import com.zenvomex.corelib.RooTitleBuilder;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.statusbar.ImmersiveHelper;
import com.zenvomex.rcmpt.R;
import com.zenvomex.rcmpt.util.CommonUtils;
import com.zenvomex.rcmpt.util.UpdateChecker;
import com.missmess.messui.BuilderKit;
import com.missmess.messui.builtin.SystemUIBuilderRaw;

public abstract class BaseActivity extends CoreBaseActivity {
    private String pageName;

    /**
     * Subclasses set this to false to skip the update check in onResume.
     */
    protected boolean updateCheckEnabled = true;

    /**
     * Empty names are ignored, so an earlier name stays in place.
     */
    protected void setPageName(String pageName) {
        if (!StringUtils2.isEmpty(pageName)) this.pageName = pageName;
    }

    @Override
    protected void configDefault(
            BuilderKit<RooTitleBuilder, RooLoadBuilder, RooRefreshBuilder, SystemUIBuilderRaw> result) {
        super.configDefault(result);
        final int backgroundColor = getResources().getColor(R.color.color_background);
        // Status bar masking is 0 from Android M (API 23) on and 50 below it.
        result.sb.enable().statusBarColor(backgroundColor)
                .statusBarMasking(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 0 : 50);

        result.tb.getDefault()
                .bgColor(backgroundColor)
                .titleColor(getResources().getColor(R.color.color_title))
                .navigateTextColor(getResources().getColor(R.color.color_title))
                .navigateIcon(R.drawable.ic_back_black);
        ImmersiveHelper.apply(this, true);
    }

    @Override
    protected void onPause() {
        // Logging happens before super.onPause. The stu_id value comes from UserSession.getStuId,
        // which reads it from disk on first use.
        String v = StringUtils2.isEmpty(pageName) ? getClass().getSimpleName() : pageName;
        LogManager.getInstance()
                .log("DEF",
                        CommonUtils.toParamMap("onPageHide", v, "stu_id", UserSession.getStuId()));
        LogReporter.getInstance().log("离开页面：" + v);
        super.onPause();
    }

    @Override
    protected void onResume() {
        String v = StringUtils2.isEmpty(pageName) ? getClass().getSimpleName() : pageName;
        LogManager.getInstance()
                .log("DEF",
                        CommonUtils.toParamMap("onPageShow", v, "stu_id", UserSession.getStuId()));
        LogReporter.getInstance().log("进入页面：" + v);
        if (updateCheckEnabled) UpdateChecker.getInstance().checkUpdate(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // LogReporter.flushPending runs after super.onStop and writes queued log lines to the disk
        // cache; it flushes them when the cache holds 50 or more.
        LogReporter.getInstance().flushPending();
    }
}
