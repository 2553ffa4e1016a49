/*
 * Builds the main screen's two bottom tabs and connects them to a ViewPager with two fragment
 * pages. setup stores the container and pager, inflates one view per tab into the container,
 * installs the adapter and then a page listener. While swiping, the listener cross-fades the
 * highlight and label alpha of the current and next tab, and it reloads lessons whenever the first
 * page is selected. Tab clicks switch pages, or scroll the first page to the top when it is
 * already showing. Tabs, pager and container live in the process-wide singleton, so each setup
 * call replaces what the previous one stored.
 */
package com.zenvomex.classtable.content.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvomex.classtable.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerUtil {

    /**
     * The holder class defers creating the instance until getInstance first touches it, and JVM
     * class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final ViewPagerUtil INSTANCE = new ViewPagerUtil();
    }
    private ViewPagerUtil() {
    }
    public static final ViewPagerUtil getInstance() {
        return ViewPagerUtil.SingletonHolder.INSTANCE;
    }

    /**
     * Order matters: tabContainer and viewPager must be assigned before initTabs, which reads the
     * pager's current item and adds views to the container. Each call inflates a fresh set of tab
     * views into the container and registers one more page listener.
     */
    public void setup(Context context, LinearLayout tab_container, ViewPager viewPager, FragmentManager fm) {
        this.tabContainer = tab_container;
        this.viewPager = viewPager;
        initTabs(context);

        adapter = new MainAdapter(fm);
        this.viewPager.setAdapter(adapter);

        initPageListener();
    }

    /**
     * Public so other code can reach the tab row; it is set by setup.
     */
    public LinearLayout tabContainer;

    private MainAdapter adapter;
    private ViewPager viewPager;

    private void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
                // positionOffset runs from 0 to 1 as the page at position slides out. The size
                // guard keeps tabs.get within range.
                if (position < tabs.size()) {
                    TabItem tabItem = tabs.get(position);
                    tabItem.iv_icon_light.setAlpha(1-positionOffset);
                    // The label alpha runs from 1 down to 0.4 on the leaving tab, and the entering
                    // tab gets 1.4 minus that value, so the two always sum to 1.4. At offset 0.5,
                    // has = 0.4 + 0.6 × 0.5 = 0.7, so both labels show at 0.7. At offset 0 the
                    // labels are 1 and 0.4.
                    float has = 0.4f + 0.6f * (1-positionOffset);
                    tabItem.tv_text.setAlpha(has);
                    if (position+1 < tabs.size()) {
                        TabItem tabItem2 = tabs.get(position + 1);
                        tabItem2.iv_icon_light.setAlpha(positionOffset);
                        tabItem2.tv_text.setAlpha(1.4f - has);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The enter and exit calls bracket the handler for the NBS instrumentation agent
                // and must stay paired around the body.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Each time page 0 is selected, the lessons of the IndexFragment singleton are
                // reloaded.
                if (position == 0) {
                    IndexFragment.getInstance().loadLessons();
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private List<TabItem> tabs;
    /**
     * The tabs are listed in the same order as the adapter's pages, because a tab's list index is
     * used directly as the pager page index.
     */
    private void initTabs(Context context) {
        tabs = new ArrayList<>();
        tabs.add(new TabItem(R.drawable.ic_tab_my_class, R.drawable.ic_tab_my_class_light, "我的课程"));
        tabs.add(new TabItem(R.drawable.ic_tab_my, R.drawable.ic_tab_my_light, "我"));

        // Read before setup installs the adapter. The tab at this index starts fully highlighted.
        // The others start at icon alpha 0 and label alpha 0.4, which are the values
        // onPageScrolled settles on at rest.
        int index = viewPager.getCurrentItem();
        for (int i = 0; i < tabs.size(); i++) {
            TabItem item = tabs.get(i);
            // Inflated with attachToRoot false so the container's layout params apply; the view is
            // added explicitly at the end of the loop.
            item.itemView = LayoutInflater.from(context).inflate(R.layout.item_tab, tabContainer, false);
            item.iv_icon = (ImageView) item.itemView.findViewById(R.id.iv_icon);
            item.iv_icon_light = (ImageView) item.itemView.findViewById(R.id.iv_icon_light);
            item.tv_text = (TextView) item.itemView.findViewById(R.id.tv_text);
            item.iv_icon.setImageResource(item.getIconResource());
            item.iv_icon_light.setImageResource(item.getIconLightResource());
            item.tv_text.setText(item.getText());
            item.iv_icon_light.setAlpha(i == index ? 1 : 0);
            item.tv_text.setAlpha(i == index ? 1 : 0.4f);
            // The tag stores the tab index, and the click listener reads it back from the view
            // instead of capturing i.
            item.itemView.setTag(i);
            item.itemView.setOnClickListener(v -> {
                // Tapping the first tab while it is already selected scrolls IndexFragment to the
                // top. Tapping another tab moves the pager there, which fires onPageSelected and
                // the scroll fades. Every tap is then reported to the Sensors Data auto-tracker.
                int selectIndex = (int) v.getTag();
                if (selectIndex == viewPager.getCurrentItem()) {
                    if (selectIndex == 0) { // 首页
                        IndexFragment.getInstance().scrollToTop();
                    }
                } else {
                    viewPager.setCurrentItem(selectIndex);
                }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            tabContainer.addView(item.itemView);

        }
    }

    /**
     * Supplies the two pages; positions must line up with the tab list built in initTabs.
     */
    public static class MainAdapter extends FragmentStatePagerAdapter {

        MainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Both pages come from the fragments' getInstance methods rather than from instances
            // created here.
            if(i==0){
                return IndexFragment.getInstance();
            }else if(i==1){
                return MineFragment.getInstance();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Fixed at two, and must match both the cases in getItem and the number of tabs.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the second title.
            if (position == 0) {
                return "首页";
            } else {
                return "我的";
            }
        }
    }

}
