/*
 * Fragment counterpart of BaseActivity. It logs entering and leaving the page to LogReporter only,
 * using the set page name or the class's simple name, and saves queued entries on stop.
 */
package com.zenvomex.rcmpt.base;

import com.zenvomex.corelib.CoreBaseFragment;
import com.zenvomex.corelib.util.StringUtils2;

public abstract class BaseFragment extends CoreBaseFragment {
    private String pageName;

    /**
     * Empty names are ignored, keeping the earlier name.
     */
    protected void setPageName(String pageName) {
        if (!StringUtils2.isEmpty(pageName)) {
            this.pageName = pageName;
        }
    }

    @Override
    public void onPause() {
        LogReporter.getInstance().log("离开页面：" +
                (StringUtils2.isEmpty(pageName) ? getClass().getSimpleName() : pageName));
        super.onPause();
    }

    @Override
    public void onResume() {
        LogReporter.getInstance().log("进入页面：" +
                (StringUtils2.isEmpty(pageName) ? getClass().getSimpleName() : pageName));
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogReporter.getInstance().flushPending();
    }
}
