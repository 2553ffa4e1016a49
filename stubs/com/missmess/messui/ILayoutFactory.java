// Stand-in for the messui screen-framework library (not served): makes the views the builders ask for.
package com.missmess.messui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ILayoutFactory {

    View createTitleView(Context context, TitleBuilder.Param param);

    View createLoadView(Context context, LoadViewBuilder.Param param);

    /** Shows {@code state} in a view made by createLoadView. */
    void showLoadState(View loadView, ViewState state, LoadViewBuilder.Param param);

    /** A refresh layout holding {@code content}. */
    ViewGroup createRefreshLayout(Context context, View content, RefreshBuilder.Param param);
}
