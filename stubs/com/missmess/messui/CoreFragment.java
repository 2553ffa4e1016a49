// Stand-in for the messui screen-framework library (not served): base fragment whose view is built
// from the screen's builders, as CoreActivity does.
package com.missmess.messui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.missmess.messui.builtin.SystemUIBuilderRaw;

public abstract class CoreFragment<TB extends TitleBuilder, LB extends LoadViewBuilder, RB extends RefreshBuilder>
        extends Fragment implements LayoutBuildable<TB, LB, RB> {

    protected LayoutDelegate mDelegate;

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mDelegate = createLayoutDelegate();
        BuilderKit<TB, LB, RB, SystemUIBuilderRaw> kit = mDelegate.getBuilderKit();
        buildLayout(kit);
        View content = inflater.inflate(getLayoutResId(), container, false);
        return mDelegate.createContentLayout(inflater.getContext(), content);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDelegate.applySystemUI(requireActivity().getWindow(), view);
        initView(view, savedInstanceState);
    }

    protected abstract LayoutDelegate createLayoutDelegate();

    public abstract void buildLayout(BuilderKit<TB, LB, RB, SystemUIBuilderRaw> kit);

    protected abstract int getLayoutResId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    public ViewGroup getRefreshLayout() {
        return mDelegate.getRefreshLayout();
    }

    public boolean setViewState(ViewState state) {
        return mDelegate.setViewState(state);
    }

    @Override
    public void loadData() {
    }
}
