// Stand-in for the messui screen-framework library (not served): base activity whose layout is
// built from the screen's builders (title bar, load view, refresh layout, status bar).
package com.missmess.messui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.missmess.messui.builtin.SystemUIBuilderRaw;

public abstract class CoreActivity<TB extends TitleBuilder, LB extends LoadViewBuilder, RB extends RefreshBuilder>
        extends AppCompatActivity implements LayoutBuildable<TB, LB, RB> {

    protected LayoutDelegate mDelegate;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate = createLayoutDelegate();
        BuilderKit<TB, LB, RB, SystemUIBuilderRaw> kit = mDelegate.getBuilderKit();
        configDefault(kit);
        buildLayout(kit);
        View content = getLayoutInflater().inflate(getLayoutResId(), new FrameLayout(this), false);
        View layout = createContentLayout(content);
        setContentView(layout);
        mDelegate.applySystemUI(getWindow(), layout);
        initView(savedInstanceState);
    }

    protected abstract LayoutDelegate createLayoutDelegate();

    /** Sets the defaults of every screen; subclasses call super first. */
    protected void configDefault(BuilderKit<TB, LB, RB, SystemUIBuilderRaw> kit) {
    }

    public abstract void buildLayout(BuilderKit<TB, LB, RB, SystemUIBuilderRaw> kit);

    protected abstract int getLayoutResId();

    protected abstract void initView(Bundle savedInstanceState);

    /** Wraps the inflated layout in the parts the builders switched on. */
    protected View createContentLayout(View original) {
        return mDelegate.createContentLayout(this, original);
    }

    public View getTitleView() {
        return mDelegate.getTitleView();
    }

    public ViewGroup getRefreshLayout() {
        return mDelegate.getRefreshLayout();
    }

    public ILayoutFactory getLayoutFactory() {
        return mDelegate.getLayoutFactory();
    }

    public boolean setViewState(ViewState state) {
        return mDelegate.setViewState(state);
    }

    @Override
    public void loadData() {
    }
}
