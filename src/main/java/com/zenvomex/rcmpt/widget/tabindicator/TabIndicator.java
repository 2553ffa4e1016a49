/*
 * A MagicIndicator tab strip configured from XML attributes. The constructor reads the styling,
 * then builds a CommonNavigator whose adapter creates a color-fading title for each TabItem plus
 * one line indicator. Tabs come either from TabItem children declared in layout, which the addView
 * overloads divert into mTabList instead of the view tree, or from a ViewPager's page titles via
 * setupWithViewPager. A click goes through setSelection to the ViewPager, or to the
 * FragmentContainerHelper when there is none. Either path ends in onPageSelected, which notifies
 * the listener and records the index.
 */
package com.zenvomex.rcmpt.widget.tabindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zenvomex.rcmpt.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * for tablayout with viewPager.
 */
@SuppressWarnings("unused")
@NBSInstrumented
public class TabIndicator extends MagicIndicator {
    private float roundRadius = 0;//圆角半径
    private int tabIndicatorHeight = 0;//指示器高度px
    private int selectedColor = 0;//选中颜色
    private int unSelectedColor = 0;//非选中颜色
    private int mTextSize = 0;//字号大小
    private float mXOffset;//水平偏移
    private float mYOffset;//竖直偏移
    private int mTabPadding;
    /**
     * Holds a pixel width, or the layout constant -1 for match parent or -2 for wrap content, as
     * returned by getLayoutDimension.
     */
    private float mLineWidth;
    private int tabIndicatorColor;
    /**
     * A value of 0 makes the navigator fit all tabs into its width by weight; any other value lets
     * them scroll.
     */
    private int tabMode;
    private final FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper(this);
    private boolean clipToPadding;
    private float mPivotX;
    private boolean mFollowTouch;
    private ArrayList<TabItem> mTabList;
    private ViewPager mViewPager;
    private OnTabSelectedListener mTabSelectedListener;
    /**
     * Starts at 0, so setSelection(0) is ignored until some other page has been selected.
     */
    private int mLastSelectedIndex;


    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabIndicator);
        roundRadius = ta.getDimension(R.styleable.TabIndicator_magicRoundRadius,
                UIUtil.dip2px(context, 2.0));
        tabIndicatorHeight = ta.getDimensionPixelSize(R.styleable.TabIndicator_magicIndicatorHeight,
                UIUtil.dip2px(context, 3.0));
        mTextSize = ta.getDimensionPixelSize(R.styleable.TabIndicator_magicTextSize,
                UIUtil.dip2px(context, 13.0));
        mXOffset = ta.getDimension(R.styleable.TabIndicator_magicXOffset,
                -UIUtil.dip2px(context, 4.0));
        mYOffset = ta.getDimension(R.styleable.TabIndicator_magicYOffset, 0);
        mTabPadding = ta.getDimensionPixelSize(R.styleable.TabIndicator_magicTabPadding,
                UIUtil.dip2px(context, 10.0));
        mLineWidth = ta.getLayoutDimension(R.styleable.TabIndicator_magicLineWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tabIndicatorColor = ta.getColor(R.styleable.TabIndicator_magicIndicatorColor,
                getResources().getColor(R.color.colorAccent));
        selectedColor = ta.getColor(R.styleable.TabIndicator_magicSelectedTextColor,
                getResources().getColor(R.color.colorAccent));
        unSelectedColor = ta.getColor(R.styleable.TabIndicator_magicUnselectedTextColor, 0xff999999);
        tabMode = ta.getInt(R.styleable.TabIndicator_magicTabMode, 0);
        clipToPadding = ta.getBoolean(R.styleable.TabIndicator_android_clipToPadding, true);
        mPivotX = ta.getFloat(R.styleable.TabIndicator_magicPivotX, 0.5f);
        mFollowTouch = ta.getBoolean(R.styleable.TabIndicator_magicFollowTouch, true);
        ta.recycle();

        mTabList = new ArrayList<>();

        // Runs only after the attributes and mTabList are set, because setupInternal reads them.
        // The navigator then exists before inflation adds TabItem children, so each addition can
        // refresh it.
        setupInternal();
    }

    private void setupInternal() {
        int paddingLeft = 0;
        int paddingRight = 0;
        // With clipToPadding false, the view's horizontal padding moves into the navigator and the
        // view's own padding is zeroed, so tabs scroll through the padded area instead of being
        // clipped there.
        if (!clipToPadding) {
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            setPadding(0, 0, 0, 0);
        }

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(tabMode == 0);
        commonNavigator.setScrollPivotX(mPivotX);
        commonNavigator.setLeftPadding(paddingLeft);
        commonNavigator.setRightPadding(paddingRight);
        commonNavigator.setFollowTouch(mFollowTouch);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            // 标签数量
            @Override
            public int getCount() {
                return mTabList.size();
            }

            // 标签权重
            @Override
            public float getTitleWeight(Context context, int index) {
                // Weights come from each TabItem and default to 1, so equal weights share the
                // width evenly.
                return mTabList.get(index).mWeight;
            }

            // 标签视图
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(unSelectedColor);
                colorTransitionPagerTitleView.setSelectedColor(selectedColor);
                colorTransitionPagerTitleView.setPadding(mTabPadding, 0, mTabPadding, 0);
                colorTransitionPagerTitleView.setText(mTabList.get(index).mText);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                // Tapping a title routes through setSelection, so tapping the current tab does
                // nothing.
                colorTransitionPagerTitleView.setOnClickListener(v -> {
                    setSelection(index);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                return colorTransitionPagerTitleView;
            }

            // 指示器
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // For example, magicLineWidth set to match_parent reads as -1 and the line spans
                // the title's edges, while an explicit 24dp reads as its pixel size in exactly
                // mode.
                if (mLineWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                    linePagerIndicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                } else if (mLineWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                } else {
                    linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    linePagerIndicator.setLineWidth(mLineWidth);
                }
                linePagerIndicator.setXOffset(mXOffset);
                linePagerIndicator.setColors(tabIndicatorColor);
                linePagerIndicator.setRoundRadius(roundRadius);
                linePagerIndicator.setYOffset(mYOffset);
                // The line's two ends move with different curves, so its length changes while
                // moving between tabs.
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                linePagerIndicator.setLineHeight(tabIndicatorHeight);
                return linePagerIndicator;
            }
        });

        setNavigator(commonNavigator);
    }

    @Override
    public void addView(View child) {
        addViewInternal(child, -1, null);
    }

    public TabItem getTabAt(int index) {
        // An index outside mTabList throws IndexOutOfBoundsException. Changing the returned item's
        // text does not refresh the titles by itself.
        return mTabList.get(index);
    }

    /**
     * TabItem children are kept only as data in mTabList and never become child views; any other
     * view is added normally. Each new TabItem refreshes the navigator so its title appears.
     */
    private void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TabItem) {
            TabItem tabItem = (TabItem) child;
            mTabList.add(tabItem);
            if (getNavigator() != null) {
                getNavigator().notifyDataSetChanged();
            }
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void addView(View child, int index) {
        addViewInternal(child, index, null);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addViewInternal(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        addViewInternal(child, index, params);
    }

    @Override
    public final void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        super.onPageSelected(position);
        // The listener sees the new position before mLastSelectedIndex is updated.
        if (mTabSelectedListener != null) {
            mTabSelectedListener.onTabSelected(position);
        }
        mLastSelectedIndex = position;
        NBSActionInstrumentation.onPageSelectedExit();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.mTabSelectedListener = onTabSelectedListener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int pos);
    }

    public void setSelection(int position) {
        if (position == mLastSelectedIndex) {
            return;
        }
        // A bound ViewPager drives the indicator through its binding. Otherwise the helper created
        // with this indicator is told about the new position.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        } else {
            mFragmentContainerHelper.handlePageSelected(position);
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {  //setup bind with viewpager
        // The pager's adapter must be set before this call, and every page title must be non-null
        // because toString is called on it. Existing tabs, including any declared in layout, are
        // replaced by these titles.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        final int adapterCount = viewPager.getAdapter().getCount();
        mTabList.clear();
        for (int i = 0; i < adapterCount; i++) {
            final String title = viewPager.getAdapter().getPageTitle(i).toString();
            TabItem tabItem = new TabItem(getContext());
            tabItem.setText(title);
            mTabList.add(tabItem);
        }
        // Refreshes the navigator so the new titles replace the old ones.
        if (getNavigator() != null) {
            getNavigator().notifyDataSetChanged();
        }
        this.mViewPager = viewPager;
        // Binding forwards pager scrolls and selections to this indicator, which reaches
        // onPageSelected and the listener.
        ViewPagerHelper.bind(this, viewPager);
    }

    /**
     * Same values as ViewGroup.LayoutParams WRAP_CONTENT and MATCH_PARENT.
     */
    private static final int WRAP_CONTENT = -2;
    private static final int MATCH_EDGE = -1;
}
