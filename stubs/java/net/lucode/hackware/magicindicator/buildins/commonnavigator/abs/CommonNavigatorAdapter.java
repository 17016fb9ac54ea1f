// Stand-in for the MagicIndicator library (not served here): gives a CommonNavigator its titles and
// its indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /** A title's share of the width when the navigator is in adjust mode. */
    public float getTitleWeight(Context context, int index) {
        return 1;
    }
}
