/*
 * Read-only row that fills one text view with a multi-line summary. The summary holds the app
 * version name, two versions reported by CoursewareManager, device brand and model, and two fixed
 * identifier strings. It has no bean, no click handling and no shared state, and the text is
 * rebuilt from the context on every bind.
 */
package com.zenvomex.corelib.utils.proutil.fbean;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.corelib.R;
import com.zenvomex.corelib.util.AppInfo;
import com.zenvomex.corelib.util.ViewUtils;
import com.zenvomex.corelib.util.CoursewareManager;
import com.zenvomex.corelib.view.freedom.freedom.FreedomItem;
import com.zenvomex.corelib.view.freedom.freedom.ViewHolderManager;

import java.util.List;

/**
 * info条目
 */
public class FBeanProUtilInfo extends FreedomItem {
    @Override
    protected void initItemType() {
        ViewHolderManager.register(FBeanProUtilInfo.class.toString(), InfoViewHolder.class);
        this.setItemType(FBeanProUtilInfo.class.toString());
    }

    @Override
    protected void initBindView(List list) {
        this.setViewHolderBindListener((context, holder1, pos) -> {
            InfoViewHolder holder = (FBeanProUtilInfo.InfoViewHolder) holder1;
            // Because the text is built at bind time, a version change is shown the next time the
            // row is bound.
            ViewUtils.setTextOrHide(holder.tv_info, initAppInfo(context));
        });
    }

    private String initAppInfo(Context context) {
        // Lines are split with "\n". readVersionFromAssets and getVersion are both queried so that
        // the bundled value and the value in use appear side by side.
        StringBuffer sBuffer = new StringBuffer();
        String packageName = "com.zenvomex.rooclass";
        sBuffer.append("袋鼠").append("    v").append(AppInfo.getVersionName(context))
                .append("    ").append("2021-01-26 22:19").append("\n白板SDK")
                .append("    ").append("自有：v" + CoursewareManager.getInstance().readVersionFromAssets(context))
                .append("    ").append("使用：v" + CoursewareManager.getInstance().getVersion(context)).append("\n型号：")
                .append(Build.BRAND + " " + Build.MODEL).append("\n包名：")
                .append(packageName).append("\n").append("com.zenvomex.rooclassai.SplashActivity");
        return sBuffer.toString();
    }

    public static class InfoViewHolder extends ViewHolderManager.ViewHolder {
        public TextView tv_info;

        public InfoViewHolder(ViewGroup group) {
            super(group, R.layout.fiten_pro_util_info);
            tv_info = itemView.findViewById(R.id.tv_info);
        }
    }
}
