package net.lucode.hackware.magicindicator;

/**
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served here): what a
 * MagicIndicator shows, told of page changes.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void notifyDataSetChanged();
}
