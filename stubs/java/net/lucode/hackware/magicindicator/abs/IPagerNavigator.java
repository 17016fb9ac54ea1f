// Stand-in for the MagicIndicator library (not served here): what a MagicIndicator shows and
// passes the ViewPager's events to.
package net.lucode.hackware.magicindicator.abs;

/**
 * The library's version of this interface also declares onDetachFromMagicIndicator and
 * notifyDataSetChanged.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
