/*
 * Tab bar built on MagicIndicator. Its tabs come either from TabItem children declared in layout
 * XML or from a ViewPager adapter's page titles. The constructor reads the styled attributes into
 * fields, then setupInternal builds a single CommonNavigator whose adapter reads mTabList and
 * those fields to make the title views and the line indicator. Adding tabs afterwards notifies the
 * navigator so that it rebuilds. A tap goes through setSelection, which moves a bound ViewPager or
 * else drives the FragmentContainerHelper; both lead back to onPageSelected, which informs the
 * listener and records the index.
 */
package com.zenvomex.rooclass.widget.tabindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.zenvomex.rooclass.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

@NBSInstrumented
public class TabIndicator extends MagicIndicator {

    /**
     * These match the ViewGroup.LayoutParams values for wrap_content and match_parent, which
     * getLayoutDimension can return for cl_lineWidth. MATCH_EDGE also serves as the addView index
     * meaning "append".
     */
    private static final int WRAP_CONTENT = -2;
    private static final int MATCH_EDGE = -1;

    private float roundRadius = 0;
    private int tabIndicatorHeight = 0;
    private int tabIndicatorColor;
    private int selectedColor = 0;
    private int unSelectedColor = 0;
    private int mTextSize = 0;
    private float mLineWidth;
    private float mXOffset;
    private float mYOffset;
    /**
     * A value of 0 turns on adjust mode in the navigator; any other value turns it off.
     */
    private int tabMode;
    private float mPivotX;
    private int mTabPadding;
    /**
     * When false, the view's left and right padding is handed to the navigator and this view's own
     * padding is cleared.
     */
    private boolean clipToPadding;
    private boolean mFollowTouch;

    /**
     * Set only in onPageSelected, and starts at 0. Because setSelection ignores the index stored
     * here, setSelection(0) does nothing before any page has been selected.
     */
    private int mLastSelectedIndex;
    private ArrayList<TabItem> mTabList;
    private ViewPager mViewPager;

    /**
     * Drives selection when no ViewPager is bound, and is built with this indicator attached.
     */
    private final FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper(this);
    private OnTabSelectedListener mOnTabSelectedListener;

    public interface OnTabSelectedListener {

        void onTabSelected(int position);

    }

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // All attributes are read before setupInternal runs, because the navigator options set
        // there read these fields. Dimension defaults are given in dp and converted with
        // UIUtil.dip2px.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TabIndicator);
        roundRadius = attributes.getDimension(R.styleable.TabIndicator_cl_roundRadius, UIUtil.dip2px(context, 2));
        tabIndicatorHeight = attributes.getDimensionPixelSize(R.styleable.TabIndicator_cl_indicatorHeight,
                UIUtil.dip2px(context, 3));
        mTextSize = attributes.getDimensionPixelSize(R.styleable.TabIndicator_cl_textSize, UIUtil.dip2px(context, 13));
        mXOffset = attributes.getDimension(R.styleable.TabIndicator_cl_xOffset, -UIUtil.dip2px(context, 4));
        mYOffset = attributes.getDimension(R.styleable.TabIndicator_cl_yOffset, 0);
        mTabPadding = attributes.getDimensionPixelSize(R.styleable.TabIndicator_cl_tabPadding,
                UIUtil.dip2px(context, 10));
        // Holds -1 for match_parent, -2 for wrap_content, or a pixel size; getIndicator picks the
        // line mode from it.
        mLineWidth = attributes.getLayoutDimension(R.styleable.TabIndicator_cl_lineWidth, WRAP_CONTENT);
        tabIndicatorColor = attributes.getColor(R.styleable.TabIndicator_cl_indicatorColor,
                getResources().getColor(R.color.colorAccent));
        selectedColor = attributes.getColor(R.styleable.TabIndicator_cl_selectedTextColor,
                getResources().getColor(R.color.colorAccent));
        unSelectedColor = attributes.getColor(R.styleable.TabIndicator_cl_normalTextColor,
                0xFF999999);
        tabMode = attributes.getInt(R.styleable.TabIndicator_cl_tabMode, 0);
        clipToPadding = attributes.getBoolean(R.styleable.TabIndicator_cl_clipToPadding, true);
        mPivotX = attributes.getFloat(R.styleable.TabIndicator_cl_scrollPivotX, 0.5f);
        mFollowTouch = attributes.getBoolean(R.styleable.TabIndicator_cl_scrollFollowTouch, true);
        attributes.recycle();

        // The list is created before setupInternal. TabItem children in XML are added only after
        // the constructor returns, during inflation, and addViewInternal then notifies the
        // already-built navigator.
        mTabList = new ArrayList<>();
        setupInternal();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mOnTabSelectedListener = onTabSelectedListener;
    }

    /**
     * All four addView overloads lead to addViewInternal. Index MATCH_EDGE (-1) appends, as it
     * does in ViewGroup.
     */
    @Override
    public void addView(View child) {
        addViewInternal(child, MATCH_EDGE, null);
    }

    @Override
    public void addView(View child, int index) {
        addViewInternal(child, index, null);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addViewInternal(child, MATCH_EDGE, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        addViewInternal(child, index, params);
    }

    // TabItem children only describe tabs and are not added to the view hierarchy
    private void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        // Tabs are kept in the order they are added; each one becomes a tab, and the notify makes
        // the navigator rebuild with the new count. Any other kind of child goes to the base view.
        if (child instanceof TabItem) {
            mTabList.add(((TabItem) child));
            if (getNavigator() != null) {
                getNavigator().notifyDataSetChanged();
            }
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * Does nothing if index equals mLastSelectedIndex. With a bound ViewPager, changing its page
     * selects the tab; otherwise the helper updates the indicator directly. mLastSelectedIndex is
     * not changed here; onPageSelected changes it.
     */
    public void setSelection(int index) {
        if (index != mLastSelectedIndex) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(index);
            } else {
                mFragmentContainerHelper.handlePageSelected(index);
            }
        }
    }

    /**
     * Declared final, so subclasses cannot drop the listener call or the index update. The enter
     * and exit calls wrap the body for NBS instrumentation.
     */
    @Override
    public final void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        super.onPageSelected(position);
        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.onTabSelected(position);
        }
        // Updated after the listener runs, so during the callback mLastSelectedIndex still holds
        // the previous tab.
        mLastSelectedIndex = position;
        NBSActionInstrumentation.onPageSelectedExit();
    }

    /**
     * Replaces all current tabs, including any from XML, with one TabItem per adapter page, each
     * titled with getPageTitle. The tab count is fixed at the adapter's count at the time of this
     * call. It throws if the adapter is not set yet. Binding with ViewPagerHelper lets page
     * changes drive the indicator and onPageSelected.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        int count = viewPager.getAdapter().getCount();
        mTabList.clear();
        for (int i = 0; i < count; i++) {
            String title = viewPager.getAdapter().getPageTitle(i).toString();
            TabItem tabItem = new TabItem(getContext());
            tabItem.setText(title);
            mTabList.add(tabItem);
        }
        if (getNavigator() != null) {
            getNavigator().notifyDataSetChanged();
        }
        mViewPager = viewPager;
        ViewPagerHelper.bind(this, viewPager);
    }

    /**
     * Called once, from the constructor. When clipToPadding is false, the horizontal padding moves
     * into the navigator's own left and right padding; the setPadding call also clears top and
     * bottom padding.
     */
    private void setupInternal() {
        int leftPadding = 0;
        int rightPadding = 0;
        if (!clipToPadding) {
            leftPadding = getPaddingLeft();
            rightPadding = getPaddingRight();
            setPadding(0, 0, 0, 0);
        }

        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(tabMode == 0);
        navigator.setScrollPivotX(mPivotX);
        navigator.setLeftPadding(leftPadding);
        navigator.setRightPadding(rightPadding);
        navigator.setFollowTouch(mFollowTouch);
        // The adapter reads mTabList and the style fields each time it is called, so it sees tabs
        // added after setup.
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView =
                        new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(unSelectedColor);
                simplePagerTitleView.setSelectedColor(selectedColor);
                // The same padding is applied on both sides of every title. The text size is
                // already in pixels, which is why COMPLEX_UNIT_PX is used.
                simplePagerTitleView.setPadding(mTabPadding, 0, mTabPadding, 0);
                simplePagerTitleView.setText(mTabList.get(index).mText);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                // index is captured separately for each title view, so each click selects its own
                // tab through setSelection.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(index, v);
                    }
                });
                return simplePagerTitleView;
            }

            void selectTab(int index, View v) {
                setSelection(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // mLineWidth holds -1, -2 or a pixel width; for example, 40px gives MODE_EXACTLY
                // with a 40px line.
                if (mLineWidth == MATCH_EDGE) {
                    indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                } else if (mLineWidth == WRAP_CONTENT) {
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                } else {
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineWidth(mLineWidth);
                }
                indicator.setXOffset(mXOffset);
                indicator.setColors(tabIndicatorColor);
                indicator.setRoundRadius(roundRadius);
                indicator.setYOffset(mYOffset);
                // Separate interpolators for the line's start and end edges make the two edges
                // move at different rates during a page change.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setLineHeight(tabIndicatorHeight);
                return indicator;
            }

            // In adjust mode the navigator divides the width by these weights. TabItem's weight
            // defaults to 1, so tabs are equal unless a weight is set.
            @Override
            public float getTitleWeight(Context context, int index) {
                return mTabList.get(index).mWeight;
            }
        });
        setNavigator(navigator);
    }

    /**
     * Returns the stored item itself. Changing its text or weight does not notify the navigator.
     */
    public TabItem getTabAt(int index) {
        return mTabList.get(index);
    }
}
