/*
 * Shows which page of a ViewPager is current, as a row of dot images. setViewPager takes the
 * pager's adapter and builds one dot per real item, using the item count of a LoopPagerAdapter
 * rather than its looped count. It then installs a page change listener that moves the selected
 * drawable to the dot at position modulo the dot count. Dot drawables, size and spacing come from
 * layout attributes, with defaults of 10. setViewPager does nothing until an adapter is set on the
 * pager.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.android.common.R;

/**
 * 循环轮播组件viewpager的点指示器
 */
public class LoopVPIndicator extends LinearLayout{

    private PagerAdapter adapter;

    /**
     * Stays -1 until a dot is built; getChildAt returns null for -1, so the first page change
     * resets no dot.
     */
    private int selectedIndex = -1;
    /**
     * A count of 0 makes onPageSelected return at once, which keeps the modulo below from dividing
     * by zero.
     */
    private int pointCount = 0;

    private int selectedResId = R.drawable.viewpager_selected_select;
    private int normalResId = R.drawable.viewpager_unselect_select;
    private float pointSpace = 10;
    private float pointWidth = 10;
    private float pointHeight = 10;

    public LoopVPIndicator(Context context) {
        super(context);
        obtainAttributes(context,null);
    }

    public LoopVPIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainAttributes(context,attrs);
    }

    public LoopVPIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttributes(context,attrs);
    }

    public void populatePoints() {
        this.removeAllViews();
        // A non-looping adapter's getCount is used as is; adapter is non-null here only because
        // setViewPager checks it first.
        pointCount = adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();

        if (pointCount <= 1){
            //若指示器点数量不大于1，不显示任何内容
            return;
        }

        for (int i = 0; i < pointCount; i++) {
            ImageView child = new ImageView(this.getContext());
            // The first dot starts selected, matching LoopPagerAdapter's reset to a page whose
            // index is a multiple of the item count.
            if (i == 0) {
                selectedIndex = i;
                child.setBackgroundResource(selectedResId);
            } else {
                child.setBackgroundResource(normalResId);
            }

            // Sizes from attributes are float pixels and are truncated to int here.
            LayoutParams layoutParams = new LayoutParams((int) pointWidth, (int) pointHeight);
            // Every dot, the first included, gets the left margin, so the whole row is shifted
            // right by one space.
            layoutParams.leftMargin = (int) pointSpace;
            this.addView(child, layoutParams);
        }
    }

    public void obtainAttributes(Context context,AttributeSet attrs){
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoopVPIndicator);
            if(typedArray != null){
                selectedResId = typedArray.getResourceId(R.styleable.LoopVPIndicator_point_selected_res_id,R.drawable.viewpager_selected_select);
                normalResId = typedArray.getResourceId(R.styleable.LoopVPIndicator_point_normal_res_id,R.drawable.viewpager_unselect_select);
                pointSpace = typedArray.getDimension(R.styleable.LoopVPIndicator_point_space, 10);
                pointWidth = typedArray.getDimension(R.styleable.LoopVPIndicator_point_width, 10);
                pointHeight = typedArray.getDimension(R.styleable.LoopVPIndicator_point_height, 10);
                // The TypedArray is recycled only after all five values have been read from it.
                typedArray.recycle();
            }
        }
    }

    public void setChangeListener(ViewPager pager){
        // setOnPageChangeListener replaces any listener set the same way, while listeners added
        // with addOnPageChangeListener stay attached.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, LoopVPIndicator.class);
                if (pointCount == 0)
                    return;
                // Example: with 4 dots, looped page 498 selects dot 2.
                int newIndex = position % pointCount;
                // The null checks cover indexes with no dot, such as -1 or any index when only one
                // point exists and no dots were added.
                if (getChildAt(selectedIndex) != null)
                    getChildAt(selectedIndex).setBackgroundResource(normalResId);
                if (getChildAt(newIndex) != null)
                    getChildAt(newIndex).setBackgroundResource(selectedResId);
                selectedIndex = newIndex;
            }
        });
    }

    public void setViewPager(ViewPager pager){
        // Without a pager or an adapter, it returns and leaves the existing dots and listener as
        // they were.
        if (pager == null)
            return;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null)
            return;

        this.adapter = adapter;

        populatePoints();
        setChangeListener(pager);
    }
}
