// Stand-in for the messui screen-framework library (not served): builds a screen's layout from its
// builders. The content is wrapped in the refresh layout (if switched on), the load view goes at
// the anchor view (or over the whole content), the title bar above (or over) it all; the status bar
// settings go to the window.
package com.missmess.messui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import com.missmess.messui.builtin.SystemUIBuilderRaw;

public abstract class LayoutDelegate {

    protected final LayoutBuildable host;
    private final BuilderKit kit;
    private ILayoutFactory layoutFactory;

    private View titleView;
    private ViewGroup refreshLayout;
    private View loadView;
    private View anchorView;
    private ViewState viewState = ViewState.Initial;

    @SuppressWarnings("unchecked")
    public LayoutDelegate(LayoutBuildable host) {
        this.host = host;
        Class<?> base = host instanceof CoreFragment ? CoreFragment.class : CoreActivity.class;
        kit = new BuilderKit(
                Generics.create(Generics.argument(host.getClass(), base, 0)),
                Generics.create(Generics.argument(host.getClass(), base, 1)),
                Generics.create(Generics.argument(host.getClass(), base, 2)),
                new SystemUIBuilderRaw());
    }

    protected abstract ILayoutFactory createLayoutFactory();

    public BuilderKit getBuilderKit() {
        return kit;
    }

    public ILayoutFactory getLayoutFactory() {
        if (layoutFactory == null) {
            layoutFactory = createLayoutFactory();
        }
        return layoutFactory;
    }

    public View getTitleView() {
        return titleView;
    }

    public ViewGroup getRefreshLayout() {
        return refreshLayout;
    }

    public ViewState getViewState() {
        return viewState;
    }

    /** Wraps the inflated layout of the screen as the builders ask. */
    public View createContentLayout(Context context, View content) {
        ILayoutFactory factory = getLayoutFactory();
        View body = content;
        if (kit.rb.isEnabled()) {
            refreshLayout = factory.createRefreshLayout(context, content, (RefreshBuilder.Param) kit.rb.getParam());
            body = refreshLayout;
        }
        if (kit.lb.isEnabled()) {
            LoadViewBuilder.Param lp = (LoadViewBuilder.Param) kit.lb.getParam();
            loadView = factory.createLoadView(context, lp);
            loadView.setVisibility(View.GONE);
            anchorView = lp.anchor != 0 ? content.findViewById(lp.anchor) : null;
            if (anchorView != null && anchorView.getParent() instanceof ViewGroup) {
                // The load view takes the anchor's place; only one of the two is ever not GONE.
                ViewGroup parent = (ViewGroup) anchorView.getParent();
                parent.addView(loadView, parent.indexOfChild(anchorView) + 1, anchorView.getLayoutParams());
            } else {
                anchorView = body;
                FrameLayout holder = new FrameLayout(context);
                holder.addView(body, match());
                holder.addView(loadView, match());
                body = holder;
            }
        }
        if (!kit.tb.isEnabled()) {
            return body;
        }
        TitleBuilder.Param tp = (TitleBuilder.Param) kit.tb.getParam();
        titleView = factory.createTitleView(context, tp);
        int height = tp.height > 0 ? tp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (tp.overlay) {
            FrameLayout root = new FrameLayout(context);
            root.addView(body, match());
            root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return root;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /** Applies the status bar settings to the window; {@code root} holds the overlap view. */
    public void applySystemUI(Window window, View root) {
        if (!kit.sb.isEnabled()) {
            return;
        }
        SystemUIBuilder.Param p = (SystemUIBuilder.Param) kit.sb.getParam();
        if (p.fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (p.hasStatusBarColor) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = p.statusBarMasking > 0
                    ? ColorUtils.compositeColors(Color.argb(p.statusBarMasking, 0, 0, 0), p.statusBarColor)
                    : p.statusBarColor;
            window.setStatusBarColor(color);
        }
        if (p.overlap) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            View pushed = p.overlapId != 0 && root != null ? root.findViewById(p.overlapId) : null;
            if (pushed != null) {
                int bar = statusBarHeight(root.getResources());
                pushed.setPadding(pushed.getPaddingLeft(), pushed.getPaddingTop() + bar,
                        pushed.getPaddingRight(), pushed.getPaddingBottom());
                ViewGroup.LayoutParams lp = pushed.getLayoutParams();
                if (lp != null && lp.height > 0) {
                    lp.height += bar;
                    pushed.setLayoutParams(lp);
                }
            }
        }
    }

    /** Shows the content or the load view; false when nothing changed or there is no load view. */
    public boolean setViewState(ViewState state) {
        if (loadView == null || state == viewState) {
            return false;
        }
        viewState = state;
        boolean content = state == ViewState.Content || state == ViewState.Initial;
        anchorView.setVisibility(content ? View.VISIBLE : View.GONE);
        loadView.setVisibility(content ? View.GONE : View.VISIBLE);
        if (!content) {
            getLayoutFactory().showLoadState(loadView, state, (LoadViewBuilder.Param) kit.lb.getParam());
        }
        return true;
    }

    private static int statusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static ViewGroup.LayoutParams match() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
