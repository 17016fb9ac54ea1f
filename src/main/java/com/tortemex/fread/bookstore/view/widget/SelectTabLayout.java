/*
 * Builds a horizontally scrolling row of text tabs from an ItemStateStore, which supplies the
 * count, names and checked flags and receives selection through setChecked. refreshTabs rebuilds
 * every tab whenever a store is given. It highlights the checked tab and falls back to the first
 * tab when none is checked. Tapping a tab moves the highlight, calls setChecked and scrolls the
 * tab into view. Once a build finishes, a one-shot pre-draw listener scrolls to the selected tab,
 * because tab widths are zero until layout.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.state.ItemStateStore;

public class SelectTabLayout extends HorizontalScrollView{

    /**
     * Set only by the four-argument constructor, before initView reads it to add the top padding.
     */
    private boolean hasTopPadding;

    private LinearLayout tabContainer;
    /**
     * The highlighted tab. Click handlers compare against it to ignore repeat taps and to clear
     * the previous highlight.
     */
    private TextView selectedTab;

    /**
     * Null after the three standard constructors, so no tabs exist until setOnTabSelectListener is
     * called.
     */
    private ItemStateStore listener;
    //第一个标签.
    private TextView firstTab;
    //屏幕宽度.
    private int screenWidth;

    public SelectTabLayout(Context context) {
        super(context);
        initView();
    }

    public SelectTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SelectTabLayout(Context context,boolean hasTopPadding,ItemStateStore listener) {
        super(context);
        this.listener = listener;
        this.hasTopPadding = hasTopPadding;
        initView();
    }

    private void initView() {
        // Display width, read once. scrollToView compares on-screen x positions against it.
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        setHorizontalScrollBarEnabled(false);
        if(hasTopPadding) {
            setPadding(0,CommonUtils.dp2px(14),0,0);
        }
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The LinearLayout is the single child this HorizontalScrollView scrolls. Every tab goes
        // inside it.
        addView(tabContainer);

        refreshTabs();
    }

    /**
     * 滚动到view.
     * @param target 标签view.
     */
    private void scrollToView(View target) {
        // A zero width means the tab has not been laid out yet, so nothing happens. With
        // screenWidth 1080, a tab at x 1200 and width 150 scrolls 1200-1080+150 = 270. A tab at x
        // 1000 overflows at 1150 and scrolls its full width, 150. Tabs at or left of x 0 do not
        // scroll.
        if(target != null && target.getWidth() > 0) {
            int dx = 0;
            int position[] = new int[2];
            target.getLocationOnScreen(position);
            int x = position[0];
            if(x > screenWidth) {
                dx = x - screenWidth + target.getWidth();
            } else if((x + target.getWidth()) > screenWidth) {
                dx = target.getWidth();
            }
            smoothScrollBy(dx,0);
        }
    }

    /**
     * 初始化标签.
     */
    private void refreshTabs() {
        if(tabContainer == null) {
            return;
        }
        // Clears references from the previous build so that handlers and the default choice never
        // point at removed views.
        firstTab = null;
        selectedTab = null;
        tabContainer.removeAllViews();

        if(listener != null && listener.getCount() > 0) {
            for(int n =0;n<listener.getCount();n++) {
                View itemView = View.inflate(getContext(), R.layout.select_classify_title_item_layout,null);
                final TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
                if(n == 0) {
                    firstTab = titleView;
                }
                // A checked tab is highlighted and becomes selectedTab. If several are checked,
                // each is highlighted and the last one is kept as selectedTab. During the build
                // the store is told setChecked(n, true).
                if(listener != null && listener.isChecked(n)) {
                    //设置选中标签UI.
                    titleView.setTextColor(Color.parseColor("#FF3D3D"));
                    titleView.setBackgroundResource(R.drawable.shape_classify_title_item_bg);
                    selectedTab = titleView;
                    listener.setChecked(n,true);
                } else {
                    titleView.setBackgroundColor(Color.TRANSPARENT);
                    titleView.setTextColor(Color.parseColor("#22293E"));
                }
                titleView.setText(listener.getName(n));

                // Final copy of the loop index, captured by the click handler.
                final int tabIndex = n;
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, SelectTabLayout.class);
                        // Tapping the tab that is already selected returns early: no setChecked
                        // call and no scroll.
                        if(selectedTab == titleView) {
                            return;
                        }
                        if(selectedTab != null){
                            selectedTab.setBackgroundColor(Color.TRANSPARENT);
                            selectedTab.setTextColor(Color.parseColor("#22293E"));
                        }
                        selectedTab = titleView;
                        selectedTab.setTextColor(Color.parseColor("#FF3D3D"));
                        selectedTab.setBackgroundResource(R.drawable.shape_classify_title_item_bg);
                        if(listener != null) {
                            // A user tap reports setChecked(index, false), unlike the true passed
                            // during the build. The scroll only happens when a store is present.
                            listener.setChecked(tabIndex,false);
                            //点击标签到可显示区域之外后，滚动列表到指定位置
                            scrollToView(itemView);
                        }
                    }
                });
                tabContainer.addView(itemView);
            }
            //没有选中标签，选中第一个标签.
            if(selectedTab == null && firstTab != null) {
                firstTab.setTextColor(Color.parseColor("#FF3D3D"));
                firstTab.setBackgroundResource(R.drawable.shape_classify_title_item_bg);
                selectedTab = firstTab;
                if(listener != null) {
                    listener.setChecked(0,true);
                }
            }
            //HorizontalScrollView滚动需要在其被绘制后调用
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //滚动到选中标签.
                    scrollToView(selectedTab);
                    //移除本监听
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    /**
     * 设置目录数据，初始化标签.
     */
    public void setOnTabSelectListener(ItemStateStore listener) {
        // Replacing the store rebuilds every tab, and the selection is recomputed from the new
        // store's isChecked.
        this.listener = listener;
        refreshTabs();
    }
}
