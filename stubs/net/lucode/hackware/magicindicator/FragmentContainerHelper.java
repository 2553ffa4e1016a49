package net.lucode.hackware.magicindicator;

/**
 * Stand-in for MagicIndicator's FragmentContainerHelper (not served here): selects a page on
 * indicators that have no ViewPager.
 */
public class FragmentContainerHelper {

    private final MagicIndicator indicator;
    private int lastSelectedIndex = -1;

    public FragmentContainerHelper(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    public void handlePageSelected(int selectedIndex) {
        if (selectedIndex == lastSelectedIndex) return;
        lastSelectedIndex = selectedIndex;
        indicator.onPageScrollStateChanged(0);
        indicator.onPageSelected(selectedIndex);
        indicator.onPageScrolled(selectedIndex, 0f, 0);
    }
}
