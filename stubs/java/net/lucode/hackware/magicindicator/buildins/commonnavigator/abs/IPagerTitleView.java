// Stand-in for the MagicIndicator library (not served here): one title of the strip.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The library's version of this interface also declares onEnter and onLeave.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
