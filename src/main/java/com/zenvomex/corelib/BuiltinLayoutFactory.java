package com.zenvomex.corelib;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvomex.corelib.view.freedom.smartrefresh.SmartRefreshLayout;
import com.missmess.messui.ILayoutFactory;
import com.missmess.messui.LoadViewBuilder;
import com.missmess.messui.RefreshBuilder;
import com.missmess.messui.TitleBuilder;
import com.missmess.messui.ViewState;
import com.missmess.messui.widget.TitleView;

/**
 * Makes the title bar (a TitleView with a web page load indicator along its bottom), the load view
 * (icon, tip and spinner; RooLoadBuilder's icon is shown for no data) and the SmartRefreshLayout.
 */
public class BuiltinLayoutFactory implements ILayoutFactory {

    private TitleBarFactory titleBarFactory;

    /** Null until the title bar is made. */
    public TitleBarFactory getTitleBarFactory() {
        return titleBarFactory;
    }

    @Override
    public View createTitleView(Context context, TitleBuilder.Param p) {
        titleBarFactory = new TitleBarFactory();
        return titleBarFactory.create(context, p);
    }

    @Override
    public View createLoadView(Context context, LoadViewBuilder.Param param) {
        return LayoutInflater.from(context).inflate(R.layout.view_load_state, null, false);
    }

    @Override
    public void showLoadState(View loadView, ViewState state, LoadViewBuilder.Param param) {
        ImageView icon = loadView.findViewById(R.id.iv_load_icon);
        TextView tip = loadView.findViewById(R.id.tv_load_tip);
        ProgressBar progress = loadView.findViewById(R.id.pb_load);
        progress.setVisibility(state == ViewState.Loading ? View.VISIBLE : View.GONE);
        icon.setVisibility(View.GONE);
        tip.setVisibility(state == ViewState.Loading ? View.GONE : View.VISIBLE);
        if (state == ViewState.NoData) {
            tip.setText(param.noDataTip != null ? param.noDataTip : loadView.getContext().getString(R.string.load_no_data));
            if (param instanceof RooLoadBuilder.Param && ((RooLoadBuilder.Param) param).noDataIcon != null) {
                icon.setImageDrawable(((RooLoadBuilder.Param) param).noDataIcon);
                icon.setVisibility(View.VISIBLE);
            }
        } else if (state == ViewState.LoadFail) {
            tip.setText(R.string.load_fail);
        }
    }

    @Override
    public ViewGroup createRefreshLayout(Context context, View content, RefreshBuilder.Param param) {
        SmartRefreshLayout layout = new SmartRefreshLayout(context);
        layout.setRefreshContent(content);
        return layout;
    }

    public static class TitleBarFactory {

        private ProgressBar webPageLoadIndicator;

        TitleView create(Context context, TitleBuilder.Param p) {
            TitleView title = new TitleView(context);
            title.setId(R.id.titleview);
            title.setBackgroundColor(p.bgColor);
            title.setTitleText(p.title);
            title.setTitleColor(p.titleColor);
            title.setNavigateIcon(p.navigateIcon);
            title.setNavigateTextColor(p.navigateTextColor);
            title.setRightView(p.rightView);

            webPageLoadIndicator = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            webPageLoadIndicator.setMax(100);
            webPageLoadIndicator.setVisibility(View.GONE);
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
            title.addView(webPageLoadIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h, Gravity.BOTTOM));
            return title;
        }

        /** Progress of a web page loading in the screen; hidden until the screen shows it. */
        public ProgressBar getWebPageLoadIndicator() {
            return webPageLoadIndicator;
        }
    }
}
